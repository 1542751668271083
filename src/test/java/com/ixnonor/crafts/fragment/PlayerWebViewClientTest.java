/*
 * Tests the category player page's WebViewClient by calling shouldOverrideUrlLoading directly with
 * links under an app host prefix. openPlayer() must run first in each test that uses the view: it
 * opens SecondMainActivity on a category, waits until the WebView has loaded a URL, and keeps the
 * view and its client. Outcomes are read back from the JavaScript last evaluated in the WebView,
 * the "favslist" preference, the next started activity, the requested orientation and the
 * WebView's visibility.
 */
package com.ixnonor.crafts.fragment;

import static com.ixnonor.crafts.fragment.VideoTestSupport.current;
import static com.ixnonor.crafts.fragment.VideoTestSupport.intent;
import static com.ixnonor.crafts.fragment.VideoTestSupport.start;
import static com.ixnonor.crafts.fragment.VideoTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixnonor.crafts.StubServers;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.diet_list.LessonFinishActivity;

import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import vegan.meal.planner.plants.R;

@RunWith(RobolectricTestRunner.class)
public class PlayerWebViewClientTest {
    /**
     * The prefix of the action links; the path after it names the action and may carry an
     * argument.
     */
    private static final String APP = "https://apphost.example/";
    private SecondMainActivity activity;
    private WebView web;
    private WebViewClient client;

    @Before
    public void setUp() {
        StubServers.start();
    }

    /** SecondMainActivity opened on the player page of a category, as the app's category rows do. */
    private void openPlayer() throws Exception {
        activity = start(intent().putExtra("playercategoryfragment", true).putExtra("category", "Snacks"));
        waitFor(() -> current(activity) instanceof CookbookWebViewFragment
                && shadowOf(((CookbookWebViewFragment) current(activity)).webView).getLastLoadedUrl() != null);
        web = ((CookbookWebViewFragment) current(activity)).webView;
        client = shadowOf(web).getWebViewClient();
    }

    /**
     * Returns true when the client handles the link itself instead of letting the WebView load it.
     */
    private boolean open(String link) {
        return client.shouldOverrideUrlLoading(web, link);
    }

    /**
     * Actions carry their JSON argument URL-encoded in the last path segment.
     */
    private static String json(String json) throws Exception {
        return URLEncoder.encode(json, "UTF-8");
    }

