/*
 * Binds a list of favourite videos to cards for a RecyclerView. Each card shows a thumbnail loaded
 * by Glide and the title, and a tap starts SecondMainActivity with the video's code, title and
 * channel plus the playerfragment flag. The adapter keeps the caller's list as given and reads it
 * by position.
 */
package settings;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.activity.SecondMainActivity;

import java.util.ArrayList;

import app.video.CardItem;
import vegan.meal.planner.plants.R;

// The favourites list of the Favorite screen: one card per stored favourite video (thumbnail and
// title); a tap opens the video in the player of SecondMainActivity.
public class AppSettings extends RecyclerView.Adapter<AppSettings.FavouriteHolder> {
    Context context;
    /**
     * The list is not copied: the count and the cards follow it, so whoever changes it must notify
     * the adapter.
     */
    ArrayList<CardItem> favourites;

    public AppSettings(Context context, ArrayList<CardItem> favourites) {
        this.context = context;
        this.favourites = favourites;
    }

    @Override
    public FavouriteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.favorite_card_item, parent, false);
        return new FavouriteHolder(view);
    }

    @Override
    public void onBindViewHolder(FavouriteHolder holder, int position) {
        // Final so the click listener below keeps this position's card instead of reading the list
        // again later.
        final CardItem card = favourites.get(position);
        holder.title.setText(card.getTitle());
        // Load errors are printed, so one bad image still leaves the title bound and the click
        // set.
        try {
            Glide.with(context).load(card.getImageUrl())
                    .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet, null))
                    .into(holder.image);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set on every bind, replacing the listener a recycled holder had for its old card.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed start is printed and the tap then does nothing.
                try {
                    Intent intent = new Intent(context, SecondMainActivity.class);
                    intent.putExtra("playerfragment", true);
                    intent.putExtra("code", card.getCode());
                    intent.putExtra("title", card.getTitle());
                    intent.putExtra("channel", card.getChannel());
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return favourites.size();
    }

    /**
     * Looks up its two views once, when created, so each bind only sets their content.
     */
    public static class FavouriteHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;

        public FavouriteHolder(View view) {
            super(view);
            image = view.findViewById(R.id.favoriteImage);
            title = view.findViewById(R.id.favoriteTitle);
        }
    }
}
