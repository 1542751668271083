/*
 * Checks how SecondMainActivity turns launch extras, in-app deep links and reader-page links into
 * navigation, where each route lands on one nav destination with arguments such as a code, an id
 * or a built page URL. Each test opens the activity through open(), which keeps it in the activity
 * field, and then reads the current back-stack entry with shown(). Reader-page links are fed to
 * the page's WebViewClient the way a tap would deliver them, exercising read-aloud, short-link
 * sharing and the JavaScript calls sent back to the page. The premium upsell dialog is checked
 * against stored prices and premium state.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixnonor.crafts.StubServers;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;

import app.catalog.AppConfig;
import vegan.meal.planner.plants.R;

@RunWith(RobolectricTestRunner.class)
public class SecondMainActivityTest {

    /**
     * Expected start of every unified-player URL; the list or category value follows lurl=.
     */
    private static final String PLAYER = "file:///android_asset/player/playUnified.html?lurl=";
    /**
     * Expected end of every built page URL, including reader pages and openurl links.
     */
    private static final String TAIL = "&rstream&videos&backstack=true";
    private SharedPreferences prefs;
    private SecondMainActivity activity;

    @Before
    public void setUp() {
        StubServers.start();
        Application app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        // Statics carry over between tests, so premium and the pending interstitial flag are
        // cleared first.
        AppConfig.premium = false;
        MainActivity.interstitialPending = false;
    }

    /**
     * Builds the activity through resume, then runs 100 ms of main-looper time so the start
     * destination chosen from the extras is in place.
     */
    private SecondMainActivity open(Intent intent) {
        activity = Robolectric.buildActivity(SecondMainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    /** The arguments of the nav2 destination now shown, after checking which one it is. */
    private Bundle shown(int destination) {
        // Idling first lets a navigation posted by a deep link or link tap finish before the
        // destination is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(destination, activity.navController.getCurrentDestination().getId());
        return activity.navController.getCurrentBackStackEntry().getArguments();
    }

    /**
     * Takes the route to the shared web page destination and returns the URL argument built for
     * it.
     */
    private String playerUrl(Intent intent) {
        open(intent);
        return shown(R.id.webviewSecondMainactivityFragment).getString("url");
    }

    @Test
    public void listAndArticleRoutes() {
        // tag false comes through as a boolean, while sliding arrives as the string "true".
        open(new Intent().putExtra("videofragment", true).putExtra("code", "soups").putExtra("name", "Soups").putExtra("tag", false));
        Bundle list = shown(R.id.videoSlidingFragment);
        assertEquals("soups", list.getString("code"));
        assertEquals("Soups", list.getString("name"));
        assertEquals("true", list.getString("sliding"));
        assertFalse(list.getBoolean("tag"));

        open(new Intent().putExtra("articlefragment", true).putExtra("id", "green-smoothies").putExtra("push", true));
        assertEquals("green-smoothies", shown(R.id.articleSlidingFragment).getString("id"));
    }

    @Test
    public void playerRoutesBuildTheirPageUrl() {
        // These stored values feed two routes: randomCategory becomes the lurl of the code-based
        // player, and currentPlanName becomes the lurl of the learning player.
        prefs.edit().putString("randomCategory", "soups").putString("currentPlanName", "Vegan starter week").commit();
        // Spaces in the extras are form-encoded: "Green soup" becomes Green+soup and "Chef Ana"
        // becomes Chef+Ana.
        assertEquals(PLAYER + "soups&ycode=yt1&ytitle=Green+soup&ypub=Chef+Ana" + TAIL, playerUrl(new Intent()
                .putExtra("playerfragment", true).putExtra("code", "yt1").putExtra("title", "Green soup").putExtra("channel", "Chef Ana")));
        assertEquals(PLAYER + "dance&aerobicdanceforlearn" + TAIL,
                playerUrl(new Intent().putExtra("playerAerobicfragment", true).putExtra("category", "dance")));
        assertEquals(PLAYER + "soups" + TAIL,
                playerUrl(new Intent().putExtra("playercategoryfragment", true).putExtra("category", "soups")));
        // Of these routes, only the yoga route uses the loop page, and it appends its own flags
        // before TAIL.
        assertEquals("file:///android_asset/player/playLoop.html?lurl=morning+yoga&workoutSeries&learnSeries&autoPlay&noCalories" + TAIL,
                playerUrl(new Intent().putExtra("playerYogafragment", true).putExtra("category", "morning yoga")));
        // videoPos 3 appears as ypos=3, and the plan name "Vegan starter week" becomes
        // Vegan+starter+week.
        assertEquals(PLAYER + "Vegan+starter+week&ycode=yt2&ytitle=Day+1&ypos=3&learnSeries&autoPlay&fromLessonModule" + TAIL,
                playerUrl(new Intent().putExtra("playerLearningfragment", true).putExtra("code", "yt2")
                        .putExtra("title", "Day 1").putExtra("videoPos", 3)));
    }

    @Test
    public void readerAndSearchRoutes() {
        // The reader link keeps its own query, followed by &appname= and the package name; the
        // assertions pin only the start and the end.
        String reader = playerUrl(new Intent().putExtra("readerfragment", true)
                .putExtra("articlereader", "https://reader.example/play/readingRoom.html?id=12"));
        // Passing the URL as the message shows it in a failure report.
        assertTrue(reader, reader.startsWith("https://reader.example/play/readingRoom.html?id=12&appname=vegan.meal.planner.plants&"));
        assertTrue(reader, reader.endsWith(TAIL));

        open(new Intent().putExtra("searchFragment", true));
        Bundle search = shown(R.id.webviewSecondMainactivityFragment);
        // Search uses the same web destination and is told apart by the fromSearch argument.
        assertTrue(search.getString("url").startsWith("file:///android_asset/player/searchUniversal.html?appname=vegan.meal.planner.plants&"));
        assertTrue(search.getBoolean("fromSearch"));
    }

    @Test
    public void linksOpenTheirPageHereOrElsewhere() {
        // The reader route gives a starting page; each link below then navigates onward from the
        // current destination.
        open(new Intent().putExtra("readerfragment", true).putExtra("articlereader", "https://reader.example/play/readingRoom.html?id=12"));

        activity.handleDeepLink("appdeeplink://app/article/green-smoothies/Green", "", activity);
        assertEquals("green-smoothies", shown(R.id.articleSlidingFragment).getString("id"));

        activity.handleDeepLink("appdeeplink://app/category/soups/Soups", "", activity);
        assertEquals("soups", shown(R.id.videoSlidingFragment).getString("code"));

        // openurl takes everything after it as the page URL, adds TAIL, and passes the second
        // argument as the title.
        activity.handleDeepLink("appdeeplink://app/openurl/https://blog.example/post", "Blog", activity);
        Bundle page = shown(R.id.webviewSecondMainactivityFragment);
        assertEquals("https://blog.example/post" + TAIL, page.getString("url"));
        assertEquals("Blog", page.getString("title"));
        assertTrue(page.getBoolean("params"));

        // buypremium, review and outside links start other activities instead of navigating.
        activity.handleDeepLink("appdeeplink://app/buypremium", "", activity);
        assertEquals(OnBoardingMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.handleDeepLink("appdeeplink://app/review", "", activity);
        assertEquals("market://details?id=vegan.meal.planner.plants", shadowOf(activity).getNextStartedActivity().getDataString());

        // A link outside the app scheme is handed to another activity with its URL unchanged.
        activity.handleDeepLink("https://elsewhere.example/page", "", activity);
        assertEquals("https://elsewhere.example/page", shadowOf(activity).getNextStartedActivity().getDataString());

        // goback is the back key: it leaves the page opened last
        activity.handleDeepLink("appdeeplink://app/goback", "", activity);
        // Article, category and page were pushed in that order, so leaving the page returns to the
        // category list.
        shown(R.id.videoSlidingFragment);
    }

    /** The reader page: its links reach SecondMainActivity through the page's WebViewClient. */
    private WebView openReader() {
        open(new Intent().putExtra("readerfragment", true).putExtra("articlereader", "https://reader.example/play/readingRoom.html?id=12"));
        shown(R.id.webviewSecondMainactivityFragment);
        return activity.findViewById(R.id.webView_main);
    }

    private static void follow(WebView page, String link) {
        // Calls the client as the WebView would when the page follows a link, then idles so posted
        // work runs.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void readAloudSpeaksTellsThePageAndStops() {
        WebView page = openReader();
        ShadowTextToSpeech tts = shadowOf(activity.textToSpeech);
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);   // the speech engine is ready

        // The text after the path is percent-decoded before speaking, so %20 becomes a space.
        follow(page, "appdeeplink://appspeakwithcallback/Soak%20the%20beans%20overnight.");
        assertEquals("Soak the beans overnight.", tts.getLastSpokenText());
        // Ends the utterance under the id the activity used, after which the activity tells the
        // page by running speechComplete().
        tts.getUtteranceProgressListener().onDone("article_speak");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:speechComplete()", shadowOf(page).getLastEvaluatedJavascript());

        // A stop link halts speech.
        follow(page, "appdeeplink://appstopspeak");
        assertTrue(tts.isStopped());
    }

    @Test
    public void shortLinkIsMadeAndShared() {
        WebView page = openReader();
        // The target URL is percent-encoded in the link and stays encoded as the link parameter of
        // the short link.
        follow(page, "appdeeplink://appgenerateshortlink/https%3A%2F%2Frecipes.example%2Fr%2F12");
        assertTrue(activity.shortLink, activity.shortLink.startsWith("https://shortlinks.example"));
        assertTrue(activity.shortLink, activity.shortLink.contains("link=https%3A%2F%2Frecipes.example%2Fr%2F12"));
        // The page is told that the short link is ready.
        assertEquals("javascript:shortLinkCreated()", shadowOf(page).getLastEvaluatedJavascript());

        // Registers one app that accepts plain-text ACTION_SEND, so sharing has a target to offer.
        ResolveInfo sharer = new ResolveInfo();
        sharer.activityInfo = new ActivityInfo();
        sharer.activityInfo.packageName = "com.example.messenger";
        sharer.activityInfo.name = "com.example.messenger.Share";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), sharer);
        // The path is percent-encoded JSON, and its text field is what gets shared.
        follow(page, "appdeeplink://appnewshare/%7B%22text%22%3A%22Try%20this%20recipe%22%7D");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text is the JSON text, a newline, then the short link made above, so the short
        // link must exist first.
        assertEquals("Try this recipe\n" + activity.shortLink, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void premiumUpsellShowsPriceAndOpensPremiumPage() {
        // Stored prices drive the dialog.
        prefs.edit().putString("monthlyPrice", "$4.99").putString("price_macro", "4990000").commit();
        open(new Intent());
        activity.showPremiumDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("$4.99", ((TextView) dialog.findViewById(R.id.textPrice)).getText().toString());
        // The struck-through price is double the monthly price ($9.98 = 2 × $4.99), so the shown
        // discount is 50%.
        assertEquals("$9.98", ((TextView) dialog.findViewById(R.id.textPriceOFF)).getText().toString());
        assertEquals("50% OFF", ((TextView) dialog.findViewById(R.id.textPriceOFFpercentage)).getText().toString());
        // an offer, not the after-purchase welcome, and no discount beside the computed one
        assertEquals("Unlock every plan, recipe and video.", ((TextView) dialog.findViewById(R.id.textFlash)).getText().toString());
        assertEquals("Start Premium", ((TextView) dialog.findViewById(R.id.textFlash2)).getText().toString());

        // Tapping the card closes the dialog and starts onboarding tagged fromCardView.
        dialog.findViewById(R.id.premiumcardview).performClick();
        assertFalse(dialog.isShowing());
        Intent premium = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnBoardingMainActivity.class.getName(), premium.getComponent().getClassName());
        assertEquals("fromCardView", premium.getStringExtra("fromCardView"));
    }

    @Test
    public void noUpsellWithoutPriceOrForPremium() {
        open(new Intent());
        // No price is stored, so no dialog appears.
        activity.showPremiumDialog();
        assertNull(ShadowDialog.getLatestDialog());

        // Prices are now set directly on the statics, which leaves premium as the only reason no
        // dialog appears.
        AppConfig.monthlyPrice = "$4.99";
        AppConfig.priceMacro = "4990000";
        AppConfig.premium = true;
        activity.showPremiumDialog();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
