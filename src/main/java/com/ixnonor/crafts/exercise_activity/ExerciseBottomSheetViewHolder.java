/*
 * Holds the title, duration and card views of one bottom-sheet row, looked up once when the holder
 * is built, so binding only sets text and colour on them; the card also receives the tap listener.
 */
package com.ixnonor.crafts.exercise_activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import vegan.meal.planner.plants.R;

public class ExerciseBottomSheetViewHolder extends RecyclerView.ViewHolder {
    TextView titleView,durationView;
    CardView cardView;

    public ExerciseBottomSheetViewHolder(@NonNull View itemView)
    {
        super(itemView);
        titleView = itemView.findViewById(R.id.titleTextView);
        durationView = itemView.findViewById(R.id.durationTextView);

        cardView = itemView.findViewById(R.id.exerciseCardView);
    }
}
