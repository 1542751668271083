/*
 * Caches the views of one chapter row, looked up once by id when the row is created, so binding
 * need not search the view tree again.
 */
package lessons;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vegan.meal.planner.plants.R;

public class ChapterViewHolder extends RecyclerView.ViewHolder {
    TextView title;
    TextView description;
    /**
     * duration and durationOne are separate text views that ChapterAdapter always sets to the same
     * minute text.
     */
    TextView duration;
    TextView durationOne;
    View topBar;
    public ChapterViewHolder(View itemView) {
        super(itemView);

        // The expand/collapse icon is kept only in this local variable, so nothing outside the
        // constructor can reach it.
        ImageView expandCollapseIcon = (ImageView) itemView.findViewById(R.id.expandCollapseIconImageView);
        title = (TextView) itemView.findViewById(R.id.titleTextView);
        duration = (TextView) itemView.findViewById(R.id.durationTextView);
        durationOne = (TextView) itemView.findViewById(R.id.durationOneTextView);
        topBar = itemView.findViewById(R.id.topBarLayout);
        description = (TextView) itemView.findViewById(R.id.descriptionTextView);
    }
}
