/*
 * Fills a grouping's row of app cards, one card per AppInfo. onCreateViewHolder inflates a leading
 * layout for the first holder it creates and the regular layout after that. onBindViewHolder loads
 * the icon with Glide, sets the name and optional text colour, and wires a click that opens
 * OtherAppsActivity with the app's package name. Because getItemViewType returns the position,
 * each position is its own view type, so a holder is never reused at another position.
 */
package grouping;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.AppConfig;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.fragment.grouping.OtherAppsActivity;

import java.util.ArrayList;

import vegan.meal.planner.plants.R;

public class AppsAdapter  extends RecyclerView.Adapter<AppsAdapter.AppViewHolder> {
    Context context;
    ArrayList<AppInfo> apps;
    View itemView;
    /**
     * Counts the holders this adapter has created. Only the value zero selects the leading layout,
     * and a new adapter starts again from zero.
     */
    int inflatedCount = 0;

    /**
     * Keeps the list reference as given, so later changes to that list show on the next bind.
     */
    public AppsAdapter(Context context, ArrayList<AppInfo> apps, AppConfig callback, int itemWidth, int itemHeight) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each row is its own view type, which ties a holder to one position. That is why creation
        // order alone can decide which holder gets the leading layout.
        return position;
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        // Icon, name and colour each have their own try, so a failure in one is logged and the
        // others still run.
        try{
            try {
                // A null or empty icon URL falls back to the bundled default drawable. It is still
                // loaded through Glide, so the same centre crop and placeholder apply.
                if (this.apps.get(position).getIconUrl() != null && !this.apps.get(position) .getIconUrl().equals("")) {
                    Glide.with(context)
                            .load(this.apps.get(position) .getIconUrl())
                            .centerCrop().placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.default_grouping, null))
                            .into(holder.foregroundImage);
                } else {
                    Glide.with(context)
                            .load(ResourcesCompat.getDrawable(context.getResources(), R.drawable.default_grouping, null))
                            .centerCrop().placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.default_grouping, null))
                            .into(holder.foregroundImage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                holder.nameText.setText(this.apps.get(position).getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // With no colour string the text keeps the layout's colour. Color.parseColor
                // throws on a string it cannot parse, and the catch then leaves the layout's
                // colour unchanged.
                if (this.apps.get(position).getTextColor() != null && !this.apps.get(position).getTextColor().equals("")) {
                    holder.nameText.setTextColor(Color.parseColor(this.apps.get(position).getTextColor()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener captures the position at bind time and reads the app from the list only
        // when clicked.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Intent intent = new Intent(context, OtherAppsActivity.class);
                    // The extra named appName carries the package name, not the display name.
                    intent.putExtra("appName", apps.get(position).getPackageName());
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // These logs run even if starting the activity failed, because they sit outside
                // that try.
                Log.d("safefaet", "position: " + position + " , " + "name: " + apps.get(position).getName());
                Log.d("safefaet", "position: " + position + " , " + "package_name: " + apps.get(position).getPackageName());
            }
        });
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the first created item gets the leading layout
        if (inflatedCount++ == 0) {
            // The post-increment compares the old count: on the first call the count is 0, so the
            // leading layout is used; on later calls it is 1, 2 and so on, so the regular layout
            // is used.
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grouping_apps_layout_first, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grouping_apps_layout, parent, false);
        }
        return new AppViewHolder(itemView);
    }

    /**
     * Looks up the card's child views once per holder so that binding does not search the view
     * tree each time.
     */
    public static class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView backgroundImage, foregroundImage;
        TextView nameText;
        CardView card;

        public AppViewHolder(View v) {
            super(v);
            backgroundImage = (ImageView) v.findViewById(R.id.bg_image);
            foregroundImage = (ImageView) v.findViewById(R.id.fg_image);
            card = (CardView) v.findViewById(R.id.GroupingHomeCard);
            nameText = (TextView) v.findViewById(R.id.appNameTextView);
        }
    }
}
