/*
 * Drives the outer list of grouping rows. loadOrder names the kind of each row, and positions maps
 * that row to an index into groupings. Only the "groupings" kind is built and bound: each such row
 * shows the grouping's name and description and gets its own horizontal RecyclerView backed by a
 * fresh AppsAdapter over that grouping's apps. Until setData supplies groupings, these rows bind
 * as hidden.
 */
package grouping;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.AppConfig;

import java.util.ArrayList;

import vegan.meal.planner.plants.R;

public class GroupingAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * One entry per row. Its size is the item count, and each value picks that row's layout and
     * binding.
     */
    ArrayList<String> loadOrder;
    /**
     * Parallel to loadOrder, read by the same row index. For example, if row 3 holds the value 1,
     * that row shows groupings.get(1).
     */
    ArrayList<Integer> positions;
    /**
     * Stays null until setData is called. While it is null, grouping rows are hidden.
     */
    ArrayList<Grouping> groupings = null;
    AppConfig callback;
    int itemWidth, itemHeight;

    /**
     * Sizes and callback are stored only to be passed on to each nested AppsAdapter.
     */
    public GroupingAdapter(Context context, Activity activity, AppConfig callback, ArrayList<String> loadOrder, ArrayList<Integer> positions, int itemWidth, int itemHeight) {
        this.context = context;
        this.callback = callback;

        this.loadOrder = loadOrder;
        this.positions = positions;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    @Override
    public int getItemCount() {
        return loadOrder.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Using the row index as the view type lets onCreateViewHolder find the row's kind with
        // loadOrder.get(viewType).
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows whose kind is not "groupings" are left unbound.
        switch (loadOrder.get(position)) {
            case "groupings":
                try {
                    // The cast matches because onCreateViewHolder builds a GroupingViewHolder for
                    // the same row kind.
                    GroupingViewHolder groupingHolder = (GroupingViewHolder) holder;
                    try {
                        if(groupings != null){
                            groupingHolder.container.setVisibility(View.VISIBLE);
                            try {
                                // trim() throws on a null name. The inner catch lets the
                                // description and app list still bind.
                                groupingHolder.groupName.setText(groupings.get(positions.get(position)).getName().trim());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                groupingHolder.descriptionText.setText(groupings.get(positions.get(position)).getDescription().trim());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Passes the mapped grouping index, not the row index.
                            setupAppsList(groupingHolder, positions.get(position));
                        } else {
                            groupingHolder.container.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // A failure here, such as an out-of-range lookup in positions, hides the
                        // whole row instead of showing partial data.
                        groupingHolder.container.setVisibility(View.GONE);
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;

        switch (loadOrder.get(viewType)) {
            case "groupings":
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_data_layout, parent, false);
                return new GroupingViewHolder(itemView);
        }
        return null;
    }

    /**
     * Runs on every bind. It sets a new horizontal LinearLayoutManager and a new AppsAdapter, so
     * each bound row's leading-layout counter starts from zero. Any failure, for example an index
     * outside groupings, hides the row.
     */
    public void setupAppsList(GroupingViewHolder holder, int index) {
        try {
            // Keeps up to 20 off-screen app cards ready, so scrolling back does not rebind them.
            holder.appsList.setItemViewCacheSize(20);
            holder.appsList.setDrawingCacheEnabled(true);
            holder.appsList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            holder.appsList.setLayoutManager(layoutManager);
            AppsAdapter appsAdapter = new AppsAdapter(context, groupings.get(index).getApps(), callback, itemWidth, itemHeight);
            holder.appsList.setAdapter(appsAdapter);
        } catch (Exception e) {
            holder.container.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * container is the row's root layout that binding shows or hides. appsList hosts the nested
     * row of app cards.
     */
    public static class GroupingViewHolder extends RecyclerView.ViewHolder {
        TextView groupName, descriptionText;
        RecyclerView appsList;
        RelativeLayout container;

        GroupingViewHolder(View v) {
            super(v);

            container = (RelativeLayout) v.findViewById(R.id.groupingRLayout);
            groupName = (TextView) v.findViewById(R.id.grouping_group_name);
            descriptionText = (TextView) v.findViewById(R.id.descriptionTextView);
            appsList = (RecyclerView) v.findViewById(R.id.GroupingRV);
        }
    }


    /**
     * Replaces all three lists together, keeping the references passed in, then calls
     * notifyDataSetChanged so that every row rebinds. loadOrder and positions must stay aligned
     * because both are read by the same row index.
     */
    public void setData(ArrayList<Grouping> groupings, ArrayList<String> loadOrder, ArrayList<Integer> positions) {
        try {
            Log.d("ewafawf", "stories");
            this.groupings = groupings;
            this.loadOrder = loadOrder;
            this.positions = positions;

            // If loadOrder is null, size() throws and the catch skips notifyDataSetChanged, even
            // though the fields have already been replaced.
            Log.d("ewafawf", "loadOrder: " + loadOrder.size());
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
