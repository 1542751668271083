/*
 * Drives a timed workout whose progress lives in prefs. onCreate parses the pack and marks it
 * playing; updateExerciseUi shows the exercise at currentExercisePosition and counts it down with
 * a CountDownTimer; each finished timer calls nextExercise, which books time and kcal, advances
 * position and round, and then either redraws or calls finishWorkout. Because position, seconds
 * left and the playing flag are kept in prefs rather than fields, the pause button and the
 * exercise list sheet steer the same run, while the round counter is held only in this object.
 */
package com.ixnonor.crafts.exercise_activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.Arrays;
import java.util.List;

import app.dietplan.ExerciseItem;
import base.BaseActivity;

import vegan.meal.planner.plants.R;

/**
 * Runs a pack's exercises one after another, each for its duration, `loop` rounds in all (at least one),
 * then opens ExerciseFinishActivity. Extras (ExerciseListActivity): exercises (ExerciseItem.joinExercises),
 * loop, imageUrl, pack_name. Prefs shared with ExerciseBottomSheetAdapter: currentExercisePosition,
 * currentDuration (seconds left of the current exercise), isPlaying, totalWorkoutTime, metValueSum.
 */
public class ExerciseActivity extends BaseActivity {

    /**
     * Only one timer runs at a time: updateExerciseUi cancels this one before making a new one.
     */
    CountDownTimer exerciseTimer;
    List<ExerciseItem> exercises;
    int loop;
    /**
     * Starts at 1 and is not saved to prefs, unlike the position.
     */
    int round = 1;
    String packName;
    SharedPreferences preferences;
    TextView nameText, timerText, countText;
    Button pauseButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise);
        preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        String encoded = getIntent().getStringExtra("exercises");
        // With no exercise list the screen closes at once, since every later step indexes into
        // exercises.
        if (encoded == null) {
            finish();
            return;
        }
        exercises = ExerciseItem.Companion.parseExercises(encoded);
        // A list that parses to nothing also closes the screen, because updateExerciseUi would
        // otherwise read index -1.
        if (exercises.isEmpty()) {
            finish();
            return;
        }
        // 0 when the extra is missing; nextExercise treats anything below 1 as a single round.
        loop = getIntent().getIntExtra("loop", 0);
        packName = getIntent().getStringExtra("pack_name");
        preferences.edit().putString("categoryName", packName).apply();

        nameText = findViewById(R.id.exerciseNameText);
        timerText = findViewById(R.id.exerciseTimerText);
        countText = findViewById(R.id.exerciseCountText);
        pauseButton = findViewById(R.id.pauseButton);
        ImageView image = findViewById(R.id.exerciseImage);
        String imageUrl = getIntent().getStringExtra("imageUrl");
        if (imageUrl != null)
            Glide.with(this).load(imageUrl).placeholder(R.drawable.tile_default_diet).into(image);

        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored flag; updateExerciseUi then cancels the running timer and, when
                // playing again, restarts from the currentDuration that onTick last saved, so a
                // pause keeps the seconds left.
                boolean playing = !preferences.getBoolean("isPlaying", false);
                preferences.edit().putBoolean("isPlaying", playing).apply();
                updateExerciseUi();
            }
        });
        findViewById(R.id.exerciseListButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ExerciseListSheet(ExerciseActivity.this).show(getSupportFragmentManager(), "exerciseList");
            }
        });

        // Always starts in the playing state, whatever isPlaying an earlier run left behind.
        preferences.edit().putBoolean("isPlaying", true).apply();
        updateExerciseUi();
    }

    /** Shows the current exercise and (re)starts its timer from the seconds it has left. */
    void updateExerciseUi() {
        if (exerciseTimer != null) exerciseTimer.cancel();
        // Clamped to the last index so a position stored by a longer pack can't overflow: with 4
        // exercises a stored 6 shows exercise 4.
        int position = Math.min(preferences.getInt("currentExercisePosition", 0), exercises.size() - 1);
        ExerciseItem item = exercises.get(position);
        long left = preferences.getInt("currentDuration", 0);
        // A stored 0 or a value above this exercise's length restarts it in full; for example 12 s
        // left on a 30 s exercise is kept, while 45 is reset to 30.
        if (left <= 0 || left > item.getDuration()) {
            left = item.getDuration();
            preferences.edit().putInt("currentDuration", (int) left).apply();
        }
        nameText.setText(item.getTitle());
        countText.setText((position + 1) + " / " + exercises.size());
        timerText.setText(formatTime(left));
        // Started again on each redraw so the service's extra follows the current title.
        startService(new Intent(this, ForegroundService.class).putExtra("walkingName", item.getTitle()));

        boolean playing = preferences.getBoolean("isPlaying", false);
        pauseButton.setText(playing ? R.string.exercise_pause : R.string.exercise_resume);
        // When paused nothing counts down and the display keeps the seconds left.
        if (!playing) return;
        exerciseTimer = new CountDownTimer(left * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds so the first tick shows the full time: 29001 ms left
                // shows 30, 29000 ms shows 29.
                long seconds = (millisUntilFinished + 999) / 1000;
                preferences.edit().putInt("currentDuration", (int) seconds).apply();
                timerText.setText(formatTime(seconds));
            }

            @Override
            public void onFinish() {
                // onFinish does not tick down to 0 first; nextExercise writes the next exercise's
                // full duration instead.
                nextExercise();
            }
        };
        exerciseTimer.start();
    }

    /** The current exercise ran to its end: count its time and kcal, then go on to the next one. */
    void nextExercise() {
        int position = preferences.getInt("currentExercisePosition", 0);
        // The whole duration of the exercise is booked, as if it ran to its end.
        addBurned(exercises.get(position), exercises.get(position).getDuration());
        position++;
        if (position >= exercises.size()) {
            // Example with 3 exercises and loop 2: after exercise 3 of round 1 the round becomes 2
            // and position returns to 0; after exercise 3 of round 2, round 2 >= 2 ends the
            // workout. A loop of 0 behaves like 1.
            if (round >= Math.max(loop, 1)) {
                finishWorkout();
                return;
            }
            round++;
            position = 0;
        }
        // The next exercise's full duration is written so updateExerciseUi starts it from the
        // beginning.
        preferences.edit().putInt("currentExercisePosition", position)
                .putInt("currentDuration", (int) exercises.get(position).getDuration()).apply();
        updateExerciseUi();
    }

    /** Adds the time and the kcal of `seconds` of an exercise, by the MET table of ExerciseBottomSheetAdapter. */
    void addBurned(ExerciseItem item, long seconds) {
        // A new adapter is built here only to read its name, MET and weight tables.
        ExerciseBottomSheetAdapter table = new ExerciseBottomSheetAdapter(this, this, exercises, loop, null);
        int index = Arrays.asList(table.exerciseNames).indexOf(item.getTitle());
        // A title not found in the names, or found past the end of the MET table, falls back to
        // defaultMetValue.
        float met = index >= 0 && index < table.metValues.length ? table.metValues[index] : table.defaultMetValue;
        // Example with bodyWeightConstant 70, MET 8 and 30 s: 70 * 8 / 24 = 23.33, times 30 = 700,
        // divided by 3600 gives about 0.19 kcal.
        float kcal = (table.bodyWeightConstant * met / 24f * seconds) / 3600f;
        preferences.edit()
                .putFloat("metValueSum", preferences.getFloat("metValueSum", 0) + kcal)
                .putLong("totalWorkoutTime", preferences.getLong("totalWorkoutTime", 0) + seconds)
                .apply();
    }

    void finishWorkout() {
        // currentDuration 0 makes updateExerciseUi restart whichever exercise it next shows from
        // its full length.
        preferences.edit().putBoolean("isPlaying", false).putInt("currentDuration", 0).apply();
        stopService(new Intent(this, ForegroundService.class));
        Intent intent = new Intent(this, ExerciseFinishActivity.class);
        intent.putExtra("pack_name", packName);
        startActivity(intent);
        finish();
    }

    static String formatTime(long seconds) {
        // Minutes and seconds with at least two digits each, in the US locale so the digits stay
        // ASCII: 75 s gives 01:15.
        return String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps onFinish from advancing the stored progress after the screen is gone.
        if (exerciseTimer != null) exerciseTimer.cancel();
        stopService(new Intent(this, ForegroundService.class));
        super.onDestroy();
    }
}
