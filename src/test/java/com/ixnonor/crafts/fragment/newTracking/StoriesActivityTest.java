/*
 * Opens StoriesActivity with a dietData extra naming a story, lets its request through ApiClient
 * answer, and checks the page texts, the row of ProgressBars with one bar per page, and the timers
 * that move from page to page. The main looper is driven by hand: idle() lets the page timers run
 * with the clock, while runOneTask() steps single tasks so the first page can be read before any
 * timer fires. Loads that fail end in a No connection dialog whose positive button loads the story
 * again.
 */
package com.ixnonor.crafts.fragment.newTracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnonor.crafts.StubServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.content.ApiClient;
import vegan.meal.planner.plants.R;

/** A story's pages come from the stand-in server (stories.json) through ApiClient/StoryApi. */
@RunWith(RobolectricTestRunner.class)
public class StoriesActivityTest {

    @Before
    public void setUp() {
        StubServers.start();
        // On a device Retrofit answers on the main thread; it decides so from the VM name, which the JVM
        // reports otherwise. OkHttp's platform (TLS to the stand-in server) is fixed first as the JVM's.
        okhttp3.internal.platform.Platform.get();
        // The real VM name is kept so it can be put back once the service is built.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // The service is built while the name reads Dalvik, so the choice described above is
            // made now, before any test opens a story.
            ApiClient.instance.getApiService();
        } finally {
            // Restored in finally, so a failure building the service still leaves the JVM's own
            // name in place for later code.
            System.setProperty("java.vm.name", vm);
        }
    }

    private static Intent story(String name) {
        // dietData names the story to load; tests pass stories the server knows, or Gone story,
        // which it no longer has.
        return new Intent(RuntimeEnvironment.getApplication(), StoriesActivity.class).putExtra("dietData", name);
    }

    private static String text(StoriesActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ProgressBar bar(StoriesActivity a, int i) {
        // Bars are the direct children of the stories container in page order; bar(a, 0) belongs
        // to the first page.
        return (ProgressBar) ((ViewGroup) a.findViewById(R.id.stories)).getChildAt(i);
    }

    /** Idles the main looper until the first page is shown (the page timers run along: the clock moves with the frames). */
    private static StoriesActivity openAndRun(String name) throws InterruptedException {
        StoriesActivity activity = Robolectric.buildActivity(StoriesActivity.class, story(name)).setup().get();
        // At most 500 rounds of 20 ms, about 10 s; the loop stops as soon as the first text line
        // is filled, and the activity is returned either way.
        for (int i = 0; i < 500 && text(activity, R.id.tvStories).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return activity;
    }

    @Test
    public void offlineStartOffersRetryThenTapsGoThroughThePagesAndTheLastTapCloses() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both network types and the active network are cleared so the activity sees no connection
        // during setup.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setActiveNetworkInfo(null);
        StoriesActivity activity = Robolectric.buildActivity(StoriesActivity.class, story("Why plants")).setup().get();
        // The dialog is shown during setup(), so it is already the latest one.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("No connection", shadowOf(dialog).getTitle().toString());

        // Retry loads the story; main-thread tasks run one at a time until the first page shows, the page timer not run
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Up to 1000 steps; while nothing is due on the looper the loop sleeps 10 ms, as the
        // answer comes from another thread.
        for (int i = 0; i < 1000 && text(activity, R.id.tvStories).isEmpty(); i++) {
            if (looper.isIdle()) Thread.sleep(10);
            else looper.runOneTask();
        }
        assertEquals("Plants give fibre", text(activity, R.id.tvStories));
        // Why plants has two pages, so two bars are added.
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.stories)).getChildCount());

        activity.findViewById(R.id.skip).performClick();
        assertEquals("And protein", text(activity, R.id.tvStories));
        assertEquals("from beans and lentils", text(activity, R.id.tvStories2));
        // Skipping fills the finished page's bar to 1000, the same full value the timer test
        // reaches.
        assertEquals(1000, bar(activity, 0).getProgress());

        activity.findViewById(R.id.reverse).performClick();
        assertEquals("Plants give fibre", text(activity, R.id.tvStories));
        // A page without a second line shows a single space there.
        assertEquals(" ", text(activity, R.id.tvStories2));
        // Going back empties the bar of the page returned to.
        assertEquals(0, bar(activity, 0).getProgress());

        activity.findViewById(R.id.skip).performClick();
        // The first skip reaches the second and last page; only the skip past it closes the
        // activity.
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.skip).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachPageRunsFiveSecondsOnTheBarThenTheNextAndTheStoryCloses() throws Exception {
        // Robolectric's SystemClock follows the paused looper's clock, so the difference measures
        // how far the page timers moved it.
        long start = SystemClock.uptimeMillis();
        StoriesActivity activity = openAndRun("Why plants");
        // This idle runs every timer still due, through both pages to the end of the story.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("And protein", text(activity, R.id.tvStories));
        assertEquals(1000, bar(activity, 0).getProgress());
        assertEquals(1000, bar(activity, 1).getProgress());
        // Two pages of five seconds each give at least 2 × 5000 = 10000 ms.
        assertTrue(SystemClock.uptimeMillis() - start >= 10000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aThreeTextPageFillsAllThreeLines() throws Exception {
        StoriesActivity activity = openAndRun("Drink water");
        assertEquals("8 glasses", text(activity, R.id.tvStories));
        assertEquals("a day", text(activity, R.id.tvStories2));
        assertEquals("keeps you fresh", text(activity, R.id.tvStories3));
        // Drink water has a single page, so one bar.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.stories)).getChildCount());
    }

    @Test
    public void aPageWithoutBackgroundColourStillStartsTheStory() throws Exception {
        StoriesActivity activity = openAndRun("Eat greens");
        assertEquals("Greens every day", text(activity, R.id.tvStories));
        // Moving the clock 1000 ms lets the first page's timer fill part of its bar.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.stories)).getChildCount()); // the story started
        assertTrue(bar(activity, 0).getProgress() > 0);
    }

    /** Runs the main looper until the request has ended in the failure dialog (or 10 s passed). */
    private static AlertDialog failureDialog(StoriesActivity activity) throws InterruptedException {
        // Same 10 s bound as openAndRun, stopping at the first dialog shown.
        for (int i = 0; i < 500 && ShadowAlertDialog.getLatestDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The check runs even if no dialog appeared within the bound, so a missing dialog may fail
        // here first.
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.progressbar).getVisibility());
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void aStoryTheServerNoLongerHasOrAFailedRequestEndsInTheRetryDialog() throws Exception {
        StoriesActivity activity = Robolectric.buildActivity(StoriesActivity.class, story("Gone story")).setup().get();
        assertEquals("No connection", shadowOf(failureDialog(activity)).getTitle().toString());
        // The failed story leaves the page text empty.
        assertEquals("", text(activity, R.id.tvStories));

        // the network fails: requests go through a proxy nobody listens on
        okhttp3.OkHttpClient client = (okhttp3.OkHttpClient) ApiClient.instance.getApiService().callFactory();
        for (int i = 0; i < 500 && client.dispatcher().runningCallsCount() > 0; i++) {
            Thread.sleep(20); // a call still running would hand its connection back to the pool after the eviction
        }
        // Evicting pooled connections makes the next request open a new one, which then goes
        // through the proxy set below.
        client.connectionPool().evictAll();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        try {
            // Cleared so failureDialog waits for the new activity's dialog instead of returning
            // the earlier one at once.
            ShadowAlertDialog.reset();
            activity = Robolectric.buildActivity(StoriesActivity.class, story("Why plants")).setup().get();
            assertEquals("No connection", shadowOf(failureDialog(activity)).getTitle().toString());
        } finally {
            // Cleared in finally so later requests, including the Retry below, connect directly
            // again.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        // once the network is back, Retry loads the story
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Same stepping as in the offline test: one task at a time, sleeping while the answer is
        // on its way.
        for (int i = 0; i < 1000 && text(activity, R.id.tvStories).isEmpty(); i++) {
            if (looper.isIdle()) Thread.sleep(10);
            else looper.runOneTask();
        }
        assertEquals("Plants give fibre", text(activity, R.id.tvStories));
    }
}
