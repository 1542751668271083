package com.ixnonor.crafts.fragment.aerobic;

import android.os.Bundle;

import vegan.meal.planner.plants.R;

public class AerobicActivity extends f.b_2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aerobic);
        AerobicsFragment yourFragment = new AerobicsFragment();
        // Put the aerobics fragment into the container
        x().l().o(R.id.fragment_container, yourFragment).h();
    }
}
