/*
 * Tests OnBoardingMainActivity's WebView page once a language is chosen: which asset URL and query
 * it loads for each intent, the preference values filled from the server, and how
 * OnBoardingWebViewClient handles links under LINK. Link tests call shouldOverrideUrlLoading
 * directly as the page would, idle the main looper and read the started intent or the preferences.
 * Prices are pushed into the page as javascript: URLs calling setIAPValues, captured by
 * RecordingWebView. Back depends on the page last finished: the premium slide shows PremiumDialog,
 * while the premium page opened with fromCardView just closes. PrivacyAndTerms is checked for its
 * legal URLs and its offline dialog.
 */
package com.ixnonor.crafts.onboarding_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnonor.crafts.StubServers;
import com.ixnonor.crafts.activity.SplashScreen;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import app.onboarding.PremiumDialog;
import vegan.meal.planner.plants.R;

/** The onboarding page after the language choice: its URL, prices and back on the premium page, and where its links go. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingPageTest {

    /**
     * Links under this prefix are the page's commands to the app; the onboarding asset contains
     * it, as the first test checks.
     */
    private static final String LINK = "http://app-links.example/";
    /**
     * A URL-encoded JSON plan appended to links; the tests expect it stored as plain JSON under
     * prefsPlan.
     */
    private static final String PLAN = "%7B%22weight%22%3A%2270%20kg%22%2C%22tweight%22%3A%2265%20kg%22%7D";

    /**
     * Set by open(), which tests call again to reopen with another intent.
     */
    private SharedPreferences prefs;
    private OnBoardingMainActivity activity;
    private WebView webView;
    private WebViewClient client;

    /** A WebView that keeps every URL and script it is asked to load. */
    static class RecordingWebView extends WebView {
        /**
         * Every URL passed to loadUrl, in order, javascript: calls included.
         */
        final List<String> loaded = new ArrayList<>();

        RecordingWebView(Context context) {
            super(context);
        }

        @Override
        public void loadUrl(String url) {
            loaded.add(url);
            // Still hands the URL to the real WebView, so recording changes nothing else.
            super.loadUrl(url);
        }
    }

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        // The same preference file the activity uses, named by the package.
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        prefs.edit().putBoolean("notLangLoaded", false).apply();   // the language is chosen
    }

    private void open(Intent intent) {
        activity = Robolectric.buildActivity(OnBoardingMainActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.webView);
        // The client the activity installed; tests call it directly instead of waiting for page
        // events.
        client = shadowOf(webView).getWebViewClient();
    }

    private void click(String url) {
        // The return value, whether the WebView should skip loading the URL itself, is not
        // checked.
        client.shouldOverrideUrlLoading(webView, url);
        // Runs what the handler posted, such as a started activity or a shown dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent started() {
        // Removes the intent it returns, so each call sees the next one, and gives null when none
        // is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    private String asset(String name) throws Exception {
        try (InputStream in = activity.getAssets().open(name); Scanner s = new Scanner(in, "UTF-8")) {
            // \A matches only at the start of input, so the single token is the whole file.
            return s.useDelimiter("\\A").next();
        }
    }

    @Test
    public void pageLoadsWithQueryAndFetchedDataLandInPrefs() throws Exception {
        // Only this test starts StubServers, as it waits on the fetched values.
        StubServers.start();
        open(new Intent());

        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/onboarding/onboardingteamnew.html?&appname=vegan.meal.planner.plants&country="));
        // The query carries appname, country and lang, and ends with &n2021&android.
        assertTrue(url, url.contains("&lang=en&") && url.endsWith("&n2021&android"));
        assertTrue(client instanceof OnBoardingWebViewClient);
        String page = asset("onboarding/onboardingteamnew.html");
        assertTrue(page.contains("function setIAPValues(") && page.contains("http://app-links.example/"));

        String[] keys = {"six_month_premiumId", "appLanguages", "groupingDatas", "ketoCoachStories", "festivalDatas",
                "OtherCategories", "courseVisibility", "randomCategory"};
        // Looping.until gives up after 10 s and returns false, failing the assert.
        assertTrue(Looping.until(() -> {
            for (String key : keys)
                if (!prefs.contains(key))
                    return false;
            return true;
        }));
        // Each premium product id lands under its own key.
        assertEquals("rstream_premium_6month", prefs.getString("six_month_premiumId", ""));
        assertEquals("rstream_premium_monthly", prefs.getString("monthly_premiumId", ""));
        assertEquals("rstream_premium_6month_intro", prefs.getString("six_month_premiumId_intro", ""));
        assertTrue(prefs.getBoolean("introductoryshow", false));
        // courseLangs keeps the language list as JSON text; with two languages listed,
        // multiplelanguages is true.
        assertEquals("[\"en\",\"es\"]", prefs.getString("courseLangs", ""));
        assertTrue(prefs.getBoolean("multiplelanguages", false));
        assertEquals(2, new JSONObject(prefs.getString("groupingDatas", "")).getJSONObject("home").getJSONArray("groups").length());
        assertTrue(new JSONObject(prefs.getString("festivalDatas", "")).has("festivalCard"));
        assertTrue(new JSONObject(prefs.getString("ketoCoachStories", "")).getJSONObject("home").getJSONArray("stories").length() > 0);
        assertTrue(new JSONObject(prefs.getString("OtherCategories", "")).has("super_categories"));
        assertEquals(2, new JSONArray(prefs.getString("courseVisibility", "")).length());
        // randomCategory holds one of four names, whichever was picked.
        assertTrue(prefs.getString("randomCategory", "").matches("Breakfast|Salads|Smoothies|Articles"));
    }

    @Test
    public void skipSavesPlanAndGoesToSplashScreen() {
        prefs.edit().putBoolean("premiumapp", true).apply();   // a stale flag with no purchase behind it
        open(new Intent());

        click(LINK + "skip/" + PLAN);

        // The plan from the link's tail is stored as plain JSON.
        assertEquals("{\"weight\":\"70 kg\",\"tweight\":\"65 kg\"}", prefs.getString("prefsPlan", ""));
        assertTrue(prefs.getBoolean("appOpened", false));
        // Skipping clears premiumapp, since no purchase backs it.
        assertFalse(prefs.getBoolean("premiumapp", true));
        Intent next = started();
        assertEquals(SplashScreen.class.getName(), next.getComponent().getClassName());
        // The onboarding activity finishes after starting SplashScreen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void premiumOpensThePremiumPage() {
        open(new Intent());

        click(LINK + "premium");
        Intent next = started();
        assertEquals(OnBoardingMainActivity.class.getName(), next.getComponent().getClassName());
        // fromCardView marks the intent as the one that opens the premium page.
        assertEquals("fromCardView", next.getStringExtra("fromCardView"));

        // Reopening with that intent loads premiumteamnew.html instead of the onboarding page.
        open(next);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("file:///android_asset/onboarding/premiumteamnew.html?&appname="));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pricesArePushedOnThePremiumPageAndOnRefresh() {
        // Paid prices are stored as display price, b;b, then the number, e.g. $3.99b;b3.99;
        // periods and the trial are stored as period strings.
        prefs.edit().putString("lifetime", "$29.99").putString("monthly", "$3.99b;b3.99").putString("monthly_period", "P1M")
                .putString("6month", "$14.99b;b14.99").putString("6month_period", "P6M").putString("6month_trial", "P7D").apply();
        Intent intent = new Intent();
        intent.putExtra("fromCardView", "fromCardView");
        open(intent);
        // Given to onPageFinished so the scripts the client loads into it can be read back.
        RecordingWebView page = new RecordingWebView(activity);

        client.onPageFinished(page, shadowOf(webView).getLastLoadedUrl());

        String[] pushed = {"javascript:setIAPValues('lifetime','$29.99')", "javascript:setIAPValues('monthly','$3.99',3.99)",
                "javascript:setIAPValues('6month','$14.99',14.99)", "javascript:setIAPValues('monthly_period','P1M')",
                "javascript:setIAPValues('6month_period','P6M')", "javascript:setIAPValues('6month_trial','P7D')"};
        // Each key becomes one setIAPValues call; for monthly, $3.99b;b3.99 turns into
        // ('monthly','$3.99',3.99), the number passed unquoted.
        for (String js : pushed)
            assertTrue(js, page.loaded.contains(js));
        // After the premium page finishes loading, the client's premiumPopupShown is true.
        assertTrue(((OnBoardingWebViewClient) client).premiumPopupShown);

        page.loaded.clear();
        // The refresh link pushes the same six calls again.
        client.shouldOverrideUrlLoading(page, LINK + "refresh");
        for (String js : pushed)
            assertTrue(js, page.loaded.contains(js));
    }

    @Test
    public void backOnThePremiumSlideShowsThePremiumDialog() {
        open(new Intent());
        // The #slide6 suffix makes the client take the page as being on the premium slide.
        client.onPageFinished(webView, shadowOf(webView).getLastLoadedUrl() + "#slide6");

        activity.onBackPressed();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PremiumDialog && dialog.isShowing());
        // Showing the dialog already marks the app as opened.
        assertTrue(prefs.getBoolean("appOpened", false));
        // Closing the offer leads to SplashScreen with premium still off.
        dialog.findViewById(R.id.premiumOfferClose).performClick();
        assertEquals(SplashScreen.class.getName(), started().getComponent().getClassName());
        assertFalse(prefs.getBoolean("premiumapp", false));
    }

    @Test
    public void backOnThePremiumPageOpenedDirectlyShowsNoDialog() {
        Intent intent = new Intent();
        intent.putExtra("fromCardView", "fromCardView");
        open(intent);
        client.onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());

        activity.onBackPressed();

        // No dialog at all: back just finishes the premium page.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void premiumPopLinkShowsThePremiumDialog() {
        open(new Intent());
        click(LINK + "premiumpop");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PremiumDialog && dialog.isShowing());
    }

    @Test
    public void privacyAndTermsOpenTheirPages() {
        open(new Intent());

        click(LINK + "privacy");
        Intent privacy = started();
        assertEquals(PrivacyAndTerms.class.getName(), privacy.getComponent().getClassName());
        PrivacyAndTerms page = Robolectric.buildActivity(PrivacyAndTerms.class, privacy).setup().get();
        // apptitle carries the app's display name unencoded, space included.
        assertEquals("https://legal-pages.example/wellness/privacy.php?apptitle=Vegan Meal Planner",
                shadowOf((WebView) page.findViewById(R.id.privacyandtermsWebview)).getLastLoadedUrl());

        click(LINK + "terms");
        Intent terms = started();
        page = Robolectric.buildActivity(PrivacyAndTerms.class, terms).setup().get();
        assertEquals("https://legal-pages.example/wellness/terms.php?apptitle=Vegan Meal Planner",
                shadowOf((WebView) page.findViewById(R.id.privacyandtermsWebview)).getLastLoadedUrl());
    }

    @Test
    public void shareOffersThePlayStoreLink() {
        open(new Intent());
        click(LINK + "sharetheapp");

        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent whose text is the store link for this package.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=vegan.meal.planner.plants", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void vibrateGivesAShortPulse() {
        open(new Intent());
        click(LINK + "vibrate");

        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The shadow records the last vibration length, 40 ms.
        assertEquals(40, shadowOf(vibrator).getMilliseconds());
        // Vibrating starts no activity.
        assertNull(started());
    }

    @Test
    public void changePrefSavesThePlanAndStays() {
        open(new Intent());
        click(LINK + "changePref/" + PLAN);

        // changePref stores the plan as skip does, but neither leaves nor starts anything.
        assertEquals("{\"weight\":\"70 kg\",\"tweight\":\"65 kg\"}", prefs.getString("prefsPlan", ""));
        assertNull(started());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void otherLinksGoToDeepLinkHandler() {
        open(new Intent());

        // a plan chosen on the page: saved, then the handler opens the premium page
        click(LINK + "premium/" + PLAN);
        assertEquals("{\"weight\":\"70 kg\",\"tweight\":\"65 kg\"}", prefs.getString("prefsPlan", ""));
        // The handler's premium intent carries fromCardView just like the plain premium link.
        assertEquals("fromCardView", started().getStringExtra("fromCardView"));

        // a link the handler does not know: nothing opens, premium stays off
        click(LINK + "somethingelse");
        assertNull(started());
        // premiumapp is read with true as default, so it must be stored false to pass.
        assertFalse(prefs.getBoolean("premiumapp", true));

        // an unknown link asking to skip still leaves for the app
        click(LINK + "somethingelse?skip");
        // The ?skip query sends even an unknown link to SplashScreen.
        assertEquals(SplashScreen.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void routeFollowsTheIntentExtras() {
        Intent change = new Intent();
        change.putExtra("changePrefs", "changePrefs");
        open(change);
        // The changePrefs extra loads changePref.html.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("file:///android_asset/onboarding/changePref.html?&appname="));

        Intent notEnter = new Intent();
        notEnter.putExtra("fromNotEnter", true);
        open(notEnter);
        String url = shadowOf(webView).getLastLoadedUrl();
        // fromNotEnter opens the onboarding page straight at #slide3.
        assertTrue(url, url.startsWith("file:///android_asset/onboarding/onboardingteamnew.html?") && url.endsWith("#slide3"));
    }

    @Test
    public void privacyOfflineShowsRetryDialog() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline before the page is built.
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyAndTerms.class);
        intent.putExtra("privacy", "privacy");
        PrivacyAndTerms page = Robolectric.buildActivity(PrivacyAndTerms.class, intent).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Offline, the page loads no URL at all.
        assertNull(shadowOf((WebView) page.findViewById(R.id.privacyandtermsWebview)).getLastLoadedUrl());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling the dialog finishes PrivacyAndTerms.
        assertTrue(page.isFinishing());
    }
}
