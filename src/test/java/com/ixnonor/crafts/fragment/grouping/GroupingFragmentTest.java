/*
 * Robolectric tests for the grouping tab of MainActivity. Each test seeds the cached groups JSON
 * under "groupingDatas", opens the tab through the bottom navigation and reads the rows of its
 * RecyclerView. The first test checks that a tapped app card starts OtherAppsActivity. The second
 * checks that the answer fetched while the tab is open only replaces the stored JSON: the current
 * list keeps the cached group, and the next opening shows the stored groups.
 */
package com.ixnonor.crafts.fragment.grouping;

import static com.ixnonor.crafts.fragment.newTracking.HomeScreens.find;
import static com.ixnonor.crafts.fragment.newTracking.HomeScreens.prefs;
import static com.ixnonor.crafts.fragment.newTracking.HomeScreens.row;
import static com.ixnonor.crafts.fragment.newTracking.HomeScreens.texts;
import static com.ixnonor.crafts.fragment.newTracking.HomeScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixnonor.crafts.StubServers;
import com.ixnonor.crafts.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vegan.meal.planner.plants.R;

/** GroupingFragment, MainActivity's more-apps tab: groups and their apps; an app opens OtherAppsActivity. */
@RunWith(RobolectricTestRunner.class)
public class GroupingFragmentTest {

    /**
     * One group, "Yoga", holding one app. The server groups ("Cooking", "Fitness") differ from it,
     * so seeing "Keto Recipes" in the prefs proves the fetch has finished.
     */
    private static final String CACHED = "{\"home\":{\"groups\":[{\"id\":\"9\",\"name\":\"Yoga\",\"shortDescription\":\"Stretch daily\","
            + "\"apps\":[{\"id\":\"91\",\"name\":\"Yoga Flow\",\"packageName\":\"yoga.flow.app\",\"color\":\"#3F51B5\"}]}]}}";

    private MainActivity main;

    @Before
    public void setUp() {
        StubServers.start();
    }

    /**
     * Builds a new MainActivity on every call, so a second call reads whatever the prefs hold at
     * that moment.
     */
    private RecyclerView openTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the start's posted work finish before the tab is switched, so the selection is not
        // overtaken by it.
        shadowOf(Looper.getMainLooper()).idle();
        ((BottomNavigationView) main.findViewById(R.id.nav_view_keto)).setSelectedItemId(R.id.groupingFragment);
        shadowOf(Looper.getMainLooper()).idle();
        // Fails early if the tab switch did not reach the grouping destination, before any rows
        // are read.
        assertEquals(R.id.groupingFragment, main.navController.getCurrentDestination().getId());
        while (shadowOf(main).getNextStartedActivity() != null) ; // what the start itself opened
        // Each later getNextStartedActivity call then returns only what a tap started.
        return main.findViewById(R.id.groupingRecyclerView);
    }

    @Test
    public void theTabShowsTheGroupsAndAnAppOpensItsPage() throws Exception {
        // Uses commit rather than apply so the JSON is written before the fragment reads it.
        prefs().edit().putString("groupingDatas", CACHED).commit();
        RecyclerView list = openTab();
        View group = row(list, 0);
        assertTrue(texts(group).containsAll(java.util.Arrays.asList("Yoga", "Stretch daily", "Yoga Flow")));

        // Searches only inside the group row for the card that shows "Yoga Flow".
        find(group, R.id.GroupingHomeCard, "Yoga Flow").performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(OtherAppsActivity.class.getName(), open.getComponent().getClassName());
        // The extra carries the app's package name, not its shown name.
        assertEquals("yoga.flow.app", open.getStringExtra("appName"));
    }

    @Test
    public void cachedGroupsStayOnScreenWhileTheFreshAnswerIsOnlyStored() throws Exception {
        prefs().edit().putString("groupingDatas", CACHED).commit();
        RecyclerView list = openTab();
        waitFor(() -> prefs().getString("groupingDatas", "").contains("Keto Recipes"));
        shadowOf(Looper.getMainLooper()).idle();
        // Still one row: the fresh answer was stored, but the open list was not rebuilt from it.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(texts(row(list, 0)).contains("Yoga"));

        // the next opening shows the stored answer: both server groups, each with its apps
        list = openTab();
        // Two rows now, one per server group, in the server's order.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(texts(row(list, 0)).containsAll(java.util.Arrays.asList("Cooking", "Keto Recipes", "Salad Recipes")));
        assertTrue(texts(row(list, 1)).containsAll(java.util.Arrays.asList("Fitness", "Aerobics")));
    }
}
