/*
 * Robolectric tests for the workout finish screen. open() seeds finishedData, a JSON list of pack
 * names and days done, along with dateClicked, total seconds and kcal, then starts the activity
 * with a pack name and runs the main looper. The tests check the week title, the time in minutes
 * or seconds, the rounded kcal, the run of ticked days and the confetti. They also check the
 * rewritten finishedData, the Done and Share buttons, and that leaving early releases the voice
 * player.
 */
package com.ixnonor.crafts.exercise_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixnonor.crafts.GenericFileProviderTest;
import com.ixnonor.crafts.activity.MainActivity;

import nl.dionsegijn.konfetti.KonfettiView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import vegan.meal.planner.plants.R;

@RunWith(RobolectricTestRunner.class)
public class ExerciseFinishActivityTest {

    /**
     * TEXTS[i] and TICKS[i] are the number view and the tick view of the same day slot.
     */
    private static final int[] TEXTS = {R.id.dayOneText, R.id.dayTwoText, R.id.dayThreeText, R.id.dayFourText, R.id.dayFiveText, R.id.daySixText, R.id.daySevenText};
    private static final int[] TICKS = {R.id.dayOneTick, R.id.dayTwoTick, R.id.dayThreeTick, R.id.dayFourTick, R.id.dayFiveTick, R.id.daySixTick, R.id.daySevenTick};

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        // the applause and voice clips: Robolectric's player needs to be told how long a clip is
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    private ExerciseFinishActivity open(String finishedData, int dateClicked, long seconds, float kcal) {
        // The prefs are written before the activity is built, so its onCreate reads them.
        prefs.edit().putString("finishedData", finishedData).putInt("dateClicked", dateClicked)
                .putLong("totalWorkoutTime", seconds).putFloat("metValueSum", kcal).apply();
        Intent intent = new Intent(app, ExerciseFinishActivity.class).putExtra("pack_name", "Morning walk");
        ExerciseFinishActivity activity = Robolectric.buildActivity(ExerciseFinishActivity.class, intent).setup().get();
        // The idle runs UI work posted during setup before the tests read views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(ExerciseFinishActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int ticked(ExerciseFinishActivity activity) {
        int count = 0;
        for (int i = 0; i < 7; i++) {
            boolean tick = activity.findViewById(TICKS[i]).getVisibility() == View.VISIBLE;
            // For each day, either the tick shows and the day's number is GONE, or the number
            // shows and the tick does not.
            assertEquals("day " + (i + 1), tick, activity.findViewById(TEXTS[i]).getVisibility() == View.GONE);
            if (tick) {
                // count equals the index only if every earlier day was ticked, so the ticks must
                // be an unbroken run from day one.
                assertEquals("ticks run from day one", i, count);
                count++;
            }
        }
        return count;
    }

    @Test
    public void showsPackWeekTimeKcalAndTheDaysDone() throws Exception {
        // This pack's earlier entry is day 2, another pack's is day 6, and the day just done is 3.
        ExerciseFinishActivity activity = open("[{\"finishCatName\":\"Morning walk\",\"finishDay\":2},{\"finishCatName\":\"Evening yoga\",\"finishDay\":6}]", 3, 150, 12.6f);
        assertEquals("Morning walk week 1", text(activity, R.id.textViewPack));
        // 150 s is shown as 2 with the Min total label, compared with 45 s shown in seconds below.
        assertEquals("2", text(activity, R.id.totalWorkoutTime));
        assertEquals("Min total", text(activity, R.id.minTotal));
        // 12.6 kcal is shown rounded as 13.
        assertEquals("13", text(activity, R.id.caloriesBurned));
        // Day 3 ticks three days.
        assertEquals(3, ticked(activity));
        assertTrue(((KonfettiView) activity.findViewById(R.id.viewKonfetti)).isActive());
        // this pack's older day is replaced by the day just done; other packs keep theirs
        JSONArray saved = new JSONArray(prefs.getString("finishedData", ""));
        // Two entries remain, with the other pack first and this pack's updated entry last.
        assertEquals(2, saved.length());
        assertEquals("Evening yoga", saved.getJSONObject(0).getString("finishCatName"));
        assertEquals(3, saved.getJSONObject(1).getInt("finishDay"));
    }

    @Test
    public void weekAndTicksFollowTheDayDone() {
        // With no saved data, day 0 still shows week 1 with one tick.
        ExerciseFinishActivity first = open("", 0, 45, 3f);
        assertEquals("Morning walk week 1", text(first, R.id.textViewPack));
        assertEquals(1, ticked(first));
        // Under a minute, the time is shown in seconds with the Sec total label.
        assertEquals("45", text(first, R.id.totalWorkoutTime));
        assertEquals("Sec total", text(first, R.id.minTotal));

        ExerciseFinishActivity second = open("", 9, 600, 50f);
        // Day 9 falls in week 2 with two ticks, that is 9 − 7.
        assertEquals("Morning walk week 2", text(second, R.id.textViewPack));
        assertEquals(2, ticked(second));

        // another pack's later days don't count for this one
        ExerciseFinishActivity third = open("[{\"finishCatName\":\"Evening yoga\",\"finishDay\":12}]", 4, 600, 50f);
        // Day 4 gives week 1 with four ticks; the other pack's day 12 is ignored.
        assertEquals("Morning walk week 1", text(third, R.id.textViewPack));
        assertEquals(4, ticked(third));
    }

    @Test
    public void doneGoesBackToTheMainScreen() {
        ExerciseFinishActivity activity = open("", 1, 60, 5f);
        activity.findViewById(R.id.doneCardView).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // CLEAR_TOP clears the activities above MainActivity in the task.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void shareSendsAScreenshotThroughTheFileProvider() throws Exception {
        GenericFileProviderTest.forgetProviderRoots();
        // The permission is granted here, but the next test shows that sharing works without it.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ExerciseFinishActivity activity = open("", 1, 60, 5f);
        activity.findViewById(R.id.shareCardView).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The ACTION_SEND intent travels inside the chooser's EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(app.getPackageName()));
        Uri screenshot = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", screenshot.getScheme());
        // The authority is the package name plus a fixed suffix, and the screenshot sits under the
        // my_images path with a fixed file name.
        assertEquals(app.getPackageName() + ".my.package.name.provider", screenshot.getAuthority());
        assertTrue(screenshot.getPath().endsWith("my_images/Image_123.png"));
        // The share button stays visible after sharing.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shareCardView).getVisibility());
    }

    @Test
    public void shareNeedsNoStoragePermission() throws Exception {
        GenericFileProviderTest.forgetProviderRoots();
        ExerciseFinishActivity activity = open("", 1, 60, 5f);
        activity.findViewById(R.id.shareCardView).performClick();
        // null means no permission request was made before the chooser opened.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void leavingEarlyReleasesTheVoicePlayerWithoutACrash() {
        // No prefs are seeded; the screen is only built and left.
        ActivityController<ExerciseFinishActivity> screen = Robolectric.buildActivity(ExerciseFinishActivity.class,
                new Intent(app, ExerciseFinishActivity.class).putExtra("pack_name", "Morning walk")).setup();
        // The activity's player field is read directly so its state can be checked after destroy.
        MediaPlayer voice = screen.get().player;
        // as on a device: a call the player's state doesn't allow is an error, and on a released player it throws
        shadowOf(voice).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // The screen runs through pause, stop and destroy before the voice clip's delayed start.
        screen.pause().stop().destroy();
        // END is the MediaPlayer state after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(voice).getState());
        // the voice clip's turn comes after the screen is left early: no crash
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
    }
}
