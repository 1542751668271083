/*
 * Shared Robolectric helpers for the plan screen tests. prefs() returns the app's private
 * preferences, which tests use to seed the cached plan list. layout() runs the main looper and
 * lays a view out at a fixed 1080 x 6000 so list rows get bound. texts() and shownTexts() collect
 * visible TextView texts depth first, and clickableShowing() returns the deepest clickable view
 * whose visible subtree shows a given text. waitFor() polls a condition while running the main
 * looper, and the reading helpers give useful results only after layout has run.
 */
package com.ixnonor.crafts.diet_list;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helpers for the plan screens: prefs, laying out and reading views, waiting for answers. */
public final class PlanScreens {

    /**
     * Only static helpers live here, so the class is never instantiated.
     */
    private PlanScreens() {
    }

    public static SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        // The file is named after the package, so this is the same store that the app code under
        // test reads.
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    public static void layout(View view) {
        // Running pending main-looper tasks first lets posted adapter updates land before the view
        // is measured.
        shadowOf(Looper.getMainLooper()).idle();
        // Both specs are EXACTLY, and the tall 6000 px height lets more rows of a short list fit,
        // so a RecyclerView binds them instead of only a phone-screen's worth.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 6000);
    }

    /** Lays the view out and returns every text shown under it, depth first. */
    public static List<String> texts(View view) {
        layout(view);
        return shownTexts(view);
    }

    /** Every text shown under the view as it is laid out now, depth first. */
    public static List<String> shownTexts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // An INVISIBLE or GONE view ends the walk for its whole subtree, so text inside a hidden
        // parent is never reported.
        if (view.getVisibility() != View.VISIBLE) return;
        // Any TextView subclass, Button included, also adds its text here.
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            // Children are visited in index order, so the result is depth first in child order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The innermost clickable view that shows the text (a list row, a course chip). */
    public static View clickableShowing(View view, String text) {
        layout(view);
        View found = find(view, text);
        if (found == null) throw new AssertionError("nothing clickable shows " + text);
        return found;
    }

    /**
     * Children are searched before the view itself, so the deepest match wins: a clickable chip
     * inside a clickable row is returned, not the row.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        // Only views with a click listener can match, and collect() checks their whole visible
        // subtree, so the text may sit in a child TextView.
        if (view.hasOnClickListeners()) {
            List<String> shown = new ArrayList<>();
            collect(view, shown);
            // The whole text must match exactly; a substring does not count.
            if (shown.contains(text)) return view;
        }
        return null;
    }

    public static void waitFor(BooleanSupplier condition) {
        // There is a ten-second wall-clock deadline, with a check every 50 ms, so work finished on
        // other threads has time to post its results.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling before each check delivers results already posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // The condition never held within the deadline.
        throw new AssertionError("timed out");
    }
}
