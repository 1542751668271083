/*
 * Hosts CommunityFragment: each time the activity is created, it inflates a layout with a fragment
 * container and replaces that container's contents with a new fragment.
 */
package com.ixnonor.crafts.fragment.community;

import android.os.Bundle;

import base.BaseActivity;
import vegan.meal.planner.plants.R;

public class CommunityActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community);
        CommunityFragment communityFragment = new CommunityFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_community,communityFragment).commit();
    }
}
