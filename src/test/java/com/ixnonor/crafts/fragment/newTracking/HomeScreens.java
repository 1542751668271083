package com.ixnonor.crafts.fragment.newTracking;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.diet_list.PlanScreens;

import java.util.List;
import java.util.concurrent.Callable;

/** Shared steps for the home-area tests: the app's prefs, waiting on the main looper, laying lists out, finding views. */
public final class HomeScreens {

    private HomeScreens() {
    }

    public static SharedPreferences prefs() {
        return PlanScreens.prefs();
    }

    /** Idles the main looper until the condition holds (loopj answers on its own thread, then posts here). */
    public static void waitFor(Callable<Boolean> condition) {
        PlanScreens.waitFor(() -> {
            try {
                return condition.call();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Measures and lays a list out tall and wide, so every row (and the rows of lists inside it) is bound. */
    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
    }

    /** Every text shown under a view, in order. */
    public static List<String> texts(View view) {
        return PlanScreens.shownTexts(view);
    }

    /** The first visible view under root with this id whose texts include the given one (null: any). */
    public static View find(View root, int id, String withText) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root.getId() == id && (withText == null || texts(root).contains(withText))) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), id, withText);
                if (found != null) return found;
            }
        return null;
    }

    /** The row of a vertical list at this position, after laying the list out. */
    public static View row(RecyclerView list, int position) {
        layOut(list);
        return list.getLayoutManager().findViewByPosition(position);
    }
}
