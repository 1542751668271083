/*
 * Bottom sheet that lists the current workout's exercises. onCreateView inflates the sheet layout.
 * onViewCreated parses the host activity's "exercises" extra and fills the recycler with an
 * ExerciseBottomSheetAdapter, which also receives the ExerciseActivity and this sheet.
 */
package com.ixnonor.crafts.exercise_activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.dietplan.ExerciseItem;

import java.util.List;

import vegan.meal.planner.plants.R;

public class ExerciseListSheet extends BottomSheetDialogFragment {
    ExerciseActivity exerciseActivity;

    /**
     * The framework uses this constructor when it re-creates the fragment; exerciseActivity then
     * stays null and is passed to the adapter as null.
     */
    public ExerciseListSheet() {
    }

    public ExerciseListSheet(ExerciseActivity exerciseActivity) {
        this.exerciseActivity = exerciseActivity;

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView itemsRecyclerView = view.findViewById(R.id.itemsRecyclerView);
        try {
            List<ExerciseItem> items = ExerciseItem.Companion.parseExercises(requireActivity().getIntent().getStringExtra("exercises"));
            // "loop" defaults to 0 when the extra is missing. A NullPointerException anywhere in
            // this setup is logged, and the rest of the setup is skipped.
            int loop = getActivity().getIntent().getIntExtra("loop", 0);
            itemsRecyclerView.setAdapter(new ExerciseBottomSheetAdapter(getContext(),exerciseActivity, items, loop, this));
            itemsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        } catch (NullPointerException e) {
            Log.d("bottomsheetdata", "error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_dialog, container, true);
    }
}
