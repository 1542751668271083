/*
 * Checks the cancel button of the premium message dialog for a plan. Cancel closes the dialog and
 * starts SecondMainActivity for that plan. It picks the learning player and the saved lesson when
 * the package-named preferences hold progress for the same plan name. Each test builds a bare
 * activity and a dialog over a list of chapters, and the cancel helper returns the intent the
 * click started.
 */
package com.ixnonor.crafts.onboarding_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.ixnonor.crafts.activity.SecondMainActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.premium.dialog.PremiumMessageDialog;
import vegan.meal.planner.plants.R;

/** The premium message of a plan: going on to the plan's player (buying: DietExploreTest). */
@RunWith(RobolectricTestRunner.class)
public class PremiumMessageDialogTest {

    private Activity activity;
    private SharedPreferences prefs;
    private PremiumMessageDialog dialog;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        // Two chapters with videos v1 and v2 at positions 0 and 1, which the resume tests expect
        // back as videoPos.
        JSONArray chapters = new JSONArray("[{\"video\":\"v1\",\"title\":\"Day 1\",\"thumbnailUrl\":\"https://images.example/1.png\",\"description\":\"d1\"},"
                + "{\"video\":\"v2\",\"title\":\"Day 2\",\"thumbnailUrl\":\"https://images.example/2.png\",\"description\":\"d2\"}]");
        dialog = new PremiumMessageDialog(activity, "Vegan starter week", chapters, activity, 600);
    }

    /**
     * Showing the dialog first makes its views exist for findViewById. Idling the main looper lets
     * posted work run before the started intent is read. With nothing started, Robolectric returns
     * null here.
     */
    private Intent cancel() {
        dialog.show();
        dialog.findViewById(R.id.tvCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void cancelOpensThePlanInThePlayer() {
        Intent player = cancel();

        assertFalse(dialog.isShowing());
        assertEquals(SecondMainActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getBooleanExtra("playerYogafragment", false));
        assertEquals("Vegan starter week", player.getStringExtra("category"));
        assertEquals("Vegan starter week", prefs.getString("currentPlanName", ""));
    }

    @Test
    public void cancelResumesTheSavedLessonOfALearningPlan() {
        // This saved progress, whose currentPlanName equals the dialog's plan, is what turns
        // cancel from the yoga player of the first test into the learning player.
        prefs.edit().putString("firstVideoUrl", "a").putString("secondVideoUrl", "b")
                .putString("currentPlanName", "Vegan starter week").putString("currentVideoId", "v2").apply();

        Intent player = cancel();

        assertTrue(player.getBooleanExtra("playerLearningfragment", false));
        assertEquals("v2", player.getStringExtra("code"));
        assertEquals("Day 2", player.getStringExtra("title"));
        // v2 is the second chapter, so its index 1 comes back as videoPos, and the title comes
        // from that chapter's entry.
        assertEquals(1, player.getIntExtra("videoPos", -1));
    }

    @Test
    public void cancelResumesASavedLessonThatHasNoPictureOrText() throws Exception {
        // The chapters have no thumbnailUrl or description. The resume lookup must still find v2
        // at index 1 and also store that index under currentVideoPos.
        dialog = new PremiumMessageDialog(activity, "Vegan starter week",
                new JSONArray("[{\"video\":\"v1\",\"title\":\"Day 1\"},{\"video\":\"v2\",\"title\":\"Day 2\"}]"), activity, 600);
        prefs.edit().putString("firstVideoUrl", "a").putString("secondVideoUrl", "b")
                .putString("currentPlanName", "Vegan starter week").putString("currentVideoId", "v2").apply();

        Intent player = cancel();

        assertEquals("v2", player.getStringExtra("code"));
        assertEquals(1, player.getIntExtra("videoPos", -1));
        assertEquals(1, prefs.getInt("currentVideoPos", -1));
    }
}
