/*
 * Builds PackListActivity from an intent that carries a MealItem pack and checks what it renders.
 * The pack name becomes the collapsing toolbar title and the start button is hidden. The exercise
 * list gets one row per exercise, showing its title, a formatted duration and, when present, its
 * description.
 */
package com.ixnonor.crafts.exercise_list;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ixnonor.crafts.keto.you.PackListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.dietplan.ExerciseItem;
import app.dietplan.MealItem;
import vegan.meal.planner.plants.R;

@RunWith(RobolectricTestRunner.class)
public class PackListActivityTest {

    @Test
    public void showsAMealPackWithItsExercises() {
        ArrayList<ExerciseItem> exercises = new ArrayList<>();
        // The second argument is the duration in seconds and the fifth is the description. 45 is
        // expected to read "45 sec", and the Plank row's 120 to read "2 min". Plank's description
        // is left null.
        exercises.add(new ExerciseItem("Squats", 45, "v", false, "Feet apart", 1, "s1", 0));
        exercises.add(new ExerciseItem("Plank", 120, "v", false, null, 1, "p1", 0));
        MealItem pack = new MealItem("morning", true, false, "", "Core pack", "", "https://images.example/wellness/Packs/core.png",
                exercises, 0, "desc", "sub");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PackListActivity.class);
        intent.putExtra("pack_extra", pack);
        // The premium flag goes in as the string "false", not as a boolean extra.
        intent.putExtra("itemPremium", "false");
        PackListActivity activity = Robolectric.buildActivity(PackListActivity.class, intent).setup().get();

        assertEquals("Core pack", ((CollapsingToolbarLayout) activity.findViewById(R.id.collapsing_toolbar)).getTitle().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.startButton).getVisibility());
        RecyclerView list = activity.findViewById(R.id.exercisesRecyclerView);
        // Measuring and laying the list out at 480 by 1200 pixels binds view holders for positions
        // 0 and 1. Without this, findViewHolderForAdapterPosition below would have nothing to
        // return for them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1200);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView, second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Squats", ((TextView) first.findViewById(R.id.titleTextView)).getText().toString());
        assertEquals("45 sec", ((TextView) first.findViewById(R.id.durationTextView)).getText().toString());
        assertEquals("Feet apart", ((TextView) first.findViewById(R.id.descriptionTextView)).getText().toString());
        assertEquals("2 min", ((TextView) second.findViewById(R.id.durationTextView)).getText().toString());
        // A null description is expected to hide the row's description view, not to show an empty
        // one.
        assertEquals(View.GONE, second.findViewById(R.id.descriptionTextView).getVisibility());
    }
}