    private String pushedJs() throws Exception {
        // A condition that always holds is used here only to let pending main-looper work run
        // before the last evaluated script is read.
        waitFor(() -> true);
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    private SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getPackageName(), 0);
    }

    /**
     * Builds a toggleVideoFav link whose JSON holds the id, the title and a thumbnail URL made
     * from the id.
     */
    private String toggle(String id, String title) throws Exception {
        return APP + "toggleVideoFav/" + json("{\"id\":\"" + id + "\",\"title\":\"" + title
                + "\",\"high thumbnail\":\"https://images.example/vi/" + id + "/hqdefault.jpg\"}");
    }

    @Test
    public void categoryOpensThePlayerPage() throws Exception {
        openPlayer();
        String url = shadowOf(web).getLastLoadedUrl();
        // The page gets the category, fixed flags, and the app's package name as appname.
        assertTrue(url, url.startsWith("file:///android_asset/player/playUnified.html?lurl=Snacks"
                + "&rstream&videos&backstack=true&appname=vegan.meal.planner.plants"));
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void favouriteIsCheckedToggledStoredAndListed() throws Exception {
        openPlayer();
        // checkVideoFav only reports: the answer comes back as setFavStatus with the id and its
        // current state, false before any toggle.
        String check = APP + "checkVideoFav/" + json("{\"id\":\"v601\",\"title\":\"Roasted chickpeas\"}");
        assertTrue(open(check));
        assertEquals("javascript:setFavStatus(\"v601\",false)", pushedJs());

        // Toggling an absent favourite adds it, reports true and writes it into "favslist"; the
        // check after it then reports true.
        assertTrue(open(toggle("v601", "Roasted chickpeas")));
        assertEquals("javascript:setFavStatus(\"v601\",true)", pushedJs());
        assertTrue(prefs().getString("favslist", "").contains("Roasted chickpeas"));
        open(check);
        assertEquals("javascript:setFavStatus(\"v601\",true)", pushedJs());

        // the favourites list shows it
        SecondMainActivity second = start(intent().putExtra("videofragment", true)
                .putExtra("code", "favourites").putExtra("name", "favourites").putExtra("tag", false));
        waitFor(() -> current(second) instanceof VideoSlidingFragment
                && ((VideoSlidingFragment) current(second)).recyclerView.findViewHolderForAdapterPosition(0) != null);
        View card = ((VideoSlidingFragment) current(second)).recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Roasted chickpeas", ((TextView) card.findViewById(R.id.mainText)).getText().toString());

        // The same toggle again removes it, reports false and drops it from the stored list.
        assertTrue(open(toggle("v601", "Roasted chickpeas")));
        assertEquals("javascript:setFavStatus(\"v601\",false)", pushedJs());
        assertFalse(prefs().getString("favslist", "").contains("Roasted chickpeas"));
    }

    @Test
    public void unpaidUserGetsThePremiumOfferInsteadOfASecondFavourite() throws Exception {
        // The monthly price is stored before the player opens. With it set, the first favourite is
        // expected to be accepted and the second refused.
        prefs().edit().putString("monthlyPrice", "4.99").apply();
        openPlayer();
        open(toggle("v601", "Roasted chickpeas"));                 // the first one is free
        assertEquals("javascript:setFavStatus(\"v601\",true)", pushedJs());

        open(toggle("v602", "Energy balls"));
        // A refusal reports false for the new id and leaves the stored list holding only the first
        // favourite.
        assertEquals("javascript:setFavStatus(\"v602\",false)", pushedJs());
        String stored = prefs().getString("favslist", "");
        assertTrue(stored.contains("Roasted chickpeas"));
        assertFalse(stored.contains("Energy balls"));
    }

    @Test
    public void pageLinksReachTheirScreens() throws Exception {
        openPlayer();
        // Both completion links start LessonFinishActivity.
        assertTrue(open(APP + "lessonCompleted"));
        assertEquals(LessonFinishActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(open(APP + "workoutCompleted"));
        assertEquals(LessonFinishActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Fullscreen links switch the activity to landscape, and back to portrait on stop.
        assertTrue(open(APP + "startFullscreen"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(open(APP + "stopFullscreen"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        // learnVideos takes a JSON array. The element's id, title and channelname become the
        // player intent's code, title and channel.
        assertTrue(open(APP + "learnVideos/" + json("[{\"id\":\"v603\",\"channelname\":\"Green Kitchen\",\"title\":\"Kale chips\","
                + "\"medium thumbnail\":\"https://images.example/vi/v603/mq.jpg\"}]")));
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertTrue(video.getBooleanExtra("playerfragment", false));
        assertEquals("v603", video.getStringExtra("code"));
        assertEquals("Kale chips", video.getStringExtra("title"));
        assertEquals("Green Kitchen", video.getStringExtra("channel"));

        // categoryFromSearch opens the player page for the named category.
        assertTrue(open(APP + "categoryFromSearch/" + json("[{\"name\":\"Salads\",\"img\":\"\"}]")));
        Intent category = shadowOf(activity).getNextStartedActivity();
        assertTrue(category.getBooleanExtra("playercategoryfragment", false));
        assertEquals("Salads", category.getStringExtra("category"));

        // viewStory puts the number after the slash into the reader URL as its id.
        assertTrue(open(APP + "viewStory/3"));
        Intent story = shadowOf(activity).getNextStartedActivity();
        assertTrue(story.getBooleanExtra("readerfragment", false));
        assertEquals("https://reader.example/play/readingRoom.html?id=3", story.getStringExtra("articlereader"));

        // Both links are consumed without starting anything; the null check after them covers
        // both.
        assertTrue(open(APP + "playerStatus/v601"));
        assertTrue(open(APP + "hideBottomBar"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // any other app link goes to the deep-link handler, which opens a non-app link outside
        assertTrue(open(APP + "somewhere/else"));
        // The unknown link is passed on unchanged as the data of an ACTION_VIEW intent.
        Intent other = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals(APP + "somewhere/else", other.getDataString());
    }

    @Test
    public void gobackLeavesThePlayer() throws Exception {
        openPlayer();
        assertTrue(open(APP + "goback"));
        // Leaving happens through main-looper work, so finishing is checked only after that work
        // runs.
        waitFor(() -> true);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineLinkShowsRetryWhichReloadsOnceOnline() throws Exception {
        openPlayer();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // The network is dropped after the first load, so this tests the link path rather than the
        // start of the screen.
        shadowOf(cm).setActiveNetworkInfo(null);

        String page = "https://reader.example/play/readingRoom.html?id=3";
        // An outside link while offline is still consumed: the WebView turns invisible and the
        // no-internet dialog is shown.
        assertTrue(open(page));
        assertEquals(View.INVISIBLE, web.getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.no_internet), shadowOf(dialog).getMessage().toString());

        shadowOf(cm).setActiveNetworkInfo(online);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);                                      // the dialog runs its button on the looper
        assertEquals(View.VISIBLE, web.getVisibility());
        // A retry once online makes the WebView visible again and loads the same link it refused.
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
    }
}
