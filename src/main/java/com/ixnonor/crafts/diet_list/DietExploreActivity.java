/*
 * Inflates its layout and then puts a new LessonExploreFragment into fragment_container. Because
 * savedInstanceState is not checked, a recreated activity replaces the restored fragment with a
 * fresh one.
 */
package com.ixnonor.crafts.diet_list;

import android.os.Bundle;

import app.premium.dialog.LessonExploreFragment;

import vegan.meal.planner.plants.R;

public class DietExploreActivity extends androidx.appcompat.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diet_explore);

        LessonExploreFragment lessonExploreFragment = new LessonExploreFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, lessonExploreFragment).commit();

    }
}
