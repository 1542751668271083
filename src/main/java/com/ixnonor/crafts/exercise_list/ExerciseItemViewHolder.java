/*
 * Holds the views of one row in the exercise list, found once when the holder is built; the
 * adapter sets the title and duration, and shows the description and expand icon only when the
 * exercise has a description.
 */
package com.ixnonor.crafts.exercise_list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import vegan.meal.planner.plants.R;

public class ExerciseItemViewHolder extends RecyclerView.ViewHolder {

    ImageView expandIcon;
    TextView titleView,durationView, descriptionView;

    View topBar;

    public ExerciseItemViewHolder(@NonNull View itemView) {
        super(itemView);

        expandIcon = itemView.findViewById(R.id.expandCollapseIconImageView);
        titleView = itemView.findViewById(R.id.titleTextView);
        durationView = itemView.findViewById(R.id.durationTextView);
        topBar = itemView.findViewById(R.id.topBarLayout);
        descriptionView = itemView.findViewById(R.id.descriptionTextView);

    }
}
