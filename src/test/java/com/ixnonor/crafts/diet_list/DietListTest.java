/*
 * Covers CourseSelectActivity's plan list: fetching and caching it, opening a plan, showing a
 * cached list first, per-course caches stored under dietListJson_ plus the course id, the course
 * picker shown when courseVisibility is set, and the offline retry dialog. openList builds the
 * activity and returns dietListRv. Checks go through PlanScreens.waitFor because the fetch answers
 * asynchronously. The cached JSON used here has the shape home.plans[].name.
 */
package com.ixnonor.crafts.diet_list;

import static com.ixnonor.crafts.diet_list.PlanScreens.clickableShowing;
import static com.ixnonor.crafts.diet_list.PlanScreens.layout;
import static com.ixnonor.crafts.diet_list.PlanScreens.prefs;
import static com.ixnonor.crafts.diet_list.PlanScreens.texts;
import static com.ixnonor.crafts.diet_list.PlanScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.StubServers;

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

@RunWith(RobolectricTestRunner.class)
public class DietListTest {

    /**
     * The two courses as stored in courseVisibility. The keto course at index 1 is the one the
     * switch test taps.
     */
    private static final String COURSES = "[{\"name\":\"Plant basics\",\"package_name\":\"vegan.meal.planner.plants\"},"
            + "{\"name\":\"Keto in 7 days\",\"package_name\":\"keto.weightloss.diet.plan\"}]";

    @Before
    public void setUp() {
        StubServers.start();
    }

    private static RecyclerView openList() {
        CourseSelectActivity activity = Robolectric.buildActivity(CourseSelectActivity.class).setup().get();
        return activity.findViewById(R.id.dietListRv);
    }

    @Test
    public void courseListIsFetchedShownAndCached() {
        RecyclerView list = openList();
        waitFor(() -> texts(list).contains("Plant protein"));

        List<String> shown = texts(list);
        assertTrue(shown.contains("Vegan starter week"));
        assertTrue(shown.contains("Beans, lentils and tofu every day."));
        // Without courseVisibility, course names are not shown above the plans.
        assertFalse(shown.contains("Plant basics"));
        assertEquals(View.GONE, list.getRootView().findViewById(R.id.dietListProgress).getVisibility());
        // The fetched answer is stored under dietListJson when no course is chosen.
        assertTrue(prefs().getString("dietListJson", "").contains("Plant protein"));
    }

    @Test
    public void aPlanOpensItsPage() throws Exception {
        RecyclerView list = openList();
        waitFor(() -> texts(list).contains("Vegan starter week"));

        // Tapping a plan starts DietExploreActivity with its name, its package_name as appName,
        // "all" and its full JSON (two lessons) as dietData, and stores the plan's image under
        // imageTop.
        clickableShowing(list, "Vegan starter week").performClick();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DietExploreActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Vegan starter week", next.getStringExtra("dietName"));
        assertEquals("vegan.starter.week", next.getStringExtra("appName"));
        assertEquals("all", next.getStringExtra("youOrAll"));
        assertEquals(2, new JSONObject(next.getStringExtra("dietData")).getJSONArray("lessons").length());
        assertEquals("https://images.example/plans/starter.jpg", prefs().getString("imageTop", ""));
    }

    @Test
    public void cachedListShowsFirstAndTheAnswerOnlyRefreshesTheCache() {
        // The cached list is drawn before any answer arrives, and layout is needed so its rows are
        // attached. Once the fetch rewrites the cache, the list still shows the cached plan and
        // not the fetched ones, so the answer only updates storage.
        prefs().edit().putString("dietListJson", "{\"home\":{\"plans\":[{\"name\":\"Cached plan\"}]}}").apply();

        RecyclerView list = openList();
        layout(list);
        assertTrue(texts(list).contains("Cached plan"));

        waitFor(() -> prefs().getString("dietListJson", "").contains("Plant protein"));
        List<String> shown = texts(list);
        assertTrue(shown.contains("Cached plan"));
        assertFalse(shown.contains("Plant protein"));
    }

    @Test
    public void aChosenCoursesCachedListShowsWithoutTheHomeCache() {
        // With currentCourseId set, the list is read from that course's key instead of
        // dietListJson, the progress view is already hidden, and the refresh writes back to the
        // same course key.
        prefs().edit().putString("currentCourseId", "keto.weightloss.diet.plan")
                .putString("dietListJson_keto.weightloss.diet.plan", "{\"home\":{\"plans\":[{\"name\":\"Cached keto plan\"}]}}").apply();

        RecyclerView list = openList();
        assertTrue(texts(list).contains("Cached keto plan"));
        assertEquals(View.GONE, list.getRootView().findViewById(R.id.dietListProgress).getVisibility());
        waitFor(() -> prefs().getString("dietListJson_keto.weightloss.diet.plan", "").contains("Keto basics"));
    }

    @Test
    public void visibleCoursesHeadTheListAndATapSwitchesToThatCoursesPlans() {
        // Setting courseVisibility puts the course names at the head of the list.
        prefs().edit().putString("courseVisibility", COURSES).apply();
        RecyclerView list = openList();
        waitFor(() -> texts(list).contains("Plant protein"));
        assertTrue(texts(list).contains("Plant basics"));

        // Tapping a course stores its id, its index 1 and its name, then restarts MainActivity
        // with fromCourseSelect.
        clickableShowing(list, "Keto in 7 days").performClick();

        assertEquals("keto.weightloss.diet.plan", prefs().getString("currentCourseId", ""));
        assertEquals(1, prefs().getInt("currentCourseIdPos", -1));
        assertEquals("Keto in 7 days", prefs().getString("currentCourseName", ""));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.ixnonor.crafts.activity.MainActivity", next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fromCourseSelect", false));

        // A new list built after the switch fetches and caches the keto course's plans instead of
        // the default ones.
        RecyclerView courseList = openList();
        waitFor(() -> texts(courseList).contains("Keto basics"));
        assertFalse(texts(courseList).contains("Plant protein"));
        assertTrue(prefs().getString("dietListJson_keto.weightloss.diet.plan", "").contains("Keto basics"));
    }

    @Test
    public void offlineAsksToRetryAndRetryLoadsOnceOnline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be put back before retrying.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);

        RecyclerView list = openList();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_internet), shadowOf(dialog).getMessage().toString());

        // The network is restored before Retry is clicked, so the retried load finds a connection
        // and fills the list.
        shadowOf(cm).setActiveNetworkInfo(online);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> texts(list).contains("Plant protein"));
    }
}
