package com.ixnonor.crafts.diet_list;

import android.os.Bundle;

import app.premium.dialog.LessonExploreFragment;

import vegan.meal.planner.plants.R;

public class DietExploreActivity extends f.b_2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diet_explore);

        LessonExploreFragment dietListFragment = new LessonExploreFragment();
        x().l().o(R.id.fragment_container, dietListFragment).h();

    }
}
