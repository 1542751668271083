package com.ixnonor.crafts.keto.recipe;

import android.os.Bundle;

import f.b_2;

import vegan.meal.planner.plants.R;

public class RecipeActivity extends b_2 {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe);
    }
}
