/*
 * Turns a list of ExerciseItem objects into RecyclerView rows from exercise_item_new.
 * onCreateViewHolder inflates a row, and its holder looks up the title, duration and description
 * views once. onBindViewHolder then fills those views from the item at the row's position. The
 * list is kept by reference, so its current size is the row count.
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.dietplan.ExerciseItem;

import vegan.meal.planner.plants.R;

/** The exercises of a pack (PackListActivity): name, duration and description, one row each. */
public class ExerciseAdapter extends RecyclerView.Adapter<ExerciseAdapter.ExerciseHolder> {

    private final Activity activity;
    private final List<ExerciseItem> exercises;

    public ExerciseAdapter(Activity activity, List<ExerciseItem> exercises) {
        this.activity = activity;
        this.exercises = exercises;
    }

    @NonNull
    @Override
    public ExerciseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the parent for its layout params but not attached (false),
        // because RecyclerView attaches rows itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.exercise_item_new, parent, false);
        return new ExerciseHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ExerciseHolder holder, int position) {
        ExerciseItem item = exercises.get(position);
        holder.title.setText(item.getTitle());
        long duration = item.getDuration();
        // The duration is labelled as seconds. A whole number of minutes shows minutes only: 120
        // gives "2 min" and 0 gives "0 min". Over a minute with a remainder shows both parts, so
        // 90 gives "1 min 30 sec". Anything else shows seconds, so 45 gives "45 sec".
        if (duration % 60 == 0)
            holder.duration.setText(duration / 60 + " min");
        else if (duration > 60)
            holder.duration.setText(duration / 60 + " min " + duration % 60 + " sec");
        else
            holder.duration.setText(duration + " sec");
        String desc = item.getDesc();
        // The literal text "null" counts as no description. VISIBLE is set again on the other
        // branch because a recycled holder may have been hidden.
        if (desc != null && !desc.equals("") && !desc.equals("null")) {
            holder.description.setVisibility(View.VISIBLE);
            holder.description.setText(desc);
        } else {
            holder.description.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return exercises.size();
    }

    static class ExerciseHolder extends RecyclerView.ViewHolder {
        final TextView title, duration, description;

        ExerciseHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.titleTextView);
            duration = itemView.findViewById(R.id.durationTextView);
            description = itemView.findViewById(R.id.descriptionTextView);
        }
    }
}
