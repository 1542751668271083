/*
 * Hosts the Favorite fragment: each time the activity is created, it replaces the favourites
 * container's contents with a new instance.
 */
package com.ixnonor.crafts.fragment.favorite;

import android.os.Bundle;

import base.BaseActivity;
import vegan.meal.planner.plants.R;

public class FavoriteActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        Favorite fragment = new Favorite();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_favs, fragment).commit();
    }
}
