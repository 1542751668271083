/*
 * Shows one meal pack passed in through the launching intent. The pack's title and image fill a
 * collapsing toolbar, and its exercise list fills a vertical RecyclerView through ExerciseAdapter.
 * The intent must carry a serialized MealItem under "pack_extra" and may carry an "itemPremium"
 * string that gates the start button. The start button is hidden when the screen is built; its
 * click handler saves a value to the app's private preferences, gives a short vibration, and opens
 * OnBoardingMainActivity when the pack has exercises and the premium flag is "true". Most steps
 * sit in their own try blocks, so one failure logs a stack trace and the rest still run.
 */
package com.ixnonor.crafts.keto.you;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import app.dietplan.MealItem;

import androidx.appcompat.app.AppCompatActivity;

import adapter.ExerciseAdapter;

import vegan.meal.planner.plants.R;

public class PackListActivity extends AppCompatActivity {

    RecyclerView exercisesRecyclerView;
    MealItem pack;
    CollapsingToolbarLayout toolbarLayout;
    ImageView toolbarBackground;
    /**
     * Defaults to "true", but onCreate overwrites it with the intent extra, which is null when
     * that extra is absent.
     */
    String premium = "true";
    SharedPreferences preferences;
    int dateClicked = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pack_details);

        // The preferences file is named after the package and is private to the app; the click
        // handler writes into it.
        preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);

            pack = (MealItem) getIntent().getSerializableExtra("pack_extra");
            premium = getIntent().getStringExtra("itemPremium");
            Button startButton = findViewById(R.id.startButton);
            toolbarLayout = (CollapsingToolbarLayout)findViewById(R.id.collapsing_toolbar);
            toolbarBackground = (ImageView)findViewById(R.id.collapsing_toolbar_bg);


            // The title and both fonts share one try block, so a null pack or a missing font skips
            // the title setup without stopping the image step.
            try{
                toolbarLayout.setTitle(pack.getTitle());

                toolbarLayout.setExpandedTitleTypeface(ResourcesCompat.getFont(this, R.font.roboto_regular));
                toolbarLayout.setCollapsedTitleTypeface(ResourcesCompat.getFont(this, R.font.roboto_regular));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try{
                // With no image URL the default tile is shown directly; with one, Glide shows that
                // same tile as a placeholder while loading.
                if(pack.imageUrl!=null) {
                    Glide.with(this).load(pack.imageUrl).placeholder(R.drawable.tile_default_diet).into(toolbarBackground);
                }else{
                    toolbarBackground.setImageResource(R.drawable.tile_default_diet);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            startButton.setVisibility( View.GONE );

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Saves the current dateClicked under the key "dateClicked"; apply writes it
                    // in the background.
                    preferences.edit().putInt("dateClicked", dateClicked).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try{
                    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

                    // API 26 and later take a VibrationEffect, older versions take a plain
                    // duration; both branches give a 35 ms pulse.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (vibrator != null) {
                            vibrator.vibrate(VibrationEffect.createOneShot(35,VibrationEffect.DEFAULT_AMPLITUDE));
                        }
                    } else {
                        //deprecated in API 26
                        if (vibrator != null) {
                            vibrator.vibrate(35);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

				try{
					// Only a pack with at least one exercise and a premium value of exactly "true"
					// opens onboarding. A null premium throws at equals and the outer catch
					// absorbs it, so nothing starts.
					if(pack.getExercises().size()>0){
								if(premium.equals("true")){
									try{
                                        Intent i = new Intent(PackListActivity.this, OnBoardingMainActivity.class);
                                        i.putExtra("fromCardView", "fromCardView");
                                        startActivity(i);

									}catch (Exception e){
										e.printStackTrace();
									}
								}
							}
				}catch (Exception e){
					e.printStackTrace();
				}
            }
        });




        exercisesRecyclerView = findViewById(R.id.exercisesRecyclerView);


        // Make Item View Cache Size larger to cache more Views
        exercisesRecyclerView.setItemViewCacheSize(20);

        // enable Drawing Cache
        exercisesRecyclerView.setDrawingCacheEnabled(true);
        // set quality to high
        exercisesRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        exercisesRecyclerView.setLayoutManager(linearLayoutManager);

        // Requires a non-null pack: unlike the toolbar steps, this step has no try block around
        // it.
        ExerciseAdapter exerciseAdapter = new ExerciseAdapter(this, pack.getExercises());

        exercisesRecyclerView.setAdapter(exerciseAdapter);

    }

}
