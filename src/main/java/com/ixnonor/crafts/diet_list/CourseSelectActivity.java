/*
 * Hosts the course list screen by inflating its layout and then placing a new DietListFragment
 * into fragment_container, replacing any fragment already held there.
 */
package com.ixnonor.crafts.diet_list;

import android.os.Bundle;

import vegan.meal.planner.plants.R;

public class CourseSelectActivity extends androidx.appcompat.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_select);

        DietListFragment dietListFragment = new DietListFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, dietListFragment).commit();

    }
}
