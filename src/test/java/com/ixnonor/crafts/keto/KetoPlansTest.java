/*
 * Covers the keto plan screens: KetoExplore fetching plans, showing them and keeping the answer
 * under ketojsonval; a cached answer shown first while the fresh answer only updates the cache;
 * KetoFragment choosing its plans from the saved g value; and the offline retry dialog.
 * PlanScreens supplies the preferences and the texts, layout and waitFor helpers used on the
 * RecyclerView.
 */
package com.ixnonor.crafts.keto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ixnonor.crafts.diet_list.PlanScreens.layout;
import static com.ixnonor.crafts.diet_list.PlanScreens.texts;
import static com.ixnonor.crafts.diet_list.PlanScreens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.StubServers;
import com.ixnonor.crafts.diet_list.PlanScreens;
import com.ixnonor.crafts.keto.recipe.RecipeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import vegan.meal.planner.plants.R;

@RunWith(RobolectricTestRunner.class)
public class KetoPlansTest {

    /**
     * Preferences from PlanScreens.prefs(), seeded and read by the tests.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        StubServers.start();
        // Taken after StubServers.start() in every test.
        prefs = PlanScreens.prefs();
    }

    @Test
    public void exploreFetchesPlansShowsThemAndCachesThem() {
        KetoExplore activity = Robolectric.buildActivity(KetoExplore.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.you_recycler_view);

        // Waits until the answer's rows are bound; Quick keto lunches is one of the fetched plans.
        waitFor(() -> texts(list).contains("Quick keto lunches"));

        List<String> shown = texts(list);
        assertTrue(shown.contains("7-day keto"));
        assertTrue(shown.contains("Keto breakfast"));
        // A plan's days show as one text joined by newlines, so three days give three lines.
        assertTrue(shown.contains("Eggs and avocado\nSalmon salad\nChicken stir-fry"));
        // The raw answer is kept under ketojsonval for the next open.
        assertTrue(prefs.getString("ketojsonval", "").contains("Quick keto lunches"));
    }

    @Test
    public void cachedPlansShowFirstAndTheAnswerOnlyRefreshesTheCache() {
        // A cached answer in the plans.all shape: one plan named Cached plan with one day.
        prefs.edit().putString("ketojsonval", "{\"plans\":{\"all\":[{\"name\":\"Cached plan\",\"days\":[\"Day one\"]}]}}").apply();

        KetoExplore activity = Robolectric.buildActivity(KetoExplore.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.you_recycler_view);
        // Cached rows are bound during setup, so one layout is enough to read them without
        // waiting.
        layout(list);
        assertTrue(texts(list).contains("Cached plan"));

        // The fresh answer overwrites the cache once it arrives.
        waitFor(() -> prefs.getString("ketojsonval", "").contains("7-day keto"));
        List<String> shown = texts(list);
        assertTrue(shown.contains("Cached plan"));
        // The list keeps the cached rows; the fresh plans are not shown in this visit.
        assertFalse(shown.contains("7-day keto"));
    }

    @Test
    public void fragmentFollowsTheSavedGenderAndFoodChoiceAndHidesItsSpinner() {
        // The g preference read by KetoFragment; man selects the plan set that holds High-protein
        // keto.
        prefs.edit().putString("g", "man").apply();
        RecipeActivity host = Robolectric.buildActivity(RecipeActivity.class).setup().get();
        KetoFragment fragment = new KetoFragment();
        // commitNow attaches the fragment at once, so getView() is set on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        View root = fragment.getView();
        RecyclerView list = root.findViewById(R.id.you_recycler_view);
        // The loading spinner shows until the answer arrives.
        assertEquals(View.VISIBLE, root.findViewById(R.id.ketoLoading).getVisibility());

        waitFor(() -> texts(list).contains("High-protein keto"));
        assertEquals(View.GONE, root.findViewById(R.id.ketoLoading).getVisibility());
        // 7-day keto, which KetoExplore lists, is absent for this choice.
        assertFalse(texts(list).contains("7-day keto"));
    }

    @Test
    public void offlineShowsTheRetryDialogAndCancelLeaves() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so the activity sees itself offline during setup.
        shadowOf(cm).setActiveNetworkInfo(null);

        ActivityController<KetoExplore> controller = Robolectric.buildActivity(KetoExplore.class).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's message is the no_internet string.
        assertEquals(controller.get().getString(R.string.no_internet), shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs what the negative button posted; the activity then finishes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
    }
}
