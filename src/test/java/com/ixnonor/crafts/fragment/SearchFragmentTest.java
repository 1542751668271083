/*
 * Checks the search screen inside MainActivity. Words placed in the activity's itemList fill the
 * result list, typing in the search box narrows that list, and tapping a result starts
 * SecondMainActivity on that word. Each test adds its words before navigating to the search
 * destination. It idles the main looper after the navigation and after each text change, so queued
 * work has run before any view is read.
 */
package com.ixnonor.crafts.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import vegan.meal.planner.plants.R;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    /** Typing filters the search words (any case, any part); a result opens its player page. */
    @Test
    public void searchFiltersAndAResultOpensThePlayer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The words go in before navigation; the count of 4 below shows the list starts unfiltered
        // with every one of them.
        activity.itemList.addAll(Arrays.asList("Breakfast", "Salads", "Smoothies", "green salad"));
        activity.navController.navigate(R.id.searchFragment2);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView results = activity.findViewById(R.id.recyclerView);
        assertEquals(4, results.getAdapter().getItemCount());

        ((EditText) activity.findViewById(R.id.search_box)).setText("SAL");
        shadowOf(Looper.getMainLooper()).idle();
        // SAL keeps Salads and green salad, so the match ignores case and may start mid-word.
        // Breakfast and Smoothies drop out, so 4 becomes 2.
        assertEquals(2, results.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.noresults).getVisibility());
        // Children follow the order of itemList, so child 0 is the matching word that came first.
        assertEquals("Salads", ((TextView) results.getChildAt(0)).getText().toString());
        assertEquals("green salad", ((TextView) results.getChildAt(1)).getText().toString());

        results.getChildAt(0).performClick();
        // getNextStartedActivity hands back the intent the click started; null would mean the
        // click started nothing.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SecondMainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("playercategoryfragment", false));
        assertEquals("Salads", started.getStringExtra("category"));
    }

    /** No match: the list empties and "no results" shows. */
    @Test
    public void noMatchShowsNoResults() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.itemList.addAll(Arrays.asList("Breakfast", "Salads"));
        activity.navController.navigate(R.id.searchFragment2);
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) activity.findViewById(R.id.search_box)).setText("pizza");
        shadowOf(Looper.getMainLooper()).idle();
        // pizza appears in neither word, so the adapter holds zero items and the empty-state view
        // shows instead of staying gone.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noresults).getVisibility());
    }
}
