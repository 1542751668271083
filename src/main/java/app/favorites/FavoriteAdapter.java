package app.favorites;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.activity.SecondMainActivity;

import java.util.ArrayList;

import app.video.CardItem;
import vegan.meal.planner.plants.R;

// Horizontal row of favourite videos (AdHelper's CardItems: code, title, image, channel); a tap plays the video.
public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.FavoriteHolder> {

    private final Context context;
    private final ArrayList<CardItem> favourites;

    public FavoriteAdapter(Context context, ArrayList<CardItem> favourites) {
        this.context = context;
        this.favourites = favourites;
    }

    @Override
    public FavoriteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FavoriteHolder(LayoutInflater.from(context).inflate(R.layout.tracking_video_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FavoriteHolder holder, int position) {
        final CardItem item = favourites.get(position);
        holder.title.setText(item.getTitle());
        holder.channel.setText(item.getChannel());
        Glide.with(context).load(item.getImageUrl()).placeholder(R.drawable.tile_default).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SecondMainActivity.class);
                intent.putExtra("playerfragment", true);
                intent.putExtra("code", item.getCode());
                intent.putExtra("title", item.getTitle());
                intent.putExtra("channel", item.getChannel());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return favourites.size();
    }

    static class FavoriteHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView channel;

        FavoriteHolder(View view) {
            super(view);
            image = view.findViewById(R.id.trackVideoImage);
            title = view.findViewById(R.id.trackVideoTitle);
            channel = view.findViewById(R.id.trackVideoChannel);
        }
    }
}
