/*
 * Holds the image, background, title and card views of one story item. They are looked up once per
 * inflated view, so binding need not search the view tree again.
 */
package app.content;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import vegan.meal.planner.plants.R;

public class StoryHolder extends RecyclerView.ViewHolder
{
    ImageView storyImage;
    TextView titleText;
    CardView card;
    ImageView backgroundImage;

    /**
     * Both story layouts are wrapped here; any id missing from the inflated layout leaves its
     * field null.
     */
    public StoryHolder(View itemView) {
        super(itemView);
        storyImage=itemView.findViewById(R.id.storiesImageView);
        backgroundImage=itemView.findViewById(R.id.mainBackgroundIv);
        titleText=itemView.findViewById(R.id.textViewStorycard);
        card=itemView.findViewById(R.id.storiesCardView);
    }

}
