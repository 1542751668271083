/*
 * Settings screen: inflates its layout and places a new SettingsFragment in the settings
 * container.
 */
package com.ixnonor.crafts.fragment.settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import vegan.meal.planner.plants.R;

public class SettingsActivity extends AppCompatActivity  {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Created on every onCreate, including after recreation, so the container always receives
        // a fresh instance.
        SettingsFragment settingsFragment = new SettingsFragment();

        // Replace the container with the SettingsFragment
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_settings, settingsFragment)
                .commit();

    }
}
