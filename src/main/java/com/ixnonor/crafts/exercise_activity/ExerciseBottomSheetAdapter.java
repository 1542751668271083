/*
 * Lists a workout's exercises in a bottom sheet, marks the one stored as current, and lets a tap
 * jump to another exercise. A tap first credits the unfinished part of the current exercise to two
 * stored totals. One is an energy sum worked out from a MET table keyed by exercise title, and the
 * other is the total workout time. The tap then stores the tapped exercise as current and asks the
 * activity to refresh. All of this state lives in the app's SharedPreferences, which it shares
 * with the exercise screen and with the list screen, and the list screen resets the same keys
 * before a workout starts.
 */
package com.ixnonor.crafts.exercise_activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.dietplan.ExerciseItem;

import java.util.Arrays;
import java.util.List;

import vegan.meal.planner.plants.R;

public class ExerciseBottomSheetAdapter extends RecyclerView.Adapter<ExerciseBottomSheetViewHolder> {
    /**
     * Rows map one-to-one onto this list, so getItemCount is simply its size.
     */
    List<ExerciseItem> exercises = null;
    Context context;
    /**
     * Assigned in onCreateViewHolder, not in the constructor; RecyclerView creates a holder before
     * it binds one, so binding and click handling find it set.
     */
    SharedPreferences preferences;
    int repeatCount;
    ExerciseListSheet callback;
    ExerciseActivity activity;

    ExerciseBottomSheetAdapter(Context context, ExerciseActivity activity, List<ExerciseItem> exercises, int repeatCount, ExerciseListSheet callback)
    {
        this.context = context;
        this.exercises = exercises;
        this.repeatCount = repeatCount;
        this.callback = callback;
        this.activity = activity;
    }
    /**
     * Looked up by exact, case-sensitive title, so spellings such as "Fast walking" and "Fast
     * Walking" are separate entries; indexOf returns the first match, so a title listed twice
     * always uses its first index.
     */
    String[] exerciseNames = {
            "Warm-up",
            "Walking with deep breathing",
            "Moderate walking",
            "Cool-down",
            "Moderate walking",
            "Fast walking",
            "Brisk walking",
            "Warm-up",
            "Walk at an easy pace",
            "Quick strolls",
            "Walk and breath deep",
            "Jogging",
            "Walking",
            "Quick stroll",
            "Walking lunges",
            "Break",
            "Cool-down",
            "Easy warm-ups",
            "Moderate warm-ups",
            "Easy walking",
            "Speed walking",
            "Full body stretching",
            "Easy warm-up",
            "Moderate warm-up",
            "Incline walking",
            "Incline walk - level up",
            "Incline walk - level down",
            "Brisk walk",
            "Slow to easy pace",
            "Cool down",
            "Brisk Walking",
            "High intensity walking",
            "Easy strolls",
            "Plank", "Push-up", "Fast Walking", "Walking with deep breath", "Uphill walking", "Downhill walking",
            "Steady walking", "Forward lunges", "Incline walk", "Walk at comfortable pace", "Push-ups", "Endurance walking",
            "Recovery walk", "Slow paced walking", "Walking and breath deep", "Quick walking", "High intensity walk and breath deep",
            "Steady walk", "Quick walk", "Quick walk and breath deep", "Full body strectching", "Fast Walking", "Moderate Walking",
            "Warm- up", "Easy stroll", "Walking Lunges", "Cool- down", "Planks", "Stroll", "Easy paced walking", "Squats", "Warm up",
            "Moderate walk", "Air squats", "Knee push ups", "Speed walk", "March in place", "Jog in place", "Jumping jacks", "High knees",
            "Butt kicks", "Mountain climber"

    };

    /**
     * Parallel to exerciseNames: metValues[i] is the value for exerciseNames[i], so adding or
     * removing a name needs the same edit here at the same index.
     */
    float[] metValues = {
            2.3f, 3.5f, 3.5f, 1.0f, 3.5f, 9.5f, 4.3f, 2.3f, 2.8f,
            2.0f, 3.5f, 7.0f, 2.9f, 2.0f, 3.8f, 1.0f, 1.0f, 2.3f,
            3.8f, 3.0f, 8.3f, 4f, 2.3f, 3.8f, 5.3f, 5.3f,
            3.3f, 4.3f, 2.5f, 1.0f, 4.3f, 4.0f, 2f, 3.0f, 8f,
            9.5f, 3.5f, 5.3f, 3.3f, 3.0f, 3.8f, 5.3f, 2.0f, 8f,
            8f, 6f, 2f, 3.5f, 7f, 8.3f, 3f, 7f, 7f, 4f, 7f,
            3.5f, 2.3f, 2.0f, 3.8f, 1f, 3.0f, 2.0f, 2.5f, 5.0f,
            2.3f, 3.5f, 8f, 6f, 6.5f, 4.5f, 8f, 8f, 6.5f, 3.8f, 8f
    };

    /**
     * Used when the current title is not in the table, and also as the fallback when metValueSum
     * has never been written.
     */
    float defaultMetValue = 4.3f;

    /**
     * Serves only as a factor in the energy formula in the click handler.
     */
    float bodyWeightConstant = 1493f;


