/*
 * Checks the favourites list, both as a MainActivity navigation destination and in
 * FavoriteActivity, built from cards stored as Gson JSON under the "favslist" preference key.
 * setUp stores two cards before each test. store() overwrites the key, so a test can replace the
 * list before building its activity. Removal goes through AppConfig's adHelper, and the
 * destination is navigated to again so the changed list is shown.
 */
package com.ixnonor.crafts.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.fragment.favorite.FavoriteActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import app.video.CardItem;
import vegan.meal.planner.plants.R;

@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {

    Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Two favourites by default; the last test replaces them with one.
        store(card("abc123", "Lentil soup", "Green Kitchen"), card("xyz789", "Tofu bowl", "Plant Chef"));
    }

    /** The favourites screen lists the stored favourites; a tap plays that video. */
    @Test
    public void favouritesAreListedAndATapOpensThePlayer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = open(activity);
        assertEquals(2, list.getAdapter().getItemCount());
        // Two favourites show in a two-column grid; the last test checks that a single one gets a
        // plain list.
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals("Lentil soup", ((TextView) list.getChildAt(0).findViewById(R.id.favoriteTitle)).getText().toString());
        assertEquals("Tofu bowl", ((TextView) list.getChildAt(1).findViewById(R.id.favoriteTitle)).getText().toString());

        // Tapping the second card must start the player with that card's code, title and channel
        // as extras.
        list.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SecondMainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("playerfragment", false));
        assertEquals("xyz789", started.getStringExtra("code"));
        assertEquals("Tofu bowl", started.getStringExtra("title"));
        assertEquals("Plant Chef", started.getStringExtra("channel"));
    }

    /** A favourite removed in the player is gone from the list the next time it shows; none left
     *  shows the empty state. */
    @Test
    public void removedFavouritesLeaveTheList() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(2, open(activity).getAdapter().getItemCount());

        // The title is given in a different letter case from the stored "Lentil soup", so the
        // removal is expected to match regardless of case.
        new app.catalog.AppConfig(context, null, null).adHelper.removeFavourite("LENTIL SOUP", null);
        // The list reflects the removal only after the destination is shown again.
        RecyclerView list = open(activity);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Tofu bowl", ((TextView) list.getChildAt(0).findViewById(R.id.favoriteTitle)).getText().toString());

        new app.catalog.AppConfig(context, null, null).adHelper.removeFavourite("TOFU BOWL", null);
        // With the last favourite gone, the empty-state layout is shown and the list is hidden.
        activity.navController.navigate(R.id.favorite2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noDataLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.favoriteRecyclerView).getVisibility());
    }

    /** FavoriteActivity shows the same list; a single favourite is a one-column list. */
    @Test
    public void favoriteActivityListsASingleFavouriteInOneColumn() {
        // Overwrites the two favourites from setUp before the activity is built.
        store(card("abc123", "Lentil soup", "Green Kitchen"));
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.favoriteRecyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        // GridLayoutManager extends LinearLayoutManager, so the next check is needed to rule out a
        // grid.
        assertTrue(list.getLayoutManager() instanceof LinearLayoutManager);
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals("Lentil soup", ((TextView) list.getChildAt(0).findViewById(R.id.favoriteTitle)).getText().toString());
    }

    /**
     * Navigates to the favourites destination and idles so the fragment's view exists before the
     * list is looked up.
     */
    private static RecyclerView open(MainActivity activity) {
        activity.navController.navigate(R.id.favorite2);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.favoriteRecyclerView);
    }

    /**
     * commit() writes synchronously, so an activity built right after reads the new list.
     */
    private void store(CardItem... cards) {
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("favslist", new Gson().toJson(new ArrayList<>(Arrays.asList(cards)))).commit();
    }

    /**
     * The image URL is derived from the code. The channel is stored as the author, which the
     * player intent later carries as "channel".
     */
    private static CardItem card(String code, String title, String channel) {
        CardItem card = new CardItem();
        card.setCode(code);
        card.setTitle(title);
        card.setImageUrl("https://images.example/fav/" + code + ".jpg");
        card.setAuthor(channel);
        return card;
    }
}
