package com.ixnonor.crafts.keto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.StubServers;
import com.ixnonor.crafts.keto.recipe.RecipeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import vegan.meal.planner.plants.R;

@RunWith(RobolectricTestRunner.class)
public class KetoPlansTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        StubServers.start();
        Context app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    @Test
    public void exploreFetchesPlansShowsThemAndCachesThem() {
        KetoExplore activity = Robolectric.buildActivity(KetoExplore.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.you_recycler_view);

        waitFor(() -> texts(list).contains("Quick keto lunches"));

        List<String> shown = texts(list);
        assertTrue(shown.contains("7-day keto"));
        assertTrue(shown.contains("Keto breakfast"));
        assertTrue(shown.contains("Eggs and avocado\nSalmon salad\nChicken stir-fry"));
        assertTrue(prefs.getString("ketojsonval", "").contains("Quick keto lunches"));
    }

    @Test
    public void cachedPlansShowFirstAndTheAnswerOnlyRefreshesTheCache() {
        prefs.edit().putString("ketojsonval", "{\"plans\":{\"all\":[{\"name\":\"Cached plan\",\"days\":[\"Day one\"]}]}}").apply();

        KetoExplore activity = Robolectric.buildActivity(KetoExplore.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.you_recycler_view);
        layout(list);
        assertTrue(texts(list).contains("Cached plan"));

        waitFor(() -> prefs.getString("ketojsonval", "").contains("7-day keto"));
        List<String> shown = texts(list);
        assertTrue(shown.contains("Cached plan"));
        assertFalse(shown.contains("7-day keto"));
    }

    @Test
    public void fragmentFollowsTheSavedGenderAndFoodChoiceAndHidesItsSpinner() {
        prefs.edit().putString("g", "man").apply();
        RecipeActivity host = Robolectric.buildActivity(RecipeActivity.class).setup().get();
        KetoFragment fragment = new KetoFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        View root = fragment.getView();
        RecyclerView list = root.findViewById(R.id.you_recycler_view);
        assertEquals(View.VISIBLE, root.findViewById(R.id.ketoLoading).getVisibility());

        waitFor(() -> texts(list).contains("High-protein keto"));
        assertEquals(View.GONE, root.findViewById(R.id.ketoLoading).getVisibility());
        assertFalse(texts(list).contains("7-day keto"));
    }

    @Test
    public void offlineShowsTheRetryDialogAndCancelLeaves() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        ActivityController<KetoExplore> controller = Robolectric.buildActivity(KetoExplore.class).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(controller.get().getString(R.string.no_internet), shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
    }

    static void layout(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    static List<String> texts(View view) {
        layout(view);
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
