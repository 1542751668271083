/*
 * Hosts the aerobics screen: it inflates the activity layout and, on each creation, puts a new
 * AerobicsFragment into the fragment container, replacing whatever the container held.
 */
package com.ixnonor.crafts.fragment.aerobic;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import vegan.meal.planner.plants.R;

public class AerobicActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aerobic);
        AerobicsFragment aerobicsFragment = new AerobicsFragment();
        // Put the aerobics fragment into the container
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, aerobicsFragment).commit();
    }
}
