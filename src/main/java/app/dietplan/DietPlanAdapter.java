/*
 * The keto plans of KetoFragment / KetoExplore: one row per plan with its name, category and days.
 * The callers also hand over the plan group ("all"), the diet name ("Explore"), the app the plans
 * come from and three values no row uses.
 */
package app.dietplan;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vegan.meal.planner.plants.R;

public class DietPlanAdapter extends RecyclerView.Adapter<DietPlanAdapter.PlanHolder> {
    Context context;
    ArrayList<DietPlanItem> plans;

    public DietPlanAdapter(Context context, Activity activity, ArrayList<DietPlanItem> plans, String youOrAll, String dietName,
                           String appName, String unusedOne, String unusedTwo, Object unusedThree) {
        this.context = context;
        this.plans = plans;
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    @Override
    public PlanHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlanHolder(LayoutInflater.from(context).inflate(R.layout.keto_plan_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PlanHolder holder, int position) {
        DietPlanItem plan = plans.get(position);
        holder.name.setText(plan.getName());
        holder.category.setText(plan.getCategory());
        holder.category.setVisibility(plan.getCategory().isEmpty() ? View.GONE : View.VISIBLE);
        holder.days.setText(TextUtils.join("\n", plan.getDays()));
    }

    static class PlanHolder extends RecyclerView.ViewHolder {
        TextView name, category, days;

        PlanHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.ketoPlanName);
            category = itemView.findViewById(R.id.ketoPlanCategory);
            days = itemView.findViewById(R.id.ketoPlanDays);
        }
    }
}
