/*
 * Shows one exercise pack, passed in as a serialized Subscription, with a collapsing header, an
 * exercise list and a start button. The intent's itemPremium string decides which of the two start
 * buttons is visible. When the pack has entries, either button sends a premium pack to the
 * onboarding screen. Otherwise it resets the stored workout progress and opens ExerciseActivity
 * with the pack's fields as extras. Several Subscription fields carry exercise data here: price is
 * the title, productId the image URL, expiry the total duration, period the repeat count and
 * isActive the hero flag.
 */
package com.ixnonor.crafts.exercise_list;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dietplan.ExerciseItem;
import app.onboarding2.Subscription;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ixnonor.crafts.exercise_activity.ExerciseActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import base.BaseActivity;

import vegan.meal.planner.plants.R;

public class ExerciseListActivity extends BaseActivity {

    RecyclerView recyclerView;
    CollapsingToolbarLayout toolbarLayout;
    Subscription pack;
    String isPremium = "true";
    String packName = "";
    int noOfDays = 0;
    ImageView headerImage;
    SharedPreferences preferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_list);
        preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // Precondition: the pack extra must be present, since the adapter set-up at the end of
        // onCreate calls pack.getEntries() outside any try block.
        pack = (Subscription) getIntent().getSerializableExtra("pack_extra");
        // Defaults to 0 when the extra is absent; only the plain start button stores it, as
        // dateClicked.
        noOfDays = getIntent().getIntExtra("noOfDaysVal", 0);
        // Also a precondition: isPremium is compared with equals below outside a try, so a missing
        // itemPremium extra leaves it null and onCreate throws there; the field's initial "true"
        // is always replaced by this read.
        isPremium = getIntent().getStringExtra("itemPremium");
        packName = getIntent().getStringExtra("pack_name");
        Button startButton = findViewById(R.id.startButton);
        CardView premiumStartButton = findViewById(R.id.premiumStart);
        LinearLayout musicButton = findViewById(R.id.musicButton);
        toolbarLayout = findViewById(R.id.collapsing_toolbar);
        headerImage = findViewById(R.id.collapsing_toolbar_bg);

        try
        {
            // The title, the fonts and the header image are each wrapped in a try, so a missing
            // pack field only skips that part of the header.
            toolbarLayout.setTitle(pack.getPrice());
            toolbarLayout.setExpandedTitleTypeface(ResourcesCompat.getFont(this,R.font.roboto_regular));
            toolbarLayout.setCollapsedTitleTypeface(ResourcesCompat.getFont(this,R.font.roboto_regular));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        //specify the header image of collapsible view
        try{
            // A null URL shows the default tile directly; otherwise Glide shows the same tile as a
            // placeholder until the image loads.
            if(pack.getProductId() != null)
                Glide.with(this).load(pack.getProductId()).placeholder(R.drawable.tile_default_diet).into(headerImage);
            else
                headerImage.setImageResource(R.drawable.tile_default_diet);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        musicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                try {

                    // makeMainSelectorActivity opens whichever app is the default for music; if
                    // none is installed startActivity throws, and the catch keeps the screen open.
                    Intent i = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN,
                            Intent.CATEGORY_APP_MUSIC);
                    startActivity(i);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Only one start button is shown at a time: premium packs get the card button and all
        // others get the plain button.
        if(isPremium.equals("true")) {
            startButton.setVisibility(View.GONE);
            premiumStartButton.setVisibility(View.VISIBLE);
        }
        else {
            startButton.setVisibility(View.VISIBLE);
            premiumStartButton.setVisibility(View.GONE);
        }

        premiumStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A 35 ms tap buzz; API 26 and above need a VibrationEffect, older versions
                    // take the length directly, and a null service just skips it.
                    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                        if (vibrator!=null) vibrator.vibrate(VibrationEffect.createOneShot(35, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        if (vibrator!=null) vibrator.vibrate(35);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                // A pack with no entries does nothing on tap.
                if(pack.getEntries().size() > 0)
                {
                    // A premium pack goes to onboarding instead of starting the workout.
                    if(isPremium.equals("true")) {
                        try{
                            Intent intent = new Intent(ExerciseListActivity.this, OnBoardingMainActivity.class);
                            intent.putExtra("fromCardView","fromCardView");
                            startActivity(intent);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    else {
                        try{

                            Intent intent = new Intent(ExerciseListActivity.this, ExerciseActivity.class);
                            // These keys are shared with ExerciseBottomSheetAdapter and
                            // ExerciseActivity; zeroing position, duration, totalWorkoutTime and
                            // metValueSum starts at the first exercise with empty totals, and
                            // isPlaying and fromBottomSheet are cleared so the flags the bottom
                            // sheet sets true do not carry over.
                            preferences.edit().putInt("currentExercisePosition", 0).apply();
                            preferences.edit().putInt("currentDuration", 0).apply();
                            preferences.edit().putLong("totalWorkoutTime", 0).apply();
                            preferences.edit().putFloat("metValueSum", 0).apply();
                            preferences.edit().putBoolean("walked",true).apply();
                            preferences.edit().putBoolean("isPlaying", false).apply();
                            preferences.edit().putBoolean("fromBottomSheet", false).apply();
                            preferences.edit().putBoolean("exerciseExit", true).apply();
                            Log.d("walkingdata","walked after " + preferences.getBoolean("walked",false));
                            // The entries are passed joined into one extra by ExerciseItem's
                            // helper, alongside the other pack fields.
                            intent.putExtra("exercises", ExerciseItem.Companion.joinExercises(pack.getEntries()));
                            intent.putExtra("isHero", pack.isActive());
                            intent.putExtra("totalDuration", pack.getExpiry());
                            intent.putExtra("loop", pack.getPeriod());
                            intent.putExtra("imageUrl", pack.getProductId());
                            intent.putExtra("pack_name", packName);
                            intent.putExtra("exerciseStart", true);
                            startActivity(intent);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                try
                {
                    // Only this button records the tapped day; the card button does not.
                    preferences.edit().putInt("dateClicked", noOfDays).apply();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                try {
                    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                        if (vibrator!=null) vibrator.vibrate(VibrationEffect.createOneShot(35, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        if (vibrator!=null) vibrator.vibrate(35);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                if(pack.getEntries().size() > 0)
                {
                    if(isPremium.equals("true")) {
                        try{
                            Intent intent = new Intent(ExerciseListActivity.this, OnBoardingMainActivity.class);
                            intent.putExtra("fromCardView","fromCardView");
                            startActivity(intent);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    else {
                        try{
                            Intent intent = new Intent(ExerciseListActivity.this, ExerciseActivity.class);
                            // Makes the same resets as the card button in a different order; the
                            // order does not matter because each apply updates the in-memory
                            // values at once, and all of them finish before startActivity.
                            preferences.edit().putBoolean("isPlaying", false).apply();
                            preferences.edit().putBoolean("fromBottomSheet", false).apply();
                            preferences.edit().putInt("currentDuration", 0).apply();
                            preferences.edit().putInt("currentExercisePosition", 0).apply();
                            preferences.edit().putLong("totalWorkoutTime", 0).apply();
                            preferences.edit().putFloat("metValueSum", 0).apply();
                            preferences.edit().putBoolean("walked",true).apply();
                            preferences.edit().putBoolean("exerciseExit", true).apply();
                            Log.d("walkingdata","walked after " + preferences.getBoolean("walked",false));
                            intent.putExtra("exercises", ExerciseItem.Companion.joinExercises(pack.getEntries()));
                            intent.putExtra("isHero", pack.isActive());
                            intent.putExtra("totalDuration", pack.getExpiry());
                            intent.putExtra("loop", pack.getPeriod());
                            intent.putExtra("imageUrl", pack.getProductId());
                            intent.putExtra("pack_name", packName);
                            intent.putExtra("exerciseStart", true);
                            startActivity(intent);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        recyclerView = findViewById(R.id.exercisesRecyclerView);
        // Keeps up to 20 off-screen rows bound, so scrolling back to them does not rebind them.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(ExerciseListActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        // The pack's period is passed as the repeat count, which adds the "repeat the pack" row to
        // the list.
        recyclerView.setAdapter(new ExerciseListAdapter(this,pack.getEntries(), pack.getPeriod()));
    }
}
