/*
 * Binds RecentVideoItem entries to tiles showing the name, the channel and a Glide thumbnail, with
 * a click handler set on each bind. A tap sends "playerfragment", the video code, the name as
 * "title" and the channel to SecondMainActivity. These are the same extras the meal cards send,
 * except that the meal cards send an empty channel. The list is kept by reference, not copied.
 */
package app.videos;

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

import app.onboarding2.RecentVideoItem;
import vegan.meal.planner.plants.R;

// Horizontal row of recently watched videos; a tap plays the video again in SecondMainActivity.
public class RecentVideoAdapter extends RecyclerView.Adapter<RecentVideoAdapter.VideoHolder> {

    private final Context context;
    private final ArrayList<RecentVideoItem> videos;

    public RecentVideoAdapter(Context context, ArrayList<RecentVideoItem> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoHolder(LayoutInflater.from(context).inflate(R.layout.tracking_video_item, parent, false));
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, int position) {
        final RecentVideoItem item = videos.get(position);
        holder.title.setText(item.getName());
        holder.channel.setText(item.getChannel());
        // Starting a new Glide load on a reused ImageView replaces the earlier request, and the
        // placeholder shows until the new thumbnail arrives.
        Glide.with(context).load(item.getImageUrl()).placeholder(R.drawable.tile_default).into(holder.image);
        // A fresh listener on each bind ties the tap to this position's item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SecondMainActivity.class);
                intent.putExtra("playerfragment", true);
                intent.putExtra("code", item.getCode());
                intent.putExtra("title", item.getName());
                intent.putExtra("channel", item.getChannel());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Finds the three child views once per holder.
     */
    static class VideoHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView channel;

        VideoHolder(View view) {
            super(view);
            image = view.findViewById(R.id.trackVideoImage);
            title = view.findViewById(R.id.trackVideoTitle);
            channel = view.findViewById(R.id.trackVideoChannel);
        }
    }
}
