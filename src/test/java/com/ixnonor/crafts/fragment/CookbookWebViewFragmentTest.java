/*
 * Checks the category player screen, a CookbookWebViewFragment inside SecondMainActivity, on two
 * paths. Starting with no active network shows a no-internet dialog and loads nothing until its
 * retry button is pressed once online. A category carrying the "&fromVideoPlan" marker must
 * produce a player URL whose script asks for the category alone. That second check runs the
 * bundled player.js under Node with minimal browser globals and reads the request URL the script
 * prints.
 */
package com.ixnonor.crafts.fragment;

import static com.ixnonor.crafts.fragment.VideoTestSupport.current;
import static com.ixnonor.crafts.fragment.VideoTestSupport.intent;
import static com.ixnonor.crafts.fragment.VideoTestSupport.start;
import static com.ixnonor.crafts.fragment.VideoTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import com.ixnonor.crafts.StubServers;
import com.ixnonor.crafts.activity.SecondMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import vegan.meal.planner.plants.R;

@RunWith(RobolectricTestRunner.class)
public class CookbookWebViewFragmentTest {

    @Before
    public void setUp() {
        StubServers.start();
    }

    @Test
    public void offlineStartShowsRetryWhichLoadsThePageOnceOnline() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved so it can be put back before retry. Setting null makes
        // the app see no active network.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);

        SecondMainActivity activity = start(intent().putExtra("playercategoryfragment", true).putExtra("category", "Snacks"));
        waitFor(() -> current(activity) instanceof CookbookWebViewFragment && ShadowAlertDialog.getLatestAlertDialog() != null);
        WebView web = ((CookbookWebViewFragment) current(activity)).webView;
        // Nothing is loaded into the WebView while offline.
        assertNull(shadowOf(web).getLastLoadedUrl());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.no_internet), shadowOf(dialog).getMessage().toString());

        // The network is back before the tap, so the retry finds a connection and loads the page.
        shadowOf(cm).setActiveNetworkInfo(online);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);                                      // the dialog runs its button on the looper
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("file:///android_asset/player/playUnified.html?lurl=Snacks"));
    }

    /** A plan row's category carries "&fromVideoPlan"; player.js, run under node, asks for the category alone. */
    @Test
    public void planRowPlayerAsksForTheCategoryWithoutTheMarker() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The stored app name becomes the last path segment of the video request URL expected
        // below.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putString("currentAppName", "healthy.recipes.mealplans").commit();
        SecondMainActivity activity = start(intent().putExtra("playercategoryfragment", true).putExtra("category", "Miso & koji&fromVideoPlan"));
        waitFor(() -> current(activity) instanceof CookbookWebViewFragment
                && shadowOf(((CookbookWebViewFragment) current(activity)).webView).getLastLoadedUrl() != null);
        String page = shadowOf(((CookbookWebViewFragment) current(activity)).webView).getLastLoadedUrl();
        // location.search is the page's query string, taken from argv[1]. getElementById returns
        // an empty object, and XMLHttpRequest.open prints the requested URL instead of sending.
        // start() then runs the player's startup.
        String js = "global.location={search:process.argv[1]};global.document={getElementById:()=>({})};"
                + "global.XMLHttpRequest=function(){this.open=(m,u)=>console.log(u);this.send=()=>{}};"
                + "eval(require('fs').readFileSync('src/main/assets/player/player.js','utf8'));start()";
        // Only the query string, from '?' on, is passed. The relative script path resolves against
        // the test process's working directory, and a node executable must be on the PATH.
        Process node = new ProcessBuilder("node", "-e", js, page.substring(page.indexOf('?'))).start();
        // Expected: the marker is gone and "Miso & koji" is percent-encoded, with the spaces as
        // %20 and the ampersand as %26.
        assertEquals("https://videos.example/videos_api/cdn/healthy.recipes.mealplans?lurl=Miso%20%26%20koji",
                new String(node.getInputStream().readAllBytes(), "UTF-8").trim());
    }
}
