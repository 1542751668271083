/*
 * Exercises the video list screen in SecondMainActivity against the stub servers. Each test starts
 * the activity with the extras the app passes and waits for the list to fill. It then taps cards,
 * tag chips or related articles and checks which page the web player loads, what is kept as recent
 * videos in shared preferences, or how a failed load is shown. Helpers poll through waitFor
 * because answers arrive on other threads. The activity field holds what openList started, so
 * later helpers can find its current fragment.
 */
package com.ixnonor.crafts.fragment;

import static com.ixnonor.crafts.fragment.VideoTestSupport.current;
import static com.ixnonor.crafts.fragment.VideoTestSupport.intent;
import static com.ixnonor.crafts.fragment.VideoTestSupport.start;
import static com.ixnonor.crafts.fragment.VideoTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.ixnonor.crafts.StubServers;
import com.ixnonor.crafts.activity.SecondMainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import app.catalog.AppConfig;

import vegan.meal.planner.plants.R;

@RunWith(RobolectricTestRunner.class)
public class VideoSlidingFragmentTest {
    private SecondMainActivity activity;

    @Before
    public void setUp() {
        StubServers.start();
    }

    /** Opens SecondMainActivity on the video list the way the app's callers do, and waits for its cards. */
    private VideoSlidingFragment openList(String name, boolean tag, int videos) throws Exception {
        // videofragment selects the list, code and name both carry the list's name, and tag marks
        // a tag list: with tag true the player URL uses tag= instead of lurl=.
        activity = start(intent().putExtra("videofragment", true).putExtra("code", name)
                .putExtra("name", name).putExtra("tag", tag));
        return waitForList(null, videos);
    }

    /**
     * Waits until the shown fragment is a video list other than previous, holds exactly the
     * expected count and has its first card laid out. Matching the count keeps a list that is
     * still filling from passing.
     */
    private VideoSlidingFragment waitForList(VideoSlidingFragment previous, int videos) throws Exception {
        waitFor(() -> current(activity) instanceof VideoSlidingFragment && current(activity) != previous
                && ((VideoSlidingFragment) current(activity)).recyclerView.getAdapter() != null
                && ((VideoSlidingFragment) current(activity)).recyclerView.getAdapter().getItemCount() == videos
                && ((VideoSlidingFragment) current(activity)).recyclerView.findViewHolderForAdapterPosition(0) != null);
        return (VideoSlidingFragment) current(activity);
    }

