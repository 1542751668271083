/*
 * Caches the views of one lesson row, looked up by id when the row is created. The same holder
 * serves the top, middle and bottom layouts, so a field is null whenever the inflated layout lacks
 * its id. LessonAdapter fills these fields when it binds the row.
 */
package lessons;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import vegan.meal.planner.plants.R;

public class LessonViewHolder extends RecyclerView.ViewHolder {
    public TextView mainSetText;
    View mainSetView;
    public LinearLayout rootLayout;
    CardView startPlanCard;
    ImageView dietImage;
    TextView headText, descriptionText, quotesText;
    public LessonViewHolder(View itemView) {
        super(itemView);

        // mainSetText and rootLayout are public, so code outside the package can reach them; the
        // other fields are package-private and used by LessonAdapter.
        mainSetText = itemView.findViewById(R.id.mainSetTextView);
        // Both nested lists are looked up into locals only. LessonAdapter finds the chapter list
        // through its own itemView field instead.
        RecyclerView subSetRecyclerView = (RecyclerView) itemView.findViewById(R.id.subSetRecyclerView);
        RecyclerView goalsRecyclerView = (RecyclerView) itemView.findViewById(R.id.goalsRV);
        mainSetView = itemView.findViewById(R.id.mainSetView);
        rootLayout = (LinearLayout) itemView.findViewById(R.id.mainsetRootView);
        startPlanCard = (CardView) itemView.findViewById(R.id.startPlanCard);
        dietImage   = (ImageView) itemView.findViewById(R.id.dietTopImage);
        headText = (TextView) itemView.findViewById(R.id.mainSetTextViewHead);
        // The id is the same one ChapterViewHolder uses for its description, but here it is
        // searched only within the lesson row's own tree.
        descriptionText = (TextView) itemView.findViewById(R.id.descriptionTextView);
        quotesText = (TextView) itemView.findViewById(R.id.quotesText);


    }
}