    @Override
    public int getItemCount()
    {
        return exercises.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ExerciseBottomSheetViewHolder holder, int position)
    {
        // The card whose position matches the stored current exercise is tinted, and every other
        // bound card is set to white, which also clears the tint from a recycled view.
        if(position == preferences.getInt("currentExercisePosition", 0)) {
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.card_background_color));
        } else {
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.white));
        }
        if(position < exercises.size()) {
            ExerciseItem item = exercises.get(position);
            holder.titleView.setText(exercises.get(position).getTitle());

            // Durations are in seconds: 120 shows "2 min", 90 shows "1 min 30 sec" and 45 shows
            // "45 sec"; 0 and exactly 60 take the first branch and give "0 min" and "1 min".
            if(exercises.get(position).getDuration() % 60 == 0)
                holder.durationView.setText((exercises.get(position).getDuration()) / 60 + " min");
            else
            if((int)exercises.get(position).getDuration() > 60)
                holder.durationView.setText((exercises.get(position).getDuration()) / 60 + " min " + ((exercises.get(position).getDuration()) % 60) + " sec");
            else
                holder.durationView.setText((exercises.get(position).getDuration()) % 60 + " sec");

        } else {
            if((position == exercises.size()) && repeatCount > 0)
            {
                holder.titleView.setText(context.getString(R.string.repeat_the_pack));
                holder.durationView.setText(context.getResources().getQuantityString(R.plurals.times, repeatCount, repeatCount));
            }
        }

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // This block reads the stored position before the second block overwrites it, so
                // the time credited belongs to the exercise being left, not to the one tapped.
                try
                {
                    List<String> exerciseNamesList = Arrays.asList(exerciseNames);
                    String exercise = exercises.get(preferences.getInt("currentExercisePosition", 0)).getTitle();
                    // Is -1 when the title is not in the table, which sends the lookup below to
                    // the default value.
                    int currentExercisePos = exerciseNamesList.indexOf(exercise);
                    // remaining seconds of the exercise that is left
                    long exerciseDuration = exercises.get(preferences.getInt("currentExercisePosition", 0)).getDuration() - preferences.getInt("currentDuration", 0);
                    float metValue = preferences.getFloat("metValueSum", defaultMetValue);

                    // Only a positive remainder adds energy; a zero or negative remainder leaves
                    // metValueSum unchanged.
                    if (exerciseDuration > 0) {
                        float individualMetValue;
                        if (currentExercisePos >= 0 && currentExercisePos < metValues.length) {
                            individualMetValue = metValues[currentExercisePos];
                            // Example: a value of 3.5 with 60 seconds left gives 1493 × 3.5 / 24 ×
                            // 60 / 3600 ≈ 3.63, which is added to the sum.
                            float energyBurnedInKcal = (bodyWeightConstant * individualMetValue / 24f * exerciseDuration) / 3600f;
                            metValue += energyBurnedInKcal;
                            preferences.edit().putFloat("metValueSum", metValue).apply();
                        } else {
                            // Handle the case where the exercise has no entry in the table
                            individualMetValue = defaultMetValue;
                            float energyBurnedInKcal = (bodyWeightConstant * individualMetValue / 24f * exerciseDuration) / 3600f;
                            metValue += energyBurnedInKcal;
                            preferences.edit().putFloat("metValueSum", metValue).apply();
                        }
                    }

                    Log.d("dataMetVa", "currentExercisePos: " + preferences.getInt("currentExercisePosition", 0) + " exercise name: " + exercise);
                    Log.d("dataMetVa", "met val individual: " + (currentExercisePos >= 0 && currentExercisePos < metValues.length ? metValues[currentExercisePos] : defaultMetValue));
                    Log.d("dataMetVa", "exercise duration: " + exerciseDuration);
                    Log.d("dataMetVa", "metvalue: " + preferences.getFloat("metValueSum", defaultMetValue));

                    //the updated total workout time is obtained by adding the time spent in the exercise
                    long updatedTotalWorkoutTime = preferences.getLong("totalWorkoutTime", 0) + exerciseDuration;
                    // Runs whatever the sign of the remainder, outside the positive check that
                    // guards the energy sum.
                    preferences.edit().putLong("totalWorkoutTime", updatedTotalWorkoutTime).apply();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                try
                {
                    Log.d("bottomsheetdata", " position in adapter : " + position);
                    // The timer may not exist yet, so it is cancelled only when set; this stops
                    // the old exercise's countdown before the new one is shown.
                    if(activity.exerciseTimer != null) {
                        activity.exerciseTimer.cancel();
                    }
                    callback.dismiss();
                    // These writes come before updateExerciseUi because apply updates the
                    // in-memory values at once, so the activity reads the new position even before
                    // the disk write finishes.
                    preferences.edit().putInt("currentExercisePosition", position).apply();
                    // Setting currentDuration to the full length means a second tap before the
                    // activity changes it computes a remainder of 0, so nothing more is credited.
                    preferences.edit().putInt("currentDuration", (int) exercises.get(position).getDuration()).apply();
                    preferences.edit().putBoolean("isPlaying", true).apply();
                    // Set true here and reset to false by the list screen before each new workout.
                    preferences.edit().putBoolean("fromBottomSheet", true).apply();
                    activity.updateExerciseUi();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }

            }
        });
    }

    @NonNull
    @Override
    public ExerciseBottomSheetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_item_layout, parent, false);
        // Uses the same preference file, named after the package, that the list screen writes.
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return new ExerciseBottomSheetViewHolder(itemView);
    }
}
