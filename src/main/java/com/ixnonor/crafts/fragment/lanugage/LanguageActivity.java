package com.ixnonor.crafts.fragment.lanugage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import base.BaseActivity;
import vegan.meal.planner.plants.R;

/**
 * Lists the app's languages (pref "appLanguages": {"languages":[{"code","name"}]}; English when
 * none are known yet; listed again when the pref changes). A tap stores the code as "languageset";
 * started from the onboarding (extra "fromOnBoarding") it then returns to OnBoardingMainActivity,
 * else (Settings) it starts MainActivity again.
 */
public class LanguageActivity extends BaseActivity {

    // held here: SharedPreferences keeps its listeners only weakly
    SharedPreferences.OnSharedPreferenceChangeListener languagesStored;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        List<String> codes = new ArrayList<>();
        List<String> names = new ArrayList<>();
        ListView list = findViewById(R.id.languageList);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        list.setAdapter(adapter);
        // the launcher's request often answers after this screen opened: list again when it stores them
        languagesStored = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                if (!"appLanguages".equals(key)) return;
                codes.clear();
                names.clear();
                try {
                    JSONArray languages = new JSONObject(prefs.getString("appLanguages", "")).getJSONArray("languages");
                    for (int i = 0; i < languages.length(); i++) {
                        JSONObject language = languages.getJSONObject(i);
                        codes.add(language.getString("code"));
                        names.add(language.optString("name", language.getString("code")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (codes.isEmpty()) {
                    codes.add("en");
                    names.add("English");
                }
                adapter.notifyDataSetChanged();
            }
        };
        languagesStored.onSharedPreferenceChanged(prefs, "appLanguages");
        prefs.registerOnSharedPreferenceChangeListener(languagesStored);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                prefs.edit().putString("languageset", codes.get(position)).apply();
                // from Settings, MainActivity starts again so its texts and tabs follow the new language
                Intent intent = new Intent(LanguageActivity.this, getIntent().getBooleanExtra("fromOnBoarding", false)
                        ? OnBoardingMainActivity.class : MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
    }
}
