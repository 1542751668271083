/*
 * Checks the Articles tab of MainActivity and its section adapter. The fetched articles fill a
 * list of titled sections, a card opens SecondMainActivity on the article pager, and a failed
 * first download ends in the no-internet message. It also checks how ArticleSectionAdapter splits
 * lists of several sizes into sections. Tests that wait for fetched data poll the main looper with
 * real sleeps between rounds. The heads helper binds the section adapter by hand, without a
 * RecyclerView, to read each section's heading and card count.
 */
package com.ixnonor.crafts.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixnonor.crafts.StubServers;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.koushikdutta.ion.Ion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import app.home.ArticleItem;
import app.home.ArticleSectionAdapter;
import vegan.meal.planner.plants.R;

@RunWith(RobolectricTestRunner.class)
public class ArticleReadTest {

    @Before
    public void setUp() {
        StubServers.start();
    }

    /** Articles tab: the fetched list shows as a "Newly added" row; a card opens the article pager. */
    @Test
    public void articlesTabListsSectionsAndOpensAnArticle() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.nav_view_keto)).setSelectedItemId(R.id.articleRead);

        // waitForRows returns only once rows are bound, so getChildAt(0) below has a view.
        RecyclerView sections = waitForRows(activity, R.id.articleRecyclerView);
        // Four articles are fewer than the five a section takes, so all of them land in the single
        // "Newly added" row.
        assertEquals(1, sections.getAdapter().getItemCount());
        View section = sections.getChildAt(0);
        assertEquals("Newly added", ((TextView) section.findViewById(R.id.headText)).getText().toString());
        RecyclerView cards = section.findViewById(R.id.articleRv);
        assertEquals(4, cards.getAdapter().getItemCount());
        // The second card holds article id "2", which the click below is expected to pass on.
        View second = cards.getChildAt(1);
        assertEquals("Salads that fill you up", ((TextView) second.findViewById(R.id.articleName)).getText().toString());
        // The card's description is the article's first paragraph, the same text the pager shows
        // first for this article.
        assertEquals("Start with grains and beans.", ((TextView) second.findViewById(R.id.discription)).getText().toString());

        second.performClick();
        // The idle lets click work posted to the main looper run before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SecondMainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("articlefragment", false));
        assertEquals("2", started.getStringExtra("id"));
    }

    /** First start with nothing stored and the download fails: the "downloading" message gives way to the connection one. */
    @Test
    public void failedFirstDownloadSaysSoInsteadOfDownloadingForever() throws Exception {
        Ion ion = Ion.getDefault(RuntimeEnvironment.getApplication());
        // The change applies to the shared default Ion instance. The finally block must undo it,
        // or later fetches in the same process would fail too.
        ion.configure().proxySecure("127.0.0.1", 1);            // the network fails: Ion reaches no server
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((BottomNavigationView) activity.findViewById(R.id.nav_view_keto)).setSelectedItemId(R.id.articleRead);
            // Starts empty, so the loop runs until the snackbar shows the no-internet text or 200
            // rounds pass (about 20 seconds of looper time and sleep).
            String message = "";
            for (int i = 0; i < 200 && !message.equals(activity.getString(R.string.no_internet)); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                TextView snackbar = activity.findViewById(R.id.snackbar_text);
                // The snackbar's text view exists only while a snackbar is shown; a missing one
                // counts as an empty message.
                message = snackbar == null ? "" : snackbar.getText().toString();
                Thread.sleep(50);
            }
            assertEquals(activity.getString(R.string.no_internet), message);
        } finally {
            ion.configure().disableSecureProxy();
        }
    }

    /** Sections take `number` articles each (5, or 10 above 30 articles); the rest goes to the last row. */
    @Test
    public void articlesAreSplitIntoSections() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 7 articles at 5 per section make one full section of 5, then a second with the remaining
        // 2.
        String[] sevenHeads = heads(activity, 7);
        assertEquals(2, sevenHeads.length);
        assertEquals("Newly added:5", sevenHeads[0]);
        assertEquals("Discover articles:2", sevenHeads[1]);

        // 22 articles at 5 per section make four sections of 5 and a fifth with the last 2.
        String[] twentyTwo = heads(activity, 22);
        assertEquals(5, twentyTwo.length);
        assertEquals("Popular near you:5", twentyTwo[3]);
        assertEquals("More:2", twentyTwo[4]);

        // 35 is above 30, so sections take 10 each: 10, 10 and 10, then the remaining 5 in a
        // fourth section.
        String[] thirtyFive = heads(activity, 35);
        assertEquals(4, thirtyFive.length);
        assertEquals("Newly added:10", thirtyFive[0]);
        assertEquals("Trending now:10", thirtyFive[2]);
        assertEquals("Popular near you:5", thirtyFive[3]);
    }

    /**
     * Builds count numbered articles and binds each position of a fresh ArticleSectionAdapter into
     * its own view holder. It returns "heading:card count" for every section.
     */
    private static String[] heads(MainActivity activity, int count) {
        ArrayList<ArticleItem> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            items.add(new ArticleItem("author", "title " + i, i, "https://images.example/a/" + i + ".jpg", "text"));
        }
        ArticleSectionAdapter adapter = new ArticleSectionAdapter(activity, items, 0);
        FrameLayout parent = new FrameLayout(activity);
        String[] out = new String[adapter.getItemCount()];
        for (int p = 0; p < out.length; p++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, p);
            String head = ((TextView) holder.itemView.findViewById(R.id.headText)).getText().toString();
            // The nested card list's item count is the number of articles that section took.
            int n = ((RecyclerView) holder.itemView.findViewById(R.id.articleRv)).getAdapter().getItemCount();
            out[p] = head + ":" + n;
        }
        return out;
    }

    /**
     * Idles the main looper and sleeps 50 ms, up to 200 times (about 10 seconds of real time). It
     * returns the list once its adapter has items and it has child rows, and otherwise fails with
     * the list's resource name.
     */
    static RecyclerView waitForRows(android.app.Activity activity, int id) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = activity.findViewById(id);
            // Both are required, because an adapter can report items before layout has created any
            // row views.
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0) {
                return list;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("list " + activity.getResources().getResourceEntryName(id) + " stayed empty");
    }
}
