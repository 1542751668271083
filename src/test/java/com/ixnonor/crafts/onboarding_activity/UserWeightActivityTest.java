/*
 * Tests UserWeightActivity, which loads weight.html from app assets into its WebView and acts on
 * links through its WebViewClient. The showPlanData extra picks the page type: onboarding, or
 * change with the saved prefsPlan appended. The onboarding, changePref and skip links carry the
 * plan as a URL-encoded last segment that is saved decoded into prefsPlan. changePref and skip
 * then finish into SplashScreen, and skip also sets appOpened. The premium link opens the
 * launcher's premium page, and with no network a retry dialog appears instead of the page.
 */
package com.ixnonor.crafts.onboarding_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnonor.crafts.activity.SplashScreen;
import com.ixnonor.crafts.tracking_fragment.UserWeightActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import vegan.meal.planner.plants.R;

/** The weight page (weight.html) and its links through app.onboarding2.OnboardingWebViewClient. */
@RunWith(RobolectricTestRunner.class)
public class UserWeightActivityTest {

    /**
     * Base link that the tests extend with an action and, optionally, the encoded plan.
     */
    private static final String LINK = "http://brightloom.example/";
    /**
     * PLAN_JSON in URL-encoded form, as a link carries it; the saved value is expected to equal
     * PLAN_JSON.
     */
    private static final String PLAN = "%7B%22weight%22%3A%2280%20kg%22%2C%22tweight%22%3A%2275%20kg%22%7D";
    private static final String PLAN_JSON = "{\"weight\":\"80 kg\",\"tweight\":\"75 kg\"}";

    private SharedPreferences prefs;
    private UserWeightActivity activity;
    private WebView webView;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * An explicit intent carries showPlanData into onCreate, where the page URL is chosen.
     */
    private void open(boolean showPlanData) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserWeightActivity.class);
        intent.putExtra("showPlanData", showPlanData);
        activity = Robolectric.buildActivity(UserWeightActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.weightWebview);
    }

    /**
     * Calls the client directly instead of loading a page, then idles so any posted navigation
     * runs before the assertions.
     */
    private void click(String url) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.shouldOverrideUrlLoading(webView, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsTheWeightPage() {
        open(false);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/onboarding/weight.html?&appname=vegan.meal.planner.plants&"));
        // appname appears twice: the package name near the start and a fixed value at the end,
        // followed by pageType.
        assertTrue(url, url.endsWith("&appname=keto.weightloss.diet.plan&pageType=onboarding"));

        prefs.edit().putString("prefsPlan", PLAN_JSON).apply();
        open(true);
        url = shadowOf(webView).getLastLoadedUrl();
        // With showPlanData the saved plan JSON is appended raw after prefs=, and the URL ends
        // with a change fragment.
        assertTrue(url, url.endsWith("&pageType=change&prefs=" + PLAN_JSON + "#change"));
    }

    @Test
    public void onboardingLinkSavesThePlanAndStays() {
        open(false);
        // The onboarding link only saves the plan: nothing is started and the page stays open.
        click(LINK + "onboarding/" + PLAN);

        assertEquals(PLAN_JSON, prefs.getString("prefsPlan", ""));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void changePrefSavesThePlanAndGoesToSplashScreen() {
        open(true);
        click(LINK + "changePref/" + PLAN);

        assertEquals(PLAN_JSON, prefs.getString("prefsPlan", ""));
        assertEquals(SplashScreen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipGoesToSplashScreen() {
        open(false);
        click(LINK + "skip/" + PLAN);

        assertEquals(PLAN_JSON, prefs.getString("prefsPlan", ""));
        assertTrue(prefs.getBoolean("appOpened", false));
        // Read with a true default, so a missing premiumapp key would fail this check.
        assertFalse(prefs.getBoolean("premiumapp", true));
        assertEquals(SplashScreen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipWithoutPlanGoesToSplashScreen() {
        open(false);
        // Without a plan segment, skip still marks appOpened and moves on.
        click(LINK + "skip");

        assertTrue(prefs.getBoolean("appOpened", false));
        assertEquals(SplashScreen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void premiumLinkOpensThePremiumPage() {
        open(false);
        click(LINK + "premium");

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnBoardingMainActivity.class.getName(), next.getComponent().getClassName());
        // The same extra the dashboard's premium card sends.
        assertEquals("fromCardView", next.getStringExtra("fromCardView"));
    }

    @Test
    public void offlineShowsRetryDialog() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is removed before open so onCreate already sees the app as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        open(false);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Nothing is loaded while offline, and the negative button closes the activity.
        assertNull(shadowOf(webView).getLastLoadedUrl());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
