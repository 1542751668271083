/*
 * Robolectric tests for the workout timer screen. setUp resets the workout-progress prefs. open()
 * encodes items with joinExercises into the exercises extra, together with a loop count and a pack
 * name. advance() moves the main looper clock so the countdowns tick. The tests check the timer
 * text, the foreground service started for each exercise, the finish screen after the last
 * exercise and loops, pause and resume, jumping from the list sheet, and the totals written to
 * totalWorkoutTime and metValueSum.
 */
package com.ixnonor.crafts.exercise_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import app.dietplan.ExerciseItem;
import vegan.meal.planner.plants.R;

@RunWith(RobolectricTestRunner.class)
public class ExerciseActivityTest {

    /**
     * Both fields are set fresh before each test.
     */
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The file is named after the package, so this is the store the activity reads and writes.
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        // as ExerciseListActivity leaves them before it opens the workout
        prefs.edit().putInt("currentExercisePosition", 0).putInt("currentDuration", 0).putLong("totalWorkoutTime", 0)
                .putFloat("metValueSum", 0).putBoolean("isPlaying", false).apply();
    }

    private static ExerciseItem item(String title, long seconds) {
        // Only the title and the seconds vary; the other arguments are fixed placeholders.
        return new ExerciseItem(title, seconds, "v", false, "d", 1, "c", 0);
    }

    private ExerciseActivity open(int loop, ExerciseItem... items) {
        Intent intent = new Intent(app, ExerciseActivity.class);
        intent.putExtra("exercises", ExerciseItem.Companion.joinExercises(Arrays.asList(items)));
        intent.putExtra("loop", loop);
        intent.putExtra("pack_name", "Morning walk");
        // setup() runs create, start and resume, so the first exercise is already shown and its
        // countdown running.
        return Robolectric.buildActivity(ExerciseActivity.class, intent).setup().get();
    }

    private static void advance(long millis) {
        // This idles the main looper while moving its clock forward, so every posted tick due
        // inside the window runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(ExerciseActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** kcal of `seconds` at a MET value, as the app counts it (1493 / 24 = body weight in kg). */
    private static float kcal(float met, long seconds) {
        // For example, kcal(7.0, 3) = 1493 * 7 / 24 * 3 / 3600 ≈ 0.3629.
        return (1493f * met / 24f * seconds) / 3600f;
    }

    @Test
    public void runsTheExercisesOneAfterAnotherThenOpensTheFinishScreen() {
        ExerciseActivity activity = open(0, item("Jogging", 3), item("Side steps", 2));
        assertEquals("Jogging", text(activity, R.id.exerciseNameText));
        // The timer shows the remaining seconds as mm:ss, so 3 s reads 00:03.
        assertEquals("00:03", text(activity, R.id.exerciseTimerText));
        assertEquals("1 / 2", text(activity, R.id.exerciseCountText));
        // A service is started for each exercise, carrying its name.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ForegroundService.class.getName(), service.getComponent().getClassName());
        assertEquals("Jogging", service.getStringExtra("walkingName"));

        advance(1000);
        assertEquals("00:02", text(activity, R.id.exerciseTimerText));
        // 1000 + 2100 = 3100 ms passes Jogging's 3 s, and the extra 100 ms lets the tick at the
        // boundary run.
        advance(2100);
        assertEquals("Side steps", text(activity, R.id.exerciseNameText));
        assertEquals("2 / 2", text(activity, R.id.exerciseCountText));
        assertEquals("Side steps", shadowOf(app).getNextStartedService().getStringExtra("walkingName"));
        // No finish screen has opened while the second exercise is still running.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // 5100 ms in all passes the 3 + 2 = 5 s of the pack.
        advance(2000);
        Intent finish = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExerciseFinishActivity.class.getName(), finish.getComponent().getClassName());
        assertEquals("Morning walk", finish.getStringExtra("pack_name"));
        assertTrue(activity.isFinishing());
        // The foreground service is stopped when the workout finishes.
        assertEquals(ForegroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Jogging is in the MET table (7.0); an exercise that is not gets the default 4.3
        assertEquals(5, prefs.getLong("totalWorkoutTime", 0));
        // Worked total: 0.3629 + kcal(4.3, 2) ≈ 0.1486 gives ≈ 0.5115 kcal, checked to 1e-4.
        assertEquals(kcal(7.0f, 3) + kcal(4.3f, 2), prefs.getFloat("metValueSum", 0), 1e-4);
    }

    @Test
    public void loopRunsThePackAgainBeforeTheEnd() {
        // With loop 2 and a 2 s Plank, after 2.1 s Plank is shown again with a full 00:02, so the
        // pack runs twice here.
        ExerciseActivity activity = open(2, item("Plank", 2));
        advance(2100);
        assertEquals("Plank", text(activity, R.id.exerciseNameText));
        assertEquals("00:02", text(activity, R.id.exerciseTimerText));
        assertNull(shadowOf(activity).getNextStartedActivity());
        advance(2000);
        assertEquals(ExerciseFinishActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Two runs of 2 s give 4 s.
        assertEquals(4, prefs.getLong("totalWorkoutTime", 0));
    }

    @Test
    public void pauseStopsTheTimerUntilResumed() {
        ExerciseActivity activity = open(0, item("Plank", 30));
        // After 5 s of 30 s, the timer is paused for 10 s and stays at 00:25; after resuming, 3
        // more seconds bring it to 00:22.
        advance(5000);
        activity.findViewById(R.id.pauseButton).performClick();
        advance(10000);
        assertEquals("00:25", text(activity, R.id.exerciseTimerText));
        activity.findViewById(R.id.pauseButton).performClick();
        advance(3000);
        assertEquals("00:22", text(activity, R.id.exerciseTimerText));
    }

    @Test
    public void listSheetTapJumpsToTheExerciseAndCountsTheTimeLeftBehind() {
        ExerciseActivity activity = open(0, item("Jogging", 60), item("Plank", 30), item("Squats", 20));
        // The list is opened 10 s into the 60 s Jogging.
        advance(10000);
        activity.findViewById(R.id.exerciseListButton).performClick();
        // The idle lets the sheet fragment be added and its view created.
        shadowOf(Looper.getMainLooper()).idle();
        ExerciseListSheet sheet = (ExerciseListSheet) activity.getSupportFragmentManager().findFragmentByTag("exerciseList");
        RecyclerView list = sheet.getView().findViewById(R.id.itemsRecyclerView);
        // The list is laid out by hand because findViewHolderForAdapterPosition returns null for
        // rows that were never laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1200);
        assertEquals(3, list.getAdapter().getItemCount());
        View squats = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Squats", ((TextView) squats.findViewById(R.id.titleTextView)).getText().toString());

        // This taps the card of the row at position 2.
        squats.findViewById(R.id.exerciseCardView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, prefs.getInt("currentExercisePosition", -1));
        // Only the 10 s spent on Jogging are counted, and the 50 s it had left are not; its kcal
        // is kcal(7.0, 10) ≈ 1.2096.
        assertEquals(10, prefs.getLong("totalWorkoutTime", 0));
        assertEquals(kcal(7.0f, 10), prefs.getFloat("metValueSum", 0), 1e-4);
        assertEquals("Squats", text(activity, R.id.exerciseNameText));
        assertEquals("00:20", text(activity, R.id.exerciseTimerText));
        // The sheet has been dismissed: it is either gone from the manager or no longer added.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("exerciseList") == null || !sheet.isAdded());
        // Squats' 20 s plus 100 ms finish the workout, giving a total of 10 + 20 = 30 s.
        advance(20100);
        assertEquals(ExerciseFinishActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(30, prefs.getLong("totalWorkoutTime", 0));
    }
}
