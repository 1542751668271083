/*
 * Follows the launcher OnBoardingMainActivity through its starts, steered by the package-named
 * preferences. On a first run it finishes and sends the user to LanguageActivity, whose pick saves
 * the language and comes back to load the onboarding page from app assets with that language in
 * its query. With appOpened set it forwards its link extra to SplashScreen. With no active network
 * it shows a retry dialog: the positive button tries again and the negative one closes the
 * activity. The first-run test starts StubServers, and the language list there fills
 * asynchronously.
 */
package com.ixnonor.crafts.onboarding_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.ixnonor.crafts.StubServers;
import com.ixnonor.crafts.activity.SplashScreen;
import com.ixnonor.crafts.fragment.lanugage.LanguageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import vegan.meal.planner.plants.R;

/** The launcher: first run (language, then onboarding page), returning user (splash screen), offline (retry or close). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Context app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    @Test
    public void firstRunChoosesLanguageThenShowsOnboardingPage() throws Exception {
        StubServers.start();
        // Only create() is run, since the redirect and finish already happen in onCreate.
        OnBoardingMainActivity first = Robolectric.buildActivity(OnBoardingMainActivity.class).create().get();

        Intent toLanguage = shadowOf(first).getNextStartedActivity();
        assertEquals(LanguageActivity.class.getName(), toLanguage.getComponent().getClassName());
        assertTrue(toLanguage.getBooleanExtra("fromOnBoarding", false));
        assertTrue(first.isFinishing());

        // opened straight after the launcher's onCreate, before its languages request answers
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class, toLanguage).setup().get();
        ListView list = language.findViewById(R.id.languageList);
        // Looping.until waits for the asynchronous list. It has four entries with Español at index
        // 1 and Italiano at index 3, so the click on position 1 picks es.
        assertTrue(Looping.until(() -> list.getAdapter().getCount() == 4));
        assertEquals("Italiano", list.getAdapter().getItem(3));
        assertEquals("Español", list.getAdapter().getItem(1));
        list.performItemClick(null, 1, 1);

        // The chosen code is stored under languageset and comes back below as the page's lang
        // parameter.
        assertEquals("es", prefs.getString("languageset", ""));
        Intent back = shadowOf(language).getNextStartedActivity();
        assertEquals(OnBoardingMainActivity.class.getName(), back.getComponent().getClassName());

        // Replays the intent LanguageActivity started to open the launcher a second time.
        OnBoardingMainActivity onboarding = Robolectric.buildActivity(OnBoardingMainActivity.class, back).setup().get();
        String url = shadowOf((WebView) onboarding.findViewById(R.id.webView)).getLastLoadedUrl();
        // The URL is passed as the assertion message so a failure shows what was loaded. The page
        // comes from app assets with the package name as appname.
        assertTrue(url, url.startsWith("file:///android_asset/onboarding/onboardingteamnew.html?&appname=vegan.meal.planner.plants&"));
        assertTrue(url, url.contains("&lang=es&"));
        assertFalse(onboarding.isFinishing());
    }

    @Test
    public void returningUserGoesToSplashScreen() {
        // appOpened marks a returning user. No purchase flag is set, so premiumapp is expected
        // false afterwards.
        prefs.edit().putBoolean("appOpened", true).putBoolean("notLangLoaded", false).apply();

        Intent launch = new Intent();
        launch.putExtra("link", "https://applinks.example/articles");
        OnBoardingMainActivity activity = Robolectric.buildActivity(OnBoardingMainActivity.class, launch).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), next.getComponent().getClassName());
        // The link extra is passed on to SplashScreen unchanged.
        assertEquals("https://applinks.example/articles", next.getStringExtra("link"));
        assertTrue(activity.isFinishing());
        assertFalse(prefs.getBoolean("premiumapp", true));
    }

    @Test
    public void offlineShowsRetryDialogUntilOnline() {
        prefs.edit().putBoolean("notLangLoaded", false).apply();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the real network info so the test can restore it and go back online later.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is how these tests make the app offline.
        shadowOf(cm).setActiveNetworkInfo(null);

        OnBoardingMainActivity activity = Robolectric.buildActivity(OnBoardingMainActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webView);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.no_connection), shadowOf(dialog).getTitle().toString());
        // While offline nothing is loaded into the WebView.
        assertEquals(null, shadowOf(webView).getLastLoadedUrl());

        // retry while still offline: the dialog comes again
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // Each retry while still offline builds a new dialog, so it is a different object from the
        // first.
        assertTrue(again != dialog && again.isShowing());

        // retry once online: the onboarding page loads
        shadowOf(cm).setActiveNetworkInfo(online);
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("file:///android_asset/onboarding/onboardingteamnew.html?"));
    }

    @Test
    public void offlineCancelClosesTheApp() {
        prefs.edit().putBoolean("notLangLoaded", false).apply();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        OnBoardingMainActivity activity = Robolectric.buildActivity(OnBoardingMainActivity.class).setup().get();
        // The negative button is the close choice of the offline dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
    }
}
