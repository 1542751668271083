/*
 * Shared setup for the dashboard tests: prefs() and day() seed the package-named prefs file, and
 * open() builds a fresh MainActivity and commits a new TrackingFragment into it. The other helpers
 * read that fragment's views, so open() must run first.
 */
package com.ixnonor.crafts.tracking_fragment;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Shared steps: prefs as the app keeps them, the dashboard opened inside MainActivity, taps and lists. */
abstract class TrackingTestBase {

    MainActivity activity;
    TrackingFragment fragment;

    static SharedPreferences prefs() {
        Context c = RuntimeEnvironment.getApplication();
        return c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE);
    }

    /** The day stamp the dashboard keeps in its "...Clear" prefs; -1 = yesterday. */
    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, offset);
        // Calendar.add rolls the month and year over, so -1 on a year's first day gives the last
        // day of the year before.
        return new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(c.getTime());
    }

    TrackingFragment open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        fragment = new TrackingFragment();
        // commitNow adds the fragment at once; idle() then runs the work queued on the main
        // looper, so the views are filled before the test asserts.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    <T extends View> T view(int id) {
        return fragment.getView().findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The drawable resource an ImageView shows now. */
    int drawableOf(int id) {
        // Robolectric's shadow records the resource id the drawable was created from.
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    void tap(int id) {
        view(id).performClick();
        idle();
    }

    /** Lays a horizontal list out and returns its n-th card. */
    View card(int listId, int n) {
        RecyclerView list = view(listId);
        // Measuring and laying out at 4000 px wide makes the layout manager create the cards; a
        // card outside that width gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 4000, 1000);
        return list.getLayoutManager().findViewByPosition(n);
    }

    Intent nextStarted() {
        // Returns and consumes the next Intent the activity started, or null if there is none.
        return shadowOf(activity).getNextStartedActivity();
    }
}
