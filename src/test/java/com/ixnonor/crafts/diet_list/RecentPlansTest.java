/*
 * Robolectric tests for tapping a plan in the home screen's recent plans row. setUp starts the
 * stub servers and writes five plans into the cached dietListJson pref. openHome builds
 * MainActivity, adds a TrackingFragment over its content and returns the row's RecyclerView. The
 * first test checks the extras and the imageTop pref that a tap sets. The second removes the
 * network to get the no-internet dialog, then checks that its retry button opens the plan once the
 * network is back.
 */
package com.ixnonor.crafts.diet_list;

import static com.ixnonor.crafts.diet_list.PlanScreens.clickableShowing;
import static com.ixnonor.crafts.diet_list.PlanScreens.prefs;
import static com.ixnonor.crafts.diet_list.PlanScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.StubServers;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.tracking_fragment.TrackingFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import vegan.meal.planner.plants.R;

/**
 * The home screen's recent plans row (TrackingFragment in MainActivity), read from the cached course
 * list: three neighbouring plans around a daily random one, so with five plans the middle one always shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentPlansTest {

    /**
     * This runs before each test, so every test starts from the same five-plan cache.
     */
    @Before
    public void setUp() throws Exception {
        // The stub servers are started before any screen is built.
        StubServers.start();
        JSONArray plans = new JSONArray();
        for (int i = 0; i < 5; i++) {
            // Every field is built from the index, so a tapped plan's extras can be matched back
            // to index 2.
            plans.put(new JSONObject().put("name", "Plan " + i).put("package_name", "plan.p" + i)
                    .put("coverImage", "https://images.example/plans/p" + i + ".jpg").put("description", "About plan " + i));
        }
        // The JSON is nested as {"home":{"plans":[...]}}; apply() updates the in-memory prefs at
        // once, so the activity built next sees it.
        prefs().edit().putString("dietListJson", new JSONObject().put("home", new JSONObject().put("plans", plans)).toString()).apply();
    }

    private static RecyclerView openHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TrackingFragment home = new TrackingFragment();
        // commitNow attaches the fragment synchronously, and the idle after it lets posted list
        // updates run before getView() is read.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return home.getView().findViewById(R.id.recentPlanRv);
    }

    @Test
    public void aRecentPlanOpensItsPageWithItsExtras() throws Exception {
        RecyclerView row = openHome();
        List<String> shown = texts(row);
        // The message is the full list of shown texts, so a failure shows what appeared instead.
        assertTrue(shown.toString(), shown.contains("Plan 2"));

        // This clicks the innermost clickable view that shows "Plan 2".
        clickableShowing(row, "Plan 2").performClick();

        // Other activities may have been started while MainActivity was set up, so intents are
        // skipped until one targets DietExploreActivity; if none does, next is null and the test
        // fails below.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && !DietExploreActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals("Plan 2", next.getStringExtra("dietName"));
        assertEquals("plan.p2", next.getStringExtra("appName"));
        assertEquals("all", next.getStringExtra("youOrAll"));
        // dietData is a JSON string of the tapped plan; only its description is checked.
        assertEquals("About plan 2", new JSONObject(next.getStringExtra("dietData")).getString("description"));
        // The cover image is stored in prefs under imageTop rather than sent as an extra.
        assertEquals("https://images.example/plans/p2.jpg", prefs().getString("imageTop", ""));
    }

    @Test
    public void offlineTheTapAsksToRetryAndRetryOpensThePlanOnceOnline() {
        RecyclerView row = openHome();
        // The view is found while still online, and the same view is clicked later.
        View plan = clickableShowing(row, "Plan 2");
        // Draining the started-activity queue lets the later null check and lookup see only
        // intents from this test's taps.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network info is kept so it can be restored for the retry.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the tap must show the no_internet dialog and start nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        plan.performClick();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_internet), shadowOf(dialog).getMessage().toString());
        // null means no activity was started while offline.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        shadowOf(cm).setActiveNetworkInfo(online);
        // The network is restored before the positive button is pressed, and the idle lets a
        // posted start run before the queue is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DietExploreActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Plan 2", next.getStringExtra("dietName"));
    }
}
