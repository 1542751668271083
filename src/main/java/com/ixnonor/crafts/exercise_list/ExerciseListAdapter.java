/*
 * Lists a pack's exercises with title, formatted duration and an optional description, followed by
 * a "repeat the pack" row when the repeat count is positive. Lists of two to six rows are padded
 * with invisible rows up to seven.
 */
package com.ixnonor.crafts.exercise_list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.dietplan.ExerciseItem;

import java.util.List;

import vegan.meal.planner.plants.R;

public class ExerciseListAdapter extends RecyclerView.Adapter<ExerciseItemViewHolder> {

    List<ExerciseItem> exercises = null;
    Context context;
    int repeatCount;
    /**
     * Holds only the most recently inflated row; each holder keeps its own reference.
     */
    View itemView;

    ExerciseListAdapter(Context context, List<ExerciseItem> exercises, int repeatCount) {
        this.context = context;
        this.exercises = exercises;
        this.repeatCount = repeatCount;
    }

    @Override
    public int getItemCount() {

        // Example: 3 exercises with a repeat count of 2 make 4 rows, padded to 7; a single
        // exercise with no repeat stays at 1 because padding needs more than one row; 8 rows stay
        // 8.
        int size = exercises.size();
        if(repeatCount > 0)
            size = size + 1;
        else
            size = size + 0;
        // short lists are padded to seven rows
        if(size < 7 && size > 1) {
            return 7 - size + size;
        }
        return size;
    }

    @Override
    public void onBindViewHolder(@NonNull ExerciseItemViewHolder holder, int position) {

        // A recycled holder may have been hidden as padding, so each bind makes the row visible
        // again first.
        holder.itemView.setVisibility(View.VISIBLE);
        if(position < exercises.size()) {
            try {
                ExerciseItem item = exercises.get(position);
                holder.titleView.setText(exercises.get(position).getTitle());

                if (exercises.get(position).getDuration() % 60 == 0)
                    holder.durationView.setText((exercises.get(position).getDuration()) / 60 + " min");
                else if ((int) exercises.get(position).getDuration() > 60)
                    holder.durationView.setText((exercises.get(position).getDuration()) / 60 + " min " + ((exercises.get(position).getDuration()) % 60) + " sec");
                else
                    holder.durationView.setText((exercises.get(position).getDuration()) % 60 + " sec");

                // The literal string "null" counts as empty, just like null and "".
                if (exercises.get(position).getDesc() != null && !exercises.get(position).getDesc().equals("") && !exercises.get(position).getDesc().equals("null")) {
                    holder.expandIcon.setVisibility(View.VISIBLE);
                    holder.descriptionView.setVisibility(View.VISIBLE);
                    holder.descriptionView.setText(exercises.get(position).getDesc());
                } else {
                    // INVISIBLE keeps the icon's space in the layout, while GONE removes the
                    // description's space.
                    holder.expandIcon.setVisibility(View.INVISIBLE);
                    holder.descriptionView.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                if ((position == exercises.size()) && repeatCount > 0) {
                    holder.titleView.setText(context.getString(R.string.repeat_the_pack));
                    holder.durationView.setText(context.getResources().getQuantityString(R.plurals.times, repeatCount, repeatCount));
                    // the repeat row has no exercise of its own, so no description
                    holder.expandIcon.setVisibility(View.INVISIBLE);
                    holder.descriptionView.setVisibility(View.GONE);
                } else {
                    // Padding rows, and the slot after the list when repeatCount is 0, are bound
                    // but hidden.
                    holder.itemView.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @NonNull
    @Override
    public ExerciseItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {

        itemView = LayoutInflater.from(context).inflate(R.layout.exercise_item_new, parent, false);
        return new ExerciseItemViewHolder(itemView);
    }
}
