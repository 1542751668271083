/*
 * Binds story cards. Each card gets its title, a white rounded background with a border in the
 * story's color, the story image and a background image, and a tap that opens the stories screen
 * with the title. The first position uses its own start layout, and every other position shares a
 * second one. A failure while binding is caught and printed, leaving the rest of that card
 * unbound.
 */
package app.content;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.fragment.newTracking.StoriesActivity;

import java.util.ArrayList;

import vegan.meal.planner.plants.R;

public class StoriesAdapter extends RecyclerView.Adapter<StoryHolder> {

    Context context;
    ArrayList<StoryModel> stories;

    public StoriesAdapter(Context context, ArrayList<StoryModel> items) {
        this.context = context;
        this.stories = items;
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    @Override
    public int getItemCount() {

        return stories.size();
    }
    @Override
    public int getItemViewType(int position) {
        // Only two view types exist: 0 for the first story and 1 for all others.
        return position == 0 ? 0 : 1;
    }
    @Override
    public void onBindViewHolder(StoryHolder holder, int position)
    {
        try{
            holder.titleText.setText(stories.get(position).getTitle());
            // Both gradient stops are white, so the fill is plain white.
            GradientDrawable gd = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,new int[] {Color.parseColor("#FFFFFF"),Color.parseColor("#FFFFFF")});
            // The border is 4 pixels wide in the story's color after trimming spaces. An
            // unparseable color throws here, and the images and click listener for that card are
            // then skipped.
            gd.setStroke(4, Color.parseColor((stories.get(position).getColor()).trim()));
            // The corner radius is in pixels.
            gd.setCornerRadius(20f);
            holder.card.setBackgroundDrawable(gd);
            Resources res = context.getResources();
            // The default tile shows until the story image loads; the background image below has
            // no placeholder.
            Glide.with(context).load(stories.get(position).getImageUrl()).placeholder(androidx.core.content.res.ResourcesCompat.getDrawable(res, R.drawable.tile_default, null)).into(holder.storyImage);
            Glide.with(context).load(stories.get(position).getBackgroundUrl()).into(holder.backgroundImage);
            // The title is read back from the text view, so the extra always matches what the card
            // displays.
            String title=holder.titleText.getText().toString();
            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(context, StoriesActivity.class);
                    // The title is sent under the key dietData.
                    i.putExtra("dietData", title);
                    context.startActivity(i);
                }
            });


        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public StoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Logs each view type as it is created.
        Log.d("viewtype", ""+viewType);
            // the first story's card uses the start layout
            if(viewType==0) {
                view = LayoutInflater.from(context)
                        .inflate(R.layout.praveena_stories_start, parent, false);

            }
            else
            {
                view= LayoutInflater.from(context)
                    .inflate(R.layout.praveena_stories, parent, false);

            }
        // Both layouts are wrapped by the same holder type.
        return new StoryHolder(view);
    }

}
