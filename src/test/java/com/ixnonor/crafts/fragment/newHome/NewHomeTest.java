/*
 * Robolectric tests for the newHome destination, reached by navigating MainActivity's
 * NavController directly. Online, the WebView loads the bundled newhome.html with this app's name
 * as a parameter. Its TrackingWebViewClient turns a videoCategory link into a SecondMainActivity
 * screen, and the voice button opens search. Offline, a no-internet dialog appears instead of a
 * page, and cancelling it returns to the home tab.
 */
package com.ixnonor.crafts.fragment.newHome;

import static com.ixnonor.crafts.fragment.newTracking.HomeScreens.prefs;
import static com.ixnonor.crafts.fragment.newTracking.HomeScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;

import com.ixnonor.crafts.StubServers;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import app.webview3.TrackingWebViewClient;
import vegan.meal.planner.plants.R;

/** NewHome, MainActivity's newHome destination: the home page and its links. */
@RunWith(RobolectricTestRunner.class)
public class NewHomeTest {

    private MainActivity main;

    @Before
    public void setUp() {
        StubServers.start();
    }

    private void openNewHome() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Navigates by destination id instead of through a bottom-navigation item.
        main.navController.navigate(R.id.newHome);
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(main).getNextStartedActivity() != null) ; // what the start itself opened
    }

    @Test
    public void thePageLoadsWithTheAppsParametersAndItsLinksOpenTheirScreens() throws Exception {
        openNewHome();
        WebView page = main.findViewById(R.id.newHome_webView);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/onboarding/newhome.html?"));
        assertTrue(url, url.contains("appname=vegan.meal.planner.plants"));
        assertTrue(shadowOf(page).getWebViewClient() instanceof TrackingWebViewClient);

        // The page does not wait for the fetch; randomCategory is filled only once the stub answer
        // has been posted back.
        waitFor(() -> !prefs().getString("randomCategory", "").isEmpty());
        assertTrue(Arrays.asList("Breakfast", "Salads", "Smoothies", "Articles").contains(prefs().getString("randomCategory", "")));

        // Unlike the grouping links, this client uses the "playerAerobicfragment" flag, and the
        // category name gets no suffix.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://webapp.example/videoCategory/Salads"));
        Intent category = shadowOf(main).getNextStartedActivity();
        assertEquals(SecondMainActivity.class.getName(), category.getComponent().getClassName());
        assertTrue(category.getBooleanExtra("playerAerobicfragment", false));
        assertEquals("Salads", category.getStringExtra("category"));

        // The voice button opens the search screen of SecondMainActivity.
        main.findViewById(R.id.main_fab_voice).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SecondMainActivity.class.getName(), search.getComponent().getClassName());
        assertTrue(search.getBooleanExtra("searchFragment", false));
    }

    @Test
    public void offlineItOffersRetryAndCancelGoesBackToTheHomeTab() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Set before opening, so the fragment already sees no network when it is created.
        shadowOf(cm).setActiveNetworkInfo(null);
        openNewHome();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.no_internet), shadowOf(dialog).getMessage().toString());
        // No URL was ever loaded: the page stays empty while offline.
        assertEquals(null, shadowOf((WebView) main.findViewById(R.id.newHome_webView)).getLastLoadedUrl());

        // Cancel is the negative button; after it, the main looper idles so the navigation back
        // can run.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.newTrackHomeFragment, main.navController.getCurrentDestination().getId());
    }
}
