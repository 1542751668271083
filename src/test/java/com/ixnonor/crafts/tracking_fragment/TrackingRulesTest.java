/*
 * Robolectric tests that seed prefs, open the dashboard and check what it shows and writes back:
 * the glass count after a tap, which weight wins, how the stored plan day moves with its day
 * stamp, when the first meal's lock hides, and how many recipe tiles are listed. Each test commits
 * its prefs before open(), so the fragment finds them when it is created.
 */
package com.ixnonor.crafts.tracking_fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.StubServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vegan.meal.planner.plants.R;

/** Rules the dashboard's jobs rest on: glass counting, stored weight, plan-day advance and lock. */
@RunWith(RobolectricTestRunner.class)
public class TrackingRulesTest extends TrackingTestBase {

    @Before
    public void start() {
        StubServers.start();
    }

    @Test
    public void tappingAFilledGlassEmptiesItAndThoseAbove() {
        // Four glasses and a stamp of today; glass four must show the fill drawable before the
        // tap.
        prefs().edit().putString("waterClear", day(0)).putInt("currentGlassDrink", 4).putInt("currentDrinkAmount", 4).commit();
        open();
        assertEquals(R.drawable.filling_animation, drawableOf(R.id.glass_four));
        // With four filled, tapping glass two leaves only glass one: the count goes from 4 to 1,
        // and glasses two to four show the empty drawable.
        tap(R.id.glass_two);
        assertEquals(1, prefs().getInt("currentGlassDrink", 0));
        assertEquals("1 glasses", text(R.id.currentWaterText));
        assertEquals(R.drawable.filling_animation, drawableOf(R.id.glass_one));
        for (int id : new int[]{R.id.glass_two, R.id.glass_three, R.id.glass_four})
            assertEquals(R.drawable.water_empty_animation, drawableOf(id));
    }

    @Test
    public void storedWeightWinsOverThePlan() {
        // The plan says 70 kg and 65 kg, yet the separately stored 68.3 Kg and 64 kg are what the
        // labels show.
        prefs().edit().putString("prefsPlan", "{\"weight\":\"70 kg\",\"tweight\":\"65 kg\"}")
                .putString("userWeightVal", "68.3 Kg").putString("targetWeight", "64 kg").commit();
        open();
        assertEquals("68.3 Kg", text(R.id.currentWeightText));
        assertEquals("Goal: 64 kg", text(R.id.goalWeightText));
    }

    @Test
    public void planDayAdvancesOncePerDayAndWraps() {
        // Index 1 stamped today is shown one higher, as Day 2, and is not advanced.
        TrackingFragmentTest.planPrefs().putInt("dietNumberOfDays", 1).putString("dietClear", day(0)).commit();
        open();
        assertEquals("Day 2", dayTitle());
        assertEquals(1, prefs().getInt("dietNumberOfDays", -1));

        // Index 2 stamped yesterday advances and wraps to 0, shown as Day 1, and the stamp becomes
        // today.
        TrackingFragmentTest.planPrefs().putInt("dietNumberOfDays", 2).putString("dietClear", day(-1)).commit();
        open();
        assertEquals("Day 1", dayTitle());
        assertEquals(0, prefs().getInt("dietNumberOfDays", -1));
        assertEquals(day(0), prefs().getString("dietClear", ""));
    }

    @Test
    public void secondDayIsFreeAndAnyPurchaseFlagOpensLaterDays() {
        TrackingFragmentTest.planPrefs().putInt("dietNumberOfDays", 1).putString("dietClear", day(0)).commit();
        open();
        assertEquals(View.GONE, lockOfFirstMeal());
        for (String flag : new String[]{"purchased", "monthlySubscribed", "sixMonthSubscribed"}) {
            // Clearing first leaves only one flag set on each pass, so each flag alone must open
            // index 2.
            prefs().edit().clear().commit();
            TrackingFragmentTest.planPrefs().putInt("dietNumberOfDays", 2).putString("dietClear", day(0))
                    .putBoolean(flag, true).commit();
            open();
            assertEquals(flag, View.GONE, lockOfFirstMeal());
        }
    }

    @Test
    public void recipeRowSkipsPremiumTiles() {
        // Three cached categories, one of them Premium; only the other two may be listed.
        prefs().edit().putString("cachedJson_main", "[{\"category\":\"Breakfast\",\"imgurl\":\"https://images.example/c/1.jpg\"},"
                + "{\"category\":\"Premium\",\"imgurl\":\"https://images.example/buypremium.jpg\"},"
                + "{\"category\":\"Smoothies\",\"imgurl\":\"https://images.example/c/3.jpg\"}]").commit();
        open();
        assertEquals(2, ((RecyclerView) view(R.id.recipeHomeRv)).getAdapter().getItemCount());
    }

    String dayTitle() {
        return text(R.id.dietPlanDay);
    }

    int lockOfFirstMeal() {
        return card(R.id.dietPlanRv, 0).findViewById(R.id.dietPurchaseLock).getVisibility();
    }
}