    private static View card(VideoSlidingFragment list, int position) throws Exception {
        RecyclerView rv = list.recyclerView;
        waitFor(() -> {
            rv.scrollToPosition(position); // again each time: a late answer may lay the list out anew
            return rv.findViewHolderForAdapterPosition(position) != null;
        });
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /**
     * Opens the preferences file named after the package, in private mode 0, which is where the
     * recent videos are stored.
     */
    private SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getPackageName(), 0);
    }

    @Test
    public void listForACodeShowsItsVideosChipsAndRelatedArticlesThatOpen() throws Exception {
        VideoSlidingFragment list = openList("Snacks", false, 6);
        // the list is asked for once by its name, with the app's version code
        String asked = null;
        // Keeps the last server-request line logged under the tag json; its URL shows how the list
        // was asked for.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("json"))
            if (item.msg.startsWith("json data from server ")) asked = item.msg;
        assertTrue(asked, asked.contains("?lurl=Snacks&versionCode=" + AppConfig.versionCode + "&appname="));

        View first = card(list, 0);
        assertEquals("Roasted chickpeas", text(first, R.id.mainText));
        assertEquals("5.4K views", text(first, R.id.viewText));
        // The first card, Roasted chickpeas, has two tag chips with crunchy first, and the tag
        // tests tap that chip.
        FlexboxLayout chips = first.findViewById(R.id.flexibox);
        assertEquals(2, chips.getChildCount());
        assertEquals("crunchy", text(chips.getChildAt(0), R.id.topchiptext));

        // position 4 holds the related-articles row, filled from the suggestions for "Snacks"
        View row = card(list, 4);
        // The row fills after its own suggestions request answers, so it may still be hidden when
        // first laid out.
        waitFor(() -> row.findViewById(R.id.articleLayout).getVisibility() == View.VISIBLE);
        RecyclerView articles = row.findViewById(R.id.articleRv);
        waitFor(() -> articles.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Snacks that keep you full",
                text(articles.findViewHolderForAdapterPosition(0).itemView, R.id.relatedArticleHeading));

        // an article card opens its page in the reader
        articles.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The tap swaps the shown fragment for the web reader. The wait also needs a loaded URL,
        // because loading happens after the swap.
        waitFor(() -> current(activity) instanceof CookbookWebViewFragment
                && shadowOf(((CookbookWebViewFragment) current(activity)).webView).getLastLoadedUrl() != null);
        // The reader URL carries article id 3 and the app's package name.
        assertTrue(shadowOf(((CookbookWebViewFragment) current(activity)).webView).getLastLoadedUrl()
                .startsWith("https://reader.example/play/readingRoom.html?id=3&appname=vegan.meal.planner.plants"));
    }

    @Test
    public void tagChipOpensTheListForThatTagWithoutItsOwnChip() throws Exception {
        VideoSlidingFragment list = openList("Snacks", false, 6);
        FlexboxLayout chips = card(list, 0).findViewById(R.id.flexibox);
        chips.getChildAt(0).performClick();                       // "crunchy"

        // Passing list makes the wait skip the old fragment, which still shows 6 items until
        // navigation runs; the crunchy list has 2 videos.
        VideoSlidingFragment tagged = waitForList(list, 2);
        assertEquals("crunchy", tagged.getArguments().getString("name"));
        View first = card(tagged, 0);
        assertEquals("Roasted chickpeas", text(first, R.id.mainText));
        assertEquals("Kale chips", text(card(tagged, 1), R.id.mainText));
        FlexboxLayout tagChips = first.findViewById(R.id.flexibox);
        // In the crunchy list the chickpeas card keeps only its other chip, quick, so a tag's own
        // list leaves out that tag's chip.
        assertEquals(1, tagChips.getChildCount());
        assertEquals("quick", text(tagChips.getChildAt(0), R.id.topchiptext));
    }

    @Test
    public void listThatFailsToLoadHidesItsProgressAndOffersARetry() throws Exception {
        VideoSlidingFragment list = openList("Snacks", false, 6);
        // the network fails from here on: the app's request client reaches no server
        activity.analyticsHelper.getSecondaryRequester().setProxy("127.0.0.1", 1);
        activity.analyticsHelper.getSecondaryRequester().setMaxRetriesAndTimeout(0, 1000);
        ((FlexboxLayout) card(list, 0).findViewById(R.id.flexibox)).getChildAt(0).performClick();   // "crunchy"

        // Waits for both the new list fragment and a showing alert whose title is the
        // no-connection string.
        waitFor(() -> current(activity) instanceof VideoSlidingFragment && current(activity) != list
                && ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && activity.getString(R.string.no_connection).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        VideoSlidingFragment failed = (VideoSlidingFragment) current(activity);
        // After the failure the new list's progress view is gone, and the alert's positive button
        // offers a retry.
        assertEquals(View.GONE, failed.getView().findViewById(R.id.progressView).getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.retry), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void cardOpensThePlayerPageAndIsSavedAsRecent() throws Exception {
        VideoSlidingFragment list = openList("Snacks", false, 6);
        // Tapping card_view both starts the player and records the video as recent.
        card(list, 0).findViewById(R.id.card_view).performClick();

        waitFor(() -> current(activity) instanceof CookbookWebViewFragment
                && shadowOf(((CookbookWebViewFragment) current(activity)).webView).getLastLoadedUrl() != null);
        WebView web = ((CookbookWebViewFragment) current(activity)).webView;
        // The player URL carries the list name, video code, title and channel form-encoded with
        // plus for spaces, then the bare rstream and videos flags and backstack=true.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(
                "file:///android_asset/player/playUnified.html?lurl=Snacks&ycode=v601&ytitle=Roasted+chickpeas&ypub=Plant+Chef"
                        + "&rstream&videos&backstack=true&appname=vegan.meal.planner.plants"));

        JSONObject recent = new JSONObject(prefs().getString("recentVideo", ""));
        // After one save, recentPosition is 1, the next slot to write, and the video sits in slot
        // 0.
        assertEquals(1, recent.getInt("recentPosition"));
        JSONObject saved = recent.getJSONArray("recentVideo").getJSONObject(0);
        assertEquals("v601", saved.getString("Effect_code"));
        assertEquals("Roasted chickpeas", saved.getString("Effect_name"));
        assertEquals("Plant Chef", saved.getString("channel"));
    }

    @Test
    public void recentVideosKeepThreeRotatingSlotsAndNoRepeats() throws Exception {
        VideoSlidingFragment list = openList("Snacks", false, 6);
        View[] cards = new View[4];                               // found first: a click's player opens on the next looper run
        for (int i = 0; i < 4; i++) cards[i] = card(list, i).findViewById(R.id.card_view);
        // Four clicks into three slots. v601 goes to slot 0, v602 to 1 and v603 to 2, and the
        // position wraps to 0. Then v604 replaces v601 in slot 0 and the position becomes 1.
        for (View card : cards) card.performClick();

        JSONObject recent = new JSONObject(prefs().getString("recentVideo", ""));
        JSONArray slots = recent.getJSONArray("recentVideo");
        assertEquals(3, slots.length());
        assertEquals("v604", slots.getJSONObject(0).getString("Effect_code"));   // the fourth took the first slot
        assertEquals("v602", slots.getJSONObject(1).getString("Effect_code"));
        assertEquals("v603", slots.getJSONObject(2).getString("Effect_code"));
        assertEquals(1, recent.getInt("recentPosition"));

        String before = prefs().getString("recentVideo", "");
        cards[1].performClick();                                  // already among the recent ones
        // Clicking v602, which is already stored, leaves the saved JSON string exactly as it was.
        assertEquals(before, prefs().getString("recentVideo", ""));
    }

    @Test
    public void tagListCardsAreNotSavedAsRecent() throws Exception {
        VideoSlidingFragment list = openList("quick", true, 5);
        card(list, 0).findViewById(R.id.card_view).performClick();
        // This is checked right after the click, before any wait, and the key is absent
        // altogether.
        assertFalse(prefs().contains("recentVideo"));
        waitFor(() -> current(activity) instanceof CookbookWebViewFragment
                && shadowOf(((CookbookWebViewFragment) current(activity)).webView).getLastLoadedUrl() != null);
        // A tag list's player URL starts with tag=quick where a category list's starts with lurl.
        assertTrue(shadowOf(((CookbookWebViewFragment) current(activity)).webView).getLastLoadedUrl()
                .startsWith("file:///android_asset/player/playUnified.html?tag=quick&ycode=v101&"));
    }
}
