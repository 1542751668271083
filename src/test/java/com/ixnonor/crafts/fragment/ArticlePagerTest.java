/*
 * Opens SecondMainActivity on the article pager with the articlefragment flag and article id "2",
 * then checks content, text-to-speech, lifecycle and sharing. The @Before method builds the
 * activity and polls the main looper until the ViewPager exists, has pages and shows one, so each
 * test starts from a loaded article. Helpers find the page on screen by scroll offset, reach the
 * ArticleSlidingFragment through its NavHostFragment to get the TextToSpeech engine, and unwrap
 * the intent inside the chooser that the share buttons start.
 */
package com.ixnonor.crafts.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.ixnonor.crafts.GenericFileProviderTest;
import com.ixnonor.crafts.StubServers;
import com.ixnonor.crafts.activity.SecondMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

import vegan.meal.planner.plants.R;

@RunWith(RobolectricTestRunner.class)
public class ArticlePagerTest {

    /**
     * The controller is kept so a test can drive the lifecycle past setup, down to destroy.
     */
    ActivityController<SecondMainActivity> controller;
    SecondMainActivity activity;
    ViewPager pager;

    @Before
    public void openArticle() throws Exception {
        StubServers.start();
        GenericFileProviderTest.forgetProviderRoots();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondMainActivity.class);
        intent.putExtra("articlefragment", true);
        intent.putExtra("id", "2");
        controller = Robolectric.buildActivity(SecondMainActivity.class, intent).setup();
        activity = controller.get();
        // Runs up to 200 rounds of 50 ms looper time plus 50 ms of real sleep, about 20 seconds in
        // all. The sleep gives work on other threads real time to post its results to the main
        // looper. The loop ends once the pager has pages and page() finds the one on screen.
        for (int i = 0; i < 200 && (pager == null || pager.getAdapter().getCount() == 0 || page() == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The pager is looked up again each round because the fragment's view may not exist in
            // the first rounds.
            pager = activity.findViewById(R.id.viewpager);
            Thread.sleep(50);
        }
    }

    /** The fetched articles fill the pager, the asked-for one first; a swipe shows the next one. */
    @Test
    public void fetchedArticlesFillThePagerAndSwipeShowsTheNext() {
        // Four pages, one for each of the four articles that the Articles tab lists in
        // ArticleReadTest.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.progressView).getVisibility());
        View page = page();
        // Article id "2" is expected on the page shown first, even though it is the second card in
        // the Articles list.
        assertEquals("Salads that fill you up", text(page, R.id.main_title));
        // Despite its id, recyclerView is a LinearLayout here, with one child per paragraph.
        LinearLayout paragraphs = page.findViewById(R.id.recyclerView);
        assertEquals(2, paragraphs.getChildCount());
        assertEquals("Start with grains and beans.", text(paragraphs.getChildAt(0), R.id.main_title1));
        assertEquals("Finish with seeds.", text(paragraphs.getChildAt(1), R.id.main_title1));

        // The jump skips animation, so a 100 ms idle is enough for page() to find the new page at
        // the pager's scroll offset.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("A week of easy lunches", text(page(), R.id.main_title));
    }

    /** Listen reads the shown article's paragraphs in turn; at the end that page's controls reset. */
    @Test
    public void listenReadsTheShownArticleAloud() {
        View page = page();
        page.findViewById(R.id.listen_button).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ttsControlView).getVisibility());
        // Running the queued main-looper work lets the reading go through both paragraphs and
        // reach its end before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("Start with grains and beans.", "Finish with seeds."),
                shadowOf(fragment().tts).getSpokenTextList());
        assertEquals(View.GONE, page.findViewById(R.id.ttsControlView).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.listen_button).getVisibility());
    }

    /** The speech engine reports from its own thread: after the last paragraph the page's controls still reset. */
    @Test
    public void endOfReadingReportedFromTheEnginesThreadResetsTheControls() throws Exception {
        View page = page();
        page.findViewById(R.id.listen_button).performClick();
        TextToSpeech tts = fragment().tts;
        UtteranceProgressListener listener = shadowOf(tts).getUtteranceProgressListener();
        tts.setOnUtteranceProgressListener(null);               // the stand-in engine answers on the main thread: answer below instead
        // With no listener attached, 500 ms of looper time passes with nothing reporting an end,
        // so the controls must still be showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ttsControlView).getVisibility());

        // Both calls use the same utterance id. The first is expected to move the reading on to
        // the second paragraph, and the second to end it.
        Thread engine = new Thread(() -> {
            listener.onDone("article_speak");                   // first paragraph read: the second one is spoken
            listener.onDone("article_speak");                   // second (last) one read
        });
        engine.start();
        engine.join();
        // Any work the callbacks posted to the main looper runs here. The view checks below depend
        // on it having run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Start with grains and beans.", "Finish with seeds."), shadowOf(tts).getSpokenTextList());
        assertEquals(View.GONE, page.findViewById(R.id.ttsControlView).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.listen_button).getVisibility());
    }

    /** Leaving the article screen shuts its speech engine down. */
    @Test
    public void destroyingTheScreenShutsTheSpeechEngineDown() {
        TextToSpeech tts = fragment().tts;
        // Moves through pause, stop and destroy in that order. Destroy has to reach the article
        // fragment for the engine to be shut down.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(tts).isShutdown());
    }

    /** The share bar sends a screenshot with the article link; WhatsApp goes to WhatsApp; a second
     *  tap on Share also copies the text. */
    @Test
    public void shareBarSharesScreenshotAndLink() {
        View page = page();
        page.findViewById(R.id.whatsapp).performClick();
        Intent shared = chosen();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        // The first button sends to one fixed package instead of leaving the choice of app to the
        // user.
        assertEquals("com.whatsapp", shared.getPackage());
        String text = shared.getStringExtra(Intent.EXTRA_TEXT);
        // The text is a fixed prefix, a share link and a trailing word, joined by " \n"
        // separators.
        assertTrue(text, text.startsWith("Read full article. Download app. \n"));
        assertTrue(text, text.contains("share-links.example"));
        assertTrue(text, text.endsWith(" \nsalads"));
        // The screenshot goes out as a content Uri under the app's provider authority.
        Uri image = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("vegan.meal.planner.plants.my.package.name.provider", image.getAuthority());

        // First Share tap: the chooser wraps an intent with no target package.
        page.findViewById(R.id.share11).performClick();
        assertEquals(null, chosen().getPackage());
        // Second Share tap: the chooser opens again, and the same share text must now also be on
        // the clipboard.
        page.findViewById(R.id.share11).performClick();
        Intent again = chosen();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(again.getStringExtra(Intent.EXTRA_TEXT), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Pops the next activity the screen started, fails if there is none or if it is not a chooser,
     * and returns the intent it wraps.
     */
    private Intent chosen() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * The article fragment is the NavHostFragment's primary navigation fragment. Its tts field is
     * read directly by the speech tests.
     */
    private ArticleSlidingFragment fragment() {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2);
        return (ArticleSlidingFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The page the pager shows now. */
    private View page() {
        // Returns null until the pager is found, which the setup loop relies on to keep polling.
        if (pager == null) return null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // ViewPager keeps neighbouring pages as side-by-side children. The shown page is the
            // laid-out child whose left edge equals the current scroll offset.
            if (child.getWidth() > 0 && child.getLeft() == pager.getScrollX()) return child;
        }
        return null;
    }

    /**
     * Throws if no view with this id is under parent, or if the view is not a TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
