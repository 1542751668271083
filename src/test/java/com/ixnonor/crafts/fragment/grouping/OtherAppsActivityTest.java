/*
 * Robolectric tests for OtherAppsActivity, opened with the tapped app's package in "appName". The
 * open helper builds the activity and keeps its WebView. The click helper calls the WebView's
 * client directly, asserts that it claims the URL, and returns the next activity it started (null
 * if none). Each test sends link paths such as videoCategory, learnVideos, premium, sharetheapp,
 * categoryFromSearch, privacy, terms and skip, then checks the started intents and the prefs they
 * change. The last test checks that these app links still work offline, while a plain web link
 * loads nothing.
 */
package com.ixnonor.crafts.fragment.grouping;

import static com.ixnonor.crafts.fragment.newTracking.HomeScreens.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnonor.crafts.StubServers;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.activity.SplashScreen;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import grouping.UrlOverrideClient;
import vegan.meal.planner.plants.R;

/** OtherAppsActivity: another app's home page, whose links grouping.UrlOverrideClient turns into screens. */
@RunWith(RobolectricTestRunner.class)
public class OtherAppsActivityTest {

    /**
     * Base URL for every app link below; what each test varies is the path after it.
     */
    private static final String LINK = "http://app-links.example/";

    private OtherAppsActivity activity;
    private WebView page;

    @Before
    public void setUp() {
        StubServers.start();
    }

    /**
     * Every URL must be claimed (true), even one that starts nothing, so a null result means only
     * that no screen was opened.
     */
    private Intent click(String url) {
        WebViewClient client = shadowOf(page).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(page, url));
        return shadowOf(activity).getNextStartedActivity();
    }

    private void open() {
        // The package here differs from the app's own (vegan.meal.planner.plants), so the page URL
        // can be checked for both.
        activity = Robolectric.buildActivity(OtherAppsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OtherAppsActivity.class).putExtra("appName", "salad.recipes.weightloss"))
                .setup().get();
        page = activity.findViewById(R.id.newHome_webView);
    }

    @Test
    public void thePageOfTheTappedAppOpensItsCategoriesVideosAndPremium() {
        open();
        String url = shadowOf(page).getLastLoadedUrl();
        // The page URL carries two appname parameters: this app's own first and the tapped app's
        // last.
        assertTrue(url, url.startsWith("file:///android_asset/onboarding/newhome.html?appname=vegan.meal.planner.plants&"));
        assertTrue(url, url.endsWith("&appname=salad.recipes.weightloss"));
        assertTrue(shadowOf(page).getWebViewClient() instanceof UrlOverrideClient);

        // "%20" arrives as a space, and "&fromVideoPlan" is appended to the name: "Green bowls"
        // becomes "Green bowls&fromVideoPlan".
        Intent category = click(LINK + "videoCategory/Green%20bowls");
        assertEquals(SecondMainActivity.class.getName(), category.getComponent().getClassName());
        assertTrue(category.getBooleanExtra("playercategoryfragment", false));
        assertEquals("Green bowls&fromVideoPlan", category.getStringExtra("category"));
        // Opening a category also records the tapped app's package under currentAppName.
        assertEquals("salad.recipes.weightloss", prefs().getString("currentAppName", ""));

        // The path is a URL-encoded JSON list holding one video; its id, title and channelname
        // fields come out as the code, title and channel extras.
        Intent video = click(LINK + "learnVideos/%5B%7B%22id%22%3A%22v201%22%2C%22title%22%3A%22Kale%20salad%22%2C%22channelname%22%3A%22Leafy%22%7D%5D");
        assertTrue(video.getBooleanExtra("playerfragment", false));
        assertEquals("v201", video.getStringExtra("code"));
        assertEquals("Kale salad", video.getStringExtra("title"));
        assertEquals("Leafy", video.getStringExtra("channel"));

        Intent premium = click(LINK + "premium");
        // Premium opens the onboarding screen, with "fromCardView" set to itself as its marker.
        assertEquals(OnBoardingMainActivity.class.getName(), premium.getComponent().getClassName());
        assertEquals("fromCardView", premium.getStringExtra("fromCardView"));
    }

    @Test
    public void shareSearchPrivacyAndTermsLinks() {
        open();
        Intent share = click(LINK + "sharetheapp");
        // Share is a chooser wrapping a send intent. The shared Play Store link names this app's
        // own package, not the tapped one.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=vegan.meal.planner.plants", send.getStringExtra(Intent.EXTRA_TEXT));

        // one category screen per named entry (the last started comes first); an entry without a name is passed over
        Intent wraps = click(LINK + "categoryFromSearch/%5B%7B%22name%22%3A%22Soups%22%7D%2C%7B%22img%22%3A%22x%22%7D%2C%7B%22name%22%3A%22Wraps%22%2C%22img%22%3A%22y%22%7D%5D");
        // The click returned the later screen, "Wraps", so the earlier "Soups" screen is the next
        // one still queued.
        Intent soups = shadowOf(activity).getNextStartedActivity();
        assertEquals("Soups", soups.getStringExtra("category"));
        assertEquals("Wraps", wraps.getStringExtra("category"));
        assertTrue(wraps.getBooleanExtra("playercategoryfragment", false));
        // Exactly two screens for three entries: the queue is now empty.
        assertNull(shadowOf(activity).getNextStartedActivity());

        Intent privacy = click(LINK + "privacy");
        // Privacy and terms each put their own name as a string extra; only privacy's target class
        // is checked.
        assertEquals(PrivacyAndTerms.class.getName(), privacy.getComponent().getClassName());
        assertEquals("privacy", privacy.getStringExtra("privacy"));
        assertEquals("termsofuse", click(LINK + "terms").getStringExtra("termsofuse"));
    }

    @Test
    public void skipLeavesForTheSplashScreenAsUnpaid() {
        // Stored as true first, so the last assertion can show that skip writes false.
        prefs().edit().putBoolean("premiumapp", true).commit();
        open();
        Intent splash = click(LINK + "skip");
        assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());
        // The splash is started with CLEAR_TOP and this activity finishes, so the user does not
        // come back to it.
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
        assertTrue(prefs().getBoolean("appOpened", false));
        // Read with a default of true, so the result is false only if skip stored false.
        assertEquals(false, prefs().getBoolean("premiumapp", true));
    }

    @Test
    public void offlineOnlyAppLinksStillWorkAndAnEmptyCategoryOpensNothing() {
        open();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the activity.
        shadowOf(cm).setActiveNetworkInfo(null);
        String before = shadowOf(page).getLastLoadedUrl();
        // Offline, an ordinary web link is still claimed but opens nothing, and the page does not
        // load it.
        assertNull(click("https://www.example.com/news"));
        assertEquals(before, shadowOf(page).getLastLoadedUrl());
        // A category path with an empty name starts no screen.
        assertNull(click(LINK + "videoCategory/"));
        // App links still work offline: the name gets the same "&fromVideoPlan" suffix as online.
        assertEquals("Soups&fromVideoPlan", click(LINK + "videoCategory/Soups").getStringExtra("category"));
    }
}
