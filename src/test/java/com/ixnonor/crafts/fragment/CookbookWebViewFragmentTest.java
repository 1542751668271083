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
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);

        SecondMainActivity activity = start(intent().putExtra("playercategoryfragment", true).putExtra("category", "Snacks"));
        waitFor(() -> current(activity) instanceof CookbookWebViewFragment && ShadowAlertDialog.getLatestAlertDialog() != null);
        WebView web = ((CookbookWebViewFragment) current(activity)).webView;
        assertNull(shadowOf(web).getLastLoadedUrl());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.no_internet), shadowOf(dialog).getMessage().toString());

        shadowOf(cm).setActiveNetworkInfo(online);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);                                      // the dialog runs its button on the looper
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("file:///android_asset/player/playUnified.html?lurl=Snacks"));
    }
}
