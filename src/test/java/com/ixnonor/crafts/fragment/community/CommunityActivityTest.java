/*
 * Checks the community screen. setUp starts the activity against the stub servers and finds its
 * web view, and the tests pass links straight to the view's client and read the intent each
 * starts. Links under the app host open the player on a video, a category page, the premium
 * onboarding or the policy page. The page's own asset is read to confirm it contains those link
 * paths. A link elsewhere loads inside the web view instead of starting an activity.
 */
package com.ixnonor.crafts.fragment.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnonor.crafts.StubServers;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import app.webview3.TrackingWebViewClient;
import vegan.meal.planner.plants.R;

/** CommunityActivity / CommunityFragment: the community page and the links app.webview3.TrackingWebViewClient handles. */
@RunWith(RobolectricTestRunner.class)
public class CommunityActivityTest {

    /**
     * Base of the links the client treats as app actions; each test appends a path to it.
     */
    private static final String LINK = "http://webapp.example/";

    private CommunityActivity activity;
    private WebView page;

    @Before
    public void setUp() {
        StubServers.start();
        activity = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        page = activity.findViewById(R.id.community_webView);
    }

    private Intent click(String url) {
        WebViewClient client = shadowOf(page).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(page, url));
        // Returns null when the link starts nothing, as for blank JSON and the outside link below.
        // Each call consumes the intent it reads.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void thePageLoadsAndItsLinksOpenVideosCategoriesPremiumAndPolicies() throws Exception {
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/onboarding/home.html?&appname=vegan.meal.planner.plants&"));
        assertTrue(shadowOf(page).getWebViewClient() instanceof TrackingWebViewClient);
        // Reading the bundled asset ties the paths tried here to ones the shipped page really
        // contains.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("onboarding/home.html")) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            for (String path : new String[]{"learnVideos/", "categoryFromSearch/", "premiumlearn", "privacy", "terms"})
                assertTrue(path, html.contains(path));
        }

        // A one-item percent-encoded JSON array. Its id becomes code, channelname becomes channel,
        // and the player opens in its aerobic mode.
        Intent video = click(LINK + "learnVideos/%5B%7B%22id%22%3A%22v101%22%2C%22title%22%3A%22Oats%22%2C%22channelname%22%3A%22Green%22%7D%5D");
        assertEquals(SecondMainActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getBooleanExtra("playerAerobicfragment", false));
        assertEquals("v101", video.getStringExtra("code"));
        assertEquals("Green", video.getStringExtra("channel"));

        // A category link carries a JSON array with name and img, and the name becomes the
        // category extra.
        Intent category = click(LINK + "categoryFromSearch/%5B%7B%22name%22%3A%22Salads%22%2C%22img%22%3A%22s.jpg%22%7D%5D");
        assertTrue(category.getBooleanExtra("playercategoryfragment", false));
        assertEquals("Salads", category.getStringExtra("category"));

        Intent premium = click(LINK + "premiumlearn");
        assertEquals(OnBoardingMainActivity.class.getName(), premium.getComponent().getClassName());
        // The fromCardView extra holds its own key as its value.
        assertEquals("fromCardView", premium.getStringExtra("fromCardView"));

        assertEquals(PrivacyAndTerms.class.getName(), click(LINK + "terms").getComponent().getClassName());
    }

    @Test
    public void learnVideosOpensTheLastVideoAndOtherLinksLoadInThePage() {
        // two videos: the last one plays, with no title of its own; blank JSON opens nothing
        Intent video = click(LINK + "learnVideos/" + android.net.Uri.encode("[{\"id\":\"a\",\"title\":\"A\",\"channelname\":\"C\"},{\"id\":\"b\"}]"));
        assertEquals("b", video.getStringExtra("code"));
        assertEquals("", video.getStringExtra("title"));
        // %20 is a single encoded space.
        assertNull(click(LINK + "learnVideos/%20"));

        assertNull(click("https://forum.example/thread/7"));
        // The client still reports the outside link as handled, yet loads it into the same page
        // instead of starting an activity.
        assertEquals("https://forum.example/thread/7", shadowOf(page).getLastLoadedUrl());
    }
}
