/*
 * Robolectric tests for a pack's exercise list screen. pack() builds a Subscription from JSON with
 * Gson. open() passes it as pack_extra together with a premium flag string, the pack name and a
 * day number, then starts the activity. The tests cover the title and row texts including a
 * trailing repeat row, and the music button. They also cover the start button on a free pack,
 * which sends the exercises, loop and name to ExerciseActivity and resets the progress prefs, and
 * the premium button, which leads to onboarding.
 */
package com.ixnonor.crafts.exercise_list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.ixnonor.crafts.exercise_activity.ExerciseActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.dietplan.ExerciseItem;
import app.onboarding2.Subscription;
import vegan.meal.planner.plants.R;

@RunWith(RobolectricTestRunner.class)
public class ExerciseListActivityTest {

    /** A pack as the app would hand it over: Subscription's getters read as title, image, loop, ... */
    static Subscription pack(int loop) {
        // period carries the loop count shown in the repeat row and sent as the loop extra; the
        // entries are two exercises of 60 s and 90 s, and the second has an empty description.
        return new Gson().fromJson("{\"price\":\"Morning walk\",\"productId\":\"https://images.example/wellness/Packs/walk.png\","
                + "\"period\":" + loop + ",\"expiry\":300,\"active\":false,\"entries\":["
                + "{\"title\":\"Warm-up\",\"duration\":60,\"video\":\"v1\",\"desc\":\"Loosen up\",\"loop\":1,\"code\":\"w1\",\"pC\":0},"
                + "{\"title\":\"Jogging\",\"duration\":90,\"video\":\"v2\",\"desc\":\"\",\"loop\":1,\"code\":\"j1\",\"pC\":2}]}", Subscription.class);
    }

    static ExerciseListActivity open(Subscription pack, String premium) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExerciseListActivity.class);
        intent.putExtra("pack_extra", pack);
        // The premium flag is passed as the string "true" or "false", not as a boolean.
        intent.putExtra("itemPremium", premium);
        intent.putExtra("pack_name", "Morning walk");
        // The day number 4 ends up stored as dateClicked when Start is tapped.
        intent.putExtra("noOfDaysVal", 4);
        ExerciseListActivity activity = Robolectric.buildActivity(ExerciseListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsThePackWithItsExercisesAndRepeatRow() {
        ExerciseListActivity activity = open(pack(2), "false");
        assertEquals("Morning walk", ((CollapsingToolbarLayout) activity.findViewById(R.id.collapsing_toolbar)).getTitle().toString());
        RecyclerView list = activity.findViewById(R.id.exercisesRecyclerView);
        // The list is laid out by hand so that view holders exist for positions 0 to 2.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        assertEquals("Warm-up", text(list, 0, R.id.titleTextView));
        // 60 s reads as "1 min" and 90 s as "1 min 30 sec".
        assertEquals("1 min", text(list, 0, R.id.durationTextView));
        assertEquals("Loosen up", text(list, 0, R.id.descriptionTextView));
        assertEquals("1 min 30 sec", text(list, 1, R.id.durationTextView));
        // An empty description hides the description view.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.descriptionTextView).getVisibility());
        // The repeat row comes after the last exercise and shows the loop count: 2 gives "2
        // times".
        assertEquals("Repeat the pack", text(list, 2, R.id.titleTextView));
        assertEquals("2 times", text(list, 2, R.id.durationTextView));
        // the repeat row has no description: neither the text nor the expand icon shows
        View repeatRow = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(View.GONE, repeatRow.findViewById(R.id.descriptionTextView).getVisibility());
        assertEquals(View.INVISIBLE, repeatRow.findViewById(R.id.expandCollapseIconImageView).getVisibility());
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void musicButtonOpensTheMusicApp() {
        ExerciseListActivity activity = open(pack(0), "false");
        activity.findViewById(R.id.musicButton).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        // The music app is chosen by a selector intent with CATEGORY_APP_MUSIC rather than by
        // naming an app.
        assertTrue(started.getSelector().hasCategory(Intent.CATEGORY_APP_MUSIC));
    }

    @Test
    public void startOnAFreePackOpensTheWorkoutWithItsExercises() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication().getPackageName(), Context.MODE_PRIVATE);
        // These are stale values from an earlier workout, which Start must reset.
        prefs.edit().putInt("currentExercisePosition", 3).putLong("totalWorkoutTime", 500).putFloat("metValueSum", 40f).apply();
        Subscription pack = pack(2);
        ExerciseListActivity activity = open(pack, "false");
        assertEquals(View.GONE, activity.findViewById(R.id.premiumStart).getVisibility());
        activity.findViewById(R.id.startButton).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExerciseActivity.class.getName(), started.getComponent().getClassName());
        List<ExerciseItem> sent = ExerciseItem.Companion.parseExercises(started.getStringExtra("exercises"));
        // Parsing the exercises extra must give back exactly the pack's entries.
        assertEquals(pack.getEntries(), sent);
        assertEquals(2, started.getIntExtra("loop", 0));
        assertEquals("Morning walk", started.getStringExtra("pack_name"));
        // The day number from the noOfDaysVal extra is saved for the finish screen.
        assertEquals(4, prefs.getInt("dateClicked", -1));
        // Position, total time and kcal are all reset to 0 before the workout opens.
        assertEquals(0, prefs.getInt("currentExercisePosition", -1));
        assertEquals(0, prefs.getLong("totalWorkoutTime", -1));
        assertEquals(0f, prefs.getFloat("metValueSum", -1), 0f);
    }

    @Test
    public void premiumPackOpensThePremiumPageInstead() {
        ExerciseListActivity activity = open(pack(0), "true");
        // On a premium pack the start button is hidden and premiumStart takes its place.
        assertEquals(View.GONE, activity.findViewById(R.id.startButton).getVisibility());
        activity.findViewById(R.id.premiumStart).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnBoardingMainActivity.class.getName(), started.getComponent().getClassName());
        // The extra's key and value are both fromCardView.
        assertEquals("fromCardView", started.getStringExtra("fromCardView"));
    }
}
