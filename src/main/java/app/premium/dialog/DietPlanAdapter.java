package app.premium.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.diet_list.DietExploreActivity;

import java.util.ArrayList;

import app.catalog.AppConfig;
import vegan.meal.planner.plants.R;

// The course list: a row of the courses (when there are any), then one card per plan. A plan opens
// DietExploreActivity; a course becomes the current course and the list loads again.
public class DietPlanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_COURSES = 0;
    private static final int TYPE_PLAN = 1;

    private final Context context;
    private final Activity activity;
    private final ArrayList<DietPlanItem> plans;
    private final ArrayList<String> courseNames;
    private final ArrayList<String> coursePackages;

    public DietPlanAdapter(Context context, Activity activity, ArrayList<DietPlanItem> plans, AppConfig appConfig,
                           ArrayList<String> courseNames, ArrayList<String> coursePackages) {
        this.context = context;
        this.activity = activity;
        this.plans = plans;
        this.courseNames = courseNames;
        this.coursePackages = coursePackages;
    }

    private boolean hasCourses() {
        return courseNames != null && coursePackages != null && !courseNames.isEmpty();
    }

    @Override
    public int getItemViewType(int position) {
        return hasCourses() && position == 0 ? TYPE_COURSES : TYPE_PLAN;
    }

    @Override
    public int getItemCount() {
        return plans.size() + (hasCourses() ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_COURSES) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.diet_course_header, parent, false)) {
            };
        }
        return new PlanHolder(inflater.inflate(R.layout.diet_plan_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PlanHolder) {
            bindPlan((PlanHolder) holder, plans.get(position - (hasCourses() ? 1 : 0)));
            return;
        }
        LinearLayout courseList = holder.itemView.findViewById(R.id.courseListLayout);
        courseList.removeAllViews();
        for (int i = 0; i < courseNames.size() && i < coursePackages.size(); i++) {
            final String name = courseNames.get(i);
            final String packageName = coursePackages.get(i);
            TextView course = (TextView) LayoutInflater.from(context).inflate(R.layout.diet_course_item, courseList, false);
            course.setText(name);
            course.setOnClickListener(v -> {
                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                        .putString("currentCourseId", packageName)
                        .putString("currentCourseName", name)
                        .apply();
                activity.recreate();
            });
            courseList.addView(course);
        }
    }

    private void bindPlan(PlanHolder holder, final DietPlanItem plan) {
        holder.name.setText(plan.getTitle());
        holder.description.setText(plan.getDescription());
        holder.tag.setText(plan.getTag());
        Glide.with(context)
                .load(plan.getImage())
                .centerCrop()
                .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet, null))
                .into(holder.image);
        holder.itemView.setOnClickListener(v -> {
            context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                    .putString("imageTop", plan.getImage()).apply();
            Intent intent = new Intent(context, DietExploreActivity.class);
            intent.putExtra("appName", plan.getSubtitle());
            intent.putExtra("dietName", plan.getTitle());
            intent.putExtra("youOrAll", "all");
            intent.putExtra("dietData", plan.getFooter());
            context.startActivity(intent);
        });
    }

    static class PlanHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView tag;
        final TextView name;
        final TextView description;

        PlanHolder(View view) {
            super(view);
            image = view.findViewById(R.id.dietPlanImage);
            tag = view.findViewById(R.id.dietPlanTag);
            name = view.findViewById(R.id.dietPlanName);
            description = view.findViewById(R.id.dietPlanDescription);
        }
    }
}
