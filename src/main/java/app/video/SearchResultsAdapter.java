/*
 * Shows a list of plain strings, one text row each. A tap starts SecondMainActivity with
 * "playercategoryfragment" set and the tapped string as "category". Errors in starting the
 * activity are caught and printed, so a failed tap leaves the list as it was.
 */
package app.video;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.SecondMainActivity;

import java.util.ArrayList;

import vegan.meal.planner.plants.R;

// SearchFragment's result list: one row per matching category or keyword; a tap opens the player
// page for it in SecondMainActivity (as the player page's own categoryFromSearch links do).
public class SearchResultsAdapter extends RecyclerView.Adapter<SearchResultsAdapter.ResultHolder> {
    ArrayList<String> items;
    FragmentActivity activity;

    public SearchResultsAdapter(ArrayList<String> items, FragmentActivity activity) {
        this.items = items;
        this.activity = activity;
    }

    /**
     * Replaces the backing list by reference only. The shown rows change only after the caller
     * calls one of the adapter's notify methods, since this method calls none.
     */
    public void setItems(ArrayList<String> items) {
        this.items = items;
    }

    @Override
    public ResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context, so the adapter keeps no context of its own.
        // attachToRoot is false because RecyclerView attaches rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_item, parent, false);
        return new ResultHolder(view);
    }

    @Override
    public void onBindViewHolder(ResultHolder holder, int position) {
        // Final so the click listener captures this row's string rather than a later one.
        final String item = items.get(position);
        holder.name.setText(item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If starting the activity fails, the error is logged rather than thrown, so the
                // tap simply does nothing.
                try {
                    Intent intent = new Intent(activity, SecondMainActivity.class);
                    intent.putExtra("playercategoryfragment", true);
                    intent.putExtra("category", item);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ResultHolder extends RecyclerView.ViewHolder {
        TextView name;

        public ResultHolder(View view) {
            super(view);
            name = view.findViewById(R.id.searchResultText);
        }
    }
}
