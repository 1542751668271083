/*
 * The course list of DietListFragment. When courses are visible (pref "courseVisibility", handed in
 * as names and package names), the first row lists them: a tap makes that course the current one
 * ("currentCourseId", "currentCourseIdPos", "currentCourseName") and reopens MainActivity on the
 * courses tab ("fromCourseSelect"), which then loads that course's plans. The other rows are the
 * plans: a tap opens the plan in DietExploreActivity, with the same extras as the home screen's
 * recent plans (RecentPlanAdapter).
 */
package app.premium.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.diet_list.DietExploreActivity;

import java.util.ArrayList;

import app.catalog.AppConfig;
import vegan.meal.planner.plants.R;

public class DietPlanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The course header row exists only at position 0 and only while hasCourses is true; every
     * other row is a plan.
     */
    private static final int TYPE_COURSES = 0;
    private static final int TYPE_PLAN = 1;

    /**
     * These fields are shared by the bind code and the click listeners. prefs is opened once, in
     * the constructor, on the package-named file.
     */
    Context context;
    Activity activity;
    ArrayList<DietPlanItem> plans;
    ArrayList<String> courseNames;
    ArrayList<String> coursePackageNames;
    SharedPreferences prefs;

    /**
     * Either course list may be null, in which case hasCourses reports no header row.
     */
    public DietPlanAdapter(Context context, Activity activity, ArrayList<DietPlanItem> plans, AppConfig appConfig,
                           ArrayList<String> courseNames, ArrayList<String> coursePackageNames) {
        this.context = context;
        this.activity = activity;
        this.plans = plans;
        this.courseNames = courseNames;
        this.coursePackageNames = coursePackageNames;
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Both lists must be non-null and the names list non-empty. A non-empty names list with an
     * empty package list still yields a header, but bindCourses then adds no entries, because it
     * stops at the shorter list.
     */
    private boolean hasCourses() {
        return courseNames != null && coursePackageNames != null && !courseNames.isEmpty();
    }

    @Override
    public int getItemViewType(int position) {
        return hasCourses() && position == 0 ? TYPE_COURSES : TYPE_PLAN;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header. For example, 5 plans with courses give 6 rows: the header
        // at 0 and the plans at 1 to 5.
        return plans.size() + (hasCourses() ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_COURSES) {
            return new CourseHolder(LayoutInflater.from(context).inflate(R.layout.diet_course_header, parent, false));
        }
        return new PlanHolder(LayoutInflater.from(context).inflate(R.layout.diet_plan_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header row binds all the courses at once and has no plan of its own.
        if (holder instanceof CourseHolder) {
            bindCourses((CourseHolder) holder);
            return;
        }
        PlanHolder planHolder = (PlanHolder) holder;
        // Shifts back over the header row. With courses, position 3 shows plans.get(2); without
        // them, position 3 shows plans.get(3).
        final DietPlanItem plan = plans.get(position - (hasCourses() ? 1 : 0));
        planHolder.name.setText(plan.getTitle());
        planHolder.tag.setText(plan.getTag());
        planHolder.description.setText(plan.getDescription());
        // Errors raised while starting the Glide load are caught and logged, so one bad image URL
        // doesn't stop the row from binding.
        try {
            Glide.with(context).load(plan.getImage()).centerCrop().placeholder(R.drawable.tile_default_diet).into(planHolder.image);
        } catch (Exception e) {
            e.printStackTrace();
        }
        planHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cover image is stored under "imageTop". apply() updates the in-memory prefs
                // at once and writes to disk in the background.
                prefs.edit().putString("imageTop", plan.getImage()).apply();
                Intent intent = new Intent(context, DietExploreActivity.class);
                intent.putExtra("appName", plan.getSubtitle());
                intent.putExtra("dietName", plan.getTitle());
                // "all" is not "you", so LessonExploreFragment parses the "dietData" JSON sent
                // here directly instead of searching the stored plan lists.
                intent.putExtra("youOrAll", "all");
                intent.putExtra("dietData", plan.getFooter());
                activity.startActivity(intent);
            }
        });
    }

    private void bindCourses(CourseHolder holder) {
        // The entries are rebuilt on each bind; without clearing, a recycled header would gain a
        // second set of courses.
        holder.courses.removeAllViews();
        // Stops at the shorter list, so each name stays paired with the package name at the same
        // index.
        for (int i = 0; i < courseNames.size() && i < coursePackageNames.size(); i++) {
            // Copied into a final local so the anonymous listener captures this iteration's index.
            final int pos = i;
            TextView course = (TextView) LayoutInflater.from(context).inflate(R.layout.diet_course_item, holder.courses, false);
            course.setText(courseNames.get(i));
            // Bolds the course whose package name matches the stored "currentCourseId".
            if (coursePackageNames.get(i).equals(prefs.getString("currentCourseId", ""))) {
                course.setTypeface(course.getTypeface(), Typeface.BOLD);
            }
            course.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // All three keys go into one edit, so they are applied together: the package
                    // name, its index in these lists and the display name.
                    prefs.edit()
                            .putString("currentCourseId", coursePackageNames.get(pos))
                            .putInt("currentCourseIdPos", pos)
                            .putString("currentCourseName", courseNames.get(pos))
                            .apply();
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("fromCourseSelect", true);
                    // CLEAR_TOP removes the activities above any MainActivity already in the stack
                    // before that activity receives the "fromCourseSelect" intent.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                }
            });
            holder.courses.addView(course);
        }
    }

    /**
     * Holds the LinearLayout that bindCourses fills with one TextView per course.
     */
    static class CourseHolder extends RecyclerView.ViewHolder {
        LinearLayout courses;

        CourseHolder(View itemView) {
            super(itemView);
            courses = itemView.findViewById(R.id.courseListLayout);
        }
    }

    static class PlanHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name, tag, description;

        PlanHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.dietPlanImage);
            name = itemView.findViewById(R.id.dietPlanName);
            tag = itemView.findViewById(R.id.dietPlanTag);
            description = itemView.findViewById(R.id.dietPlanDescription);
        }
    }
}
