/*
 * Checks the course list when it is reached through MainActivity's bottom navigation rather than
 * its own activity. setUp starts StubServers and stores "en" as courseLangs. openCoursesTab builds
 * MainActivity, idles the main looper, selects the courses item on nav_view_keto and idles again,
 * so the navigation and the fragment's view creation run. One test waits for the fetched list. The
 * other removes the active network and checks that cancelling the no-internet dialog sends both
 * navController and the bottom bar back to the home tab.
 */
package com.ixnonor.crafts.diet_list;

import static com.ixnonor.crafts.diet_list.PlanScreens.prefs;
import static com.ixnonor.crafts.diet_list.PlanScreens.texts;
import static com.ixnonor.crafts.diet_list.PlanScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixnonor.crafts.StubServers;
import com.ixnonor.crafts.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import vegan.meal.planner.plants.R;

/** The course list as MainActivity's courses tab. */
@RunWith(RobolectricTestRunner.class)
public class DietListTabTest {

    @Before
    public void setUp() {
        StubServers.start();
        prefs().edit().putString("courseLangs", "en").apply();
    }

    private static MainActivity openCoursesTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling before the tab switch lets the start destination finish loading first.
        shadowOf(Looper.getMainLooper()).idle();
        ((BottomNavigationView) main.findViewById(R.id.nav_view_keto)).setSelectedItemId(R.id.dietListFragment);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void theCoursesTabShowsTheFetchedCourseList() {
        MainActivity main = openCoursesTab();
        assertEquals(R.id.dietListFragment, main.navController.getCurrentDestination().getId());

        RecyclerView list = main.findViewById(R.id.dietListRv);
        // The list fills asynchronously, so waitFor polls until a fetched plan title is shown
        // before the other title is checked.
        waitFor(() -> texts(list).contains("Plant protein"));
        assertTrue(texts(list).contains("Vegan starter week"));
    }

    @Test
    public void offlineCancelReturnsToTheHomeTab() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat the device as offline, so the no-internet
        // dialog appears when the tab opens.
        shadowOf(cm).setActiveNetworkInfo(null);

        MainActivity main = openCoursesTab();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.no_internet), shadowOf(dialog).getMessage().toString());

        // The negative button is the dialog's cancel. Idling runs the navigation it triggers, and
        // then both the destination and the selected bar item must be the home tab.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.newTrackHomeFragment, main.navController.getCurrentDestination().getId());
        assertEquals(R.id.newTrackHomeFragment, ((BottomNavigationView) main.findViewById(R.id.nav_view_keto)).getSelectedItemId());
    }
}
