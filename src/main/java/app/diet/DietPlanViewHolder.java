/*
 * Holds the views of one diet plan row for RecentPlanAdapter, which fills dietName and dietImage
 * in onBindViewHolder and attaches its tap listener to rootLayout.
 */
package app.diet;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import vegan.meal.planner.plants.R;

public class DietPlanViewHolder extends RecyclerView.ViewHolder {

    ImageView dietImage;
    TextView dietName;
    RelativeLayout rootLayout;

    /**
     * Looks up each view by id in the given row. The ids dietNameText, dietImageView and
     * dietPlanRootView must exist in both row layouts the adapter inflates, because binding uses
     * these three fields without null checks.
     */
    public DietPlanViewHolder(View itemView) {
        super(itemView);
        TextView dietTitle = (TextView) itemView.findViewById(R.id.dietTitleText);
        dietImage = (ImageView) itemView.findViewById(R.id.dietImageView);
        dietName = (TextView) itemView.findViewById(R.id.dietNameText);
        TextView dietCal = (TextView) itemView.findViewById(R.id.dietCalText);
        TextView fatCal = (TextView) itemView.findViewById(R.id.fatCalText);
        TextView carbsCal = (TextView) itemView.findViewById(R.id.carbsCalText);
        TextView proteinCal = (TextView) itemView.findViewById(R.id.proteinCalText);
        rootLayout = (RelativeLayout) itemView.findViewById(R.id.dietPlanRootView);
        CardView calorieCard = (CardView) itemView.findViewById(R.id.calorieCardView);
        CardView fatCard = (CardView) itemView.findViewById(R.id.fatCardView);
        CardView carbsCard = (CardView) itemView.findViewById(R.id.carbsCardView);
        CardView proteinCard = (CardView) itemView.findViewById(R.id.proteinCardView);
        ImageView purchaseLock = (ImageView) itemView.findViewById(R.id.dietPurchaseLock);
    }
}
