/*
 * Robolectric tests for the recipes tab of MainActivity. It shows one banner per category fetched
 * from the stub servers. Before each test, a static "categories loaded" flag is reset by
 * reflection so every test fetches again. The helpers open the tab, lay the list out until the
 * first category is bound, and tap a banner by its title. The tests check the intents the banners
 * start and what the fetch stores: search words, the cached JSON, a random category and the
 * favourites. A last test makes the fetch fail and checks that the spinner ends in a "No
 * connection" dialog.
 */
package com.ixnonor.crafts.fragment.newHome;

import static com.ixnonor.crafts.fragment.newTracking.HomeScreens.find;
import static com.ixnonor.crafts.fragment.newTracking.HomeScreens.layOut;
import static com.ixnonor.crafts.fragment.newTracking.HomeScreens.prefs;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnonor.crafts.StubServers;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.fragment.HomeBannerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import app.video.CardItem;
import vegan.meal.planner.plants.R;

/** HomeBannerFragment, MainActivity's recipes tab: category banners from the fetched home categories. */
@RunWith(RobolectricTestRunner.class)
public class HomeBannerFragmentTest {

    private MainActivity main;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        // "categories loaded" is kept for the process; each test is a new start
        java.lang.reflect.Field loaded = HomeBannerFragment.class.getDeclaredField("categoryLoaded");
        loaded.setAccessible(true);
        loaded.setBoolean(null, false);
    }

    private void openBannersTab() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((BottomNavigationView) main.findViewById(R.id.nav_view_keto)).setSelectedItemId(R.id.recipeItem);
        shadowOf(Looper.getMainLooper()).idle();
        list = main.findViewById(R.id.recyclerView);
        // The list is laid out on every poll because rows exist only after layout. "Breakfast",
        // the first category, appearing means the banners are bound.
        waitFor(() -> {
            layOut(list);
            return texts(list).contains("Breakfast");
        });
        while (shadowOf(main).getNextStartedActivity() != null) ; // what the start itself opened
    }

    private Intent tapBanner(String title) {
        // Lays the list out again before searching, so every banner row is bound and can be found.
        layOut(list);
        find(list, R.id.banner_rel, title).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // MainActivity opens the next screen 10 ms later
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void bannersShowTheFetchedCategoriesAndOpenTheirVideoListOrArticles() throws Exception {
        openBannersTab();
        // All four fetched categories appear as banners, "Articles" included.
        assertTrue(texts(list).containsAll(Arrays.asList("Breakfast", "Salads", "Smoothies", "Articles")));

        Intent videos = tapBanner("Salads");
        assertEquals(SecondMainActivity.class.getName(), videos.getComponent().getClassName());
        // A video banner puts the category title into both "code" and "name".
        assertTrue(videos.getBooleanExtra("videofragment", false));
        assertEquals("Salads", videos.getStringExtra("code"));
        assertEquals("Salads", videos.getStringExtra("name"));

        Intent articles = tapBanner("Articles"); // its deeplinkurl ends in /articles
        assertTrue(articles.getBooleanExtra("articlefragment", false));
        // The article screen is opened with an empty id, not a missing one.
        assertEquals("", articles.getStringExtra("id"));
    }

    @Test
    public void theFetchFillsSearchWordsCacheRandomCategoryAndKeepsTheFavouritesInFavslist() throws Exception {
        // A single favourite, stored before the fetch, which must still be there afterwards.
        prefs().edit().putString("favslist", "[{\"url\":\"v102\",\"author\":\"Plant Chef\",\"tilebrandname\":\"Tofu scramble\","
                + "\"imagePath\":\"https://images.example/vi/v102/default.jpg\"}]").commit();
        openBannersTab();

        // the search words: every category but the first (and "premium")
        assertEquals(Arrays.asList("Salads", "Smoothies", "Articles"), main.itemList);
        // The fetched categories JSON is cached under "cachedJson_main".
        assertTrue(prefs().getString("cachedJson_main", "").contains("\"Smoothies\""));
        assertTrue(Arrays.asList("Breakfast", "Salads", "Smoothies", "Articles").contains(prefs().getString("randomCategory", "")));

        // Reads the stored favourites back with Gson: the JSON "url" field becomes getUrl and
        // "tilebrandname" becomes getTitle.
        ArrayList<CardItem> saved = new Gson().fromJson(prefs().getString("favslist", ""), new TypeToken<ArrayList<CardItem>>() {
        }.getType());
        assertEquals(1, saved.size());
        assertEquals("Tofu scramble", saved.get(0).getTitle());
        assertEquals("v102", saved.get(0).getUrl());
        // The title is passed in upper case yet matches the stored "Tofu scramble".
        assertTrue(main.appHelper.adHelper.isFavourite("TOFU SCRAMBLE"));
    }

    @Test
    public void aFailedFetchWithNoCachedGridEndsTheSpinnerInTheNoConnectionDialog() throws Exception {
        // Built without switching tabs, so the requester can be broken before the fragment's fetch
        // is sent.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the network fails: the requests go through a proxy nobody listens on, once
        main.appHelper.getSecondaryRequester().setProxy("127.0.0.1", 9);
        // With no retries and a zero timeout, the first refused connection ends the request.
        main.appHelper.getSecondaryRequester().setMaxRetriesAndTimeout(0, 0);
        ((BottomNavigationView) main.findViewById(R.id.nav_view_keto)).setSelectedItemId(R.id.recipeItem);
        // Polls the main looper until the failure callback has posted a dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The spinner is hidden when the dialog shows, not left running behind it.
        assertEquals(View.GONE, main.findViewById(R.id.progressView).getVisibility());
        assertEquals("No connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
