/*
 * Settings page with a switch bound to the "notification" pref and a row that opens the language
 * list. Both read and write the app's package-named prefs file directly, and the fragment keeps no
 * state of its own.
 */
package com.ixnonor.crafts.fragment.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.ixnonor.crafts.fragment.lanugage.LanguageActivity;

import vegan.meal.planner.plants.R;

public class SettingsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

        Switch notificationSwitch = view.findViewById(R.id.notificationSwitch);
        // Shows on when the key has never been written.
        notificationSwitch.setChecked(prefs.getBoolean("notification", true));
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // Saved on every toggle, including a flip back to the old value.
                prefs.edit().putBoolean("notification", checked).apply();
            }
        });

        view.findViewById(R.id.languageSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without "fromOnBoarding", so after a pick LanguageActivity restarts
                // MainActivity instead of returning to the onboarding.
                startActivity(new Intent(getActivity(), LanguageActivity.class));
            }
        });
    }
}
