/*
 * Checks the aerobics screen. setUp starts the activity against the stub servers and finds its web
 * view, and the tests feed links straight to that view's client. They then check which activity
 * each link starts and which preference flags it sets. One test also checks the page URL and that
 * a random category gets stored. The other covers the skip link for paid and unpaid states.
 */
package com.ixnonor.crafts.fragment.aerobic;

import static com.ixnonor.crafts.fragment.newTracking.HomeScreens.prefs;
import static com.ixnonor.crafts.fragment.newTracking.HomeScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.ixnonor.crafts.StubServers;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.activity.SplashScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.webview3.TrackingWebViewClient;
import vegan.meal.planner.plants.R;

/** AerobicActivity / AerobicsFragment: the aerobics page; its videos open the player on the stored random category. */
@RunWith(RobolectricTestRunner.class)
public class AerobicActivityTest {

    private AerobicActivity activity;
    private WebView page;

    @Before
    public void setUp() {
        StubServers.start();
        activity = Robolectric.buildActivity(AerobicActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        page = activity.findViewById(R.id.newHome_webView);
    }

    /**
     * Asserts the client takes over the link, then returns the intent it started, or null. Reading
     * the intent removes it, so each call sees only its own start.
     */
    private Intent click(String url) {
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void thePageStoresARandomCategoryAndItsVideosOpenThePlayerOnIt() throws Exception {
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/onboarding/newhome.html?appname=vegan.meal.planner.plants&"));
        assertTrue(url, url.endsWith("&appname=aerobics.workout.weightloss"));
        assertTrue(shadowOf(page).getWebViewClient() instanceof TrackingWebViewClient);

        // The category is stored after an answer arrives on another thread, so the test waits
        // until the value is non-empty.
        waitFor(() -> !prefs().getString("randomAerobicCategory", "").isEmpty());
        String stored = prefs().getString("randomAerobicCategory", "");
        assertTrue(stored, Arrays.asList("Low impact", "Dance cardio").contains(stored));

        // The path holds one percent-encoded JSON video. Its id and title become the code and
        // title extras, and the category extra is the stored random category.
        Intent video = click("http://webapp.example/learnVideos/%5B%7B%22id%22%3A%22a7%22%2C%22title%22%3A%22Step%20up%22%2C%22channelname%22%3A%22Move%22%7D%5D");
        assertEquals(SecondMainActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getBooleanExtra("playerAerobicfragment", false));
        assertEquals(stored, video.getStringExtra("category"));
        assertEquals("a7", video.getStringExtra("code"));
        assertEquals("Step up", video.getStringExtra("title"));
    }

    @Test
    public void skipMarksPremiumOnlyForAStoredPurchase() {
        // commit writes the flag synchronously, so it is in place before the click reads it.
        prefs().edit().putBoolean("monthlySubscribed", true).commit();
        Intent splash = click("http://webapp.example/skip");
        assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());
        assertTrue(prefs().getBoolean("premiumapp", false));
        assertTrue(prefs().getBoolean("appOpened", false));
        assertTrue(activity.isFinishing());

        // a bare "skip" link outside the app host takes the same way out; unpaid it clears the flag
        prefs().edit().putBoolean("monthlySubscribed", false).commit();
        assertEquals(SplashScreen.class.getName(), click("https://other.example/skip").getComponent().getClassName());
        // Reading with a default of true fails unless premiumapp is actually stored as false.
        assertEquals(false, prefs().getBoolean("premiumapp", true));
    }
}
