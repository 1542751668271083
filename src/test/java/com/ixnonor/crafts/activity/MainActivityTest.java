/*
 * Drives MainActivity under Robolectric through its start, bottom tabs, server promo dialog, back
 * handling, link routing, tile taps and billing callbacks. setUp starts StubServers, whose answers
 * the promo, language and course checks rely on, sets up Picasso's provider, and resets the
 * statics that MainActivity and AppConfig keep across tests. The state that steers the screen is
 * read from the preferences file named after the package, so tests write it with commit before
 * starting the activity. Asynchronous results are awaited with waitFor, which advances the main
 * looper's clock and real time together.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixnonor.crafts.StubServers;
import com.ixnonor.crafts.fragment.newTracking.NewTrackHomeFragment;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;
import androidx.work.WorkManager;

import app.catalog.AppConfig;
import app.video.CardItem;
import app.video.SlidingAdapter;
import vegan.meal.planner.plants.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        StubServers.start();
        // Robolectric installs no provider from the manifest; Android would start Picasso's
        Robolectric.setupContentProvider(PicassoProvider.class);
        Application app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        // With splashShown false the promo dialog may appear; startWithoutPromo sets it to true.
        MainActivity.splashShown = false;
        // adCounter and oneTimeEnabled get fixed values each time, so ad pacing and offers do not
        // depend on test order.
        MainActivity.adCounter = 2;
        MainActivity.oneTimeEnabled = true;
        AppConfig.premium = false;
    }

    /** Runs the main looper (and the clock, for delayed posts) until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // 200 rounds of a 50 ms clock advance plus a 50 ms sleep: up to 10 s of clock time and
        // about as much wall time, matching the failure message.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The condition is checked only after an idle, so even one that already holds costs
            // one round.
            if (condition.call()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("condition not met in 10 s");
    }

    static Intent nextStarted(Callable<Intent> next) throws Exception {
        // A one-element array lets the lambda store the intent it found, since captured locals
        // must be effectively final.
        final Intent[] found = {null};
        // getNextStartedActivity removes the intent from the shadow's queue, so the found intent
        // is consumed here.
        waitFor(() -> (found[0] = next.call()) != null);
        return found[0];
    }

    private MainActivity start() {
        // setup runs create, start, post-create, resume and visible in one go.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private MainActivity startWithoutPromo() {
        MainActivity.splashShown = true;
        return start();
    }

    private static List<Integer> tabs(MainActivity activity) {
        // Item ids of the keto bottom bar, in menu order.
        Menu menu = ((BottomNavigationView) activity.findViewById(R.id.nav_view_keto)).getMenu();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) ids.add(menu.getItem(i).getItemId());
        return ids;
    }

    // ---------------------------------------------------------------- start and tabs

    @Test
    public void startsOnHomeTab() {
        MainActivity activity = startWithoutPromo();
        BottomNavigationView nav = activity.findViewById(R.id.nav_view_keto);
        assertEquals(View.VISIBLE, nav.getVisibility());
        // The other bar stays gone; only nav_view_keto is in use.
        assertEquals(View.GONE, activity.findViewById(R.id.nav_view).getVisibility());
        assertEquals(R.id.newTrackHomeFragment, nav.getSelectedItemId());
        // The bar's selection and the nav controller's destination must both be home.
        assertEquals(R.id.newTrackHomeFragment, activity.navController.getCurrentDestination().getId());
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
        // The nav host's primary navigation fragment is the one shown on top.
        assertTrue(host.getChildFragmentManager().getPrimaryNavigationFragment() instanceof NewTrackHomeFragment);
    }

    @Test
    public void startWithWorkManagerThrowsOnNoThread() throws Exception {
        // Exceptions on any thread land in this list instead of ending the run; the previous
        // handler is put back in finally.
        final List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<Throwable>());
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            // Android starts WorkManager from the manifest's provider when the process starts
            Robolectric.setupContentProvider(InitializationProvider.class, RuntimeEnvironment.getApplication().getPackageName() + ".androidx-startup");
            startWithoutPromo();
            // WorkManager's tasks run one after another: this one ends after its start-up checks
            WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosByTag("notEnterLastPage").get();
            Thread.sleep(500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Comparing against an empty list puts any caught throwables in the failure message.
        assertEquals(Collections.emptyList(), uncaught);
    }

    @Test
    public void startFetchesAppLanguagesAndCourseList() throws Exception {
        startWithoutPromo();
        // Both strings come from the stub server's answers, one from the course list and one from
        // the language list.
        waitFor(() -> prefs.getString("courseVisibility", "").contains("Plant basics")
                && prefs.getString("appLanguages", "").contains("Español"));
        // Storing the language list also turns multiplelanguages on.
        assertTrue(prefs.getBoolean("multiplelanguages", false));
    }

    @Test
    public void updateCheckSkipsTheVersionAlreadyOffered() {
        // With no stored updateVersionCode the activity builds an update manager.
        assertNotNull(startWithoutPromo().updateManager);
        prefs.edit().putInt("updateVersionCode", 1).commit();   // the manifest's versionCode
        // Once the stored code equals the installed versionCode, the next start skips the check
        // and leaves the field null.
        assertNull(startWithoutPromo().updateManager);
    }

    @Test
    public void tabsFollowLanguageCoursesAndGrouping() {
        // English, no course languages, no grouping data: plans and more-apps tabs go
        assertEquals(java.util.Arrays.asList(R.id.newTrackHomeFragment, R.id.recipeItem, R.id.articleRead),
                tabs(startWithoutPromo()));

        // Course languages that include English and one named group add the plans tab second and
        // the grouping tab last, so three tabs become five.
        prefs.edit().putString("courseLangs", "en,fr")
                .putString("groupingDatas", "{\"home\":{\"groups\":[{\"name\":\"Fitness\"}]}}").commit();
        assertEquals(java.util.Arrays.asList(R.id.newTrackHomeFragment, R.id.dietListFragment, R.id.recipeItem,
                R.id.articleRead, R.id.groupingFragment), tabs(startWithoutPromo()));

        // a language outside the recipe list, and grouping data without groups
        prefs.edit().putString("languageset", "hi").putString("courseLangs", "hi")
                .putString("groupingDatas", "{\"home\":{\"groups\":[]}}").commit();
        // Only home and plans remain: with "hi" as the app language the recipe and article tabs
        // go, and an empty groups array adds no grouping tab.
        assertEquals(java.util.Arrays.asList(R.id.newTrackHomeFragment, R.id.dietListFragment), tabs(startWithoutPromo()));
    }

    // ---------------------------------------------------------------- server promo dialog

    private MainActivity startWithPromo() throws Exception {
        final MainActivity activity = start();
        // The promo comes from a network answer, so the test waits until the dialog exists and is
        // showing.
        waitFor(() -> activity.splashDialog != null && activity.splashDialog.isShowing());
        return activity;
    }

    private static String promoText(MainActivity activity) {
        return ((TextView) activity.splashDialog.findViewById(R.id.textFlash)).getText().toString();
    }

    @Test
    public void promoInAppButtonOpensItsLink() throws Exception {
        MainActivity activity = startWithPromo();
        // With nothing marked seen, the first promo is shown.
        assertEquals("New: 7-day plant protein plan", promoText(activity));
        assertEquals("Open", ((TextView) activity.splashDialog.findViewById(R.id.buttonText)).getText().toString());

        // The in-app button opens onboarding tagged fromCardView, closes the dialog and adds the
        // promo text to messageSplash.
        activity.splashDialog.findViewById(R.id.flashButton).performClick();
        Intent premium = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnBoardingMainActivity.class.getName(), premium.getComponent().getClassName());
        assertEquals("fromCardView", premium.getStringExtra("fromCardView"));
        assertFalse(activity.splashDialog.isShowing());
        assertTrue(prefs.getString("messageSplash", "").contains("New: 7-day plant protein plan"));
    }

    @Test
    public void promoUrlButtonOpensAppLinkInTheApp() throws Exception {
        // messageSplash holds the seen promo texts joined by " | "; with the first one marked
        // seen, the dialog shows the next one.
        prefs.edit().putString("messageSplash", "empty | New: 7-day plant protein plan").commit();
        final MainActivity activity = startWithPromo();
        assertEquals("Read this week's articles", promoText(activity));

        activity.splashDialog.findViewById(R.id.imageFlash).performClick();
        // an app link opens in the app only, not also in the browser
        Intent articles = nextStarted(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(SecondMainActivity.class.getName(), articles.getComponent().getClassName());
        assertTrue(articles.getBooleanExtra("articlefragment", false));
        // Nothing else is queued after it, which rules out a second, browser launch.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void promoDisplayUnlimitedShowsAgainAndButtonCloses() throws Exception {
        // With three promos marked seen, the fourth is shown; its button only closes the dialog.
        prefs.edit().putString("messageSplash", "empty | New: 7-day plant protein plan | Read this week's articles"
                + " | Tip: soak beans overnight").commit();
        MainActivity activity = startWithPromo();
        assertEquals("Tip: soak beans overnight", promoText(activity));

        activity.splashDialog.findViewById(R.id.flashButton).performClick();
        assertFalse(activity.splashDialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void promoCloseDismissesWithoutMarkingItSeen() throws Exception {
        MainActivity activity = startWithPromo();
        activity.splashDialog.findViewById(R.id.flashClose).performClick();
        assertFalse(activity.splashDialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // messageSplash stays empty, so the same promo comes back on the next start.
        assertEquals("", prefs.getString("messageSplash", ""));
    }

    @Test
    public void noPromoWhenOpenedFromALink() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("link", "https://applinks.example/article/green-smoothies")).setup().get();
        // Waits for the link's screen to start, then runs about 2 s more of clock so that a late
        // promo would have had time to appear.
        nextStarted(() -> shadowOf(activity).getNextStartedActivity());
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertNull(activity.splashDialog);
    }

    // ---------------------------------------------------------------- back

    @Test
    public void backOnHomeAsksBeforeExit() throws Exception {
        MainActivity activity = startWithoutPromo();
        // On the home tab, back posts an exit question instead of finishing, which is why the test
        // waits for the dialog.
        activity.onBackPressed();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(dialog).getMessage().toString());
        assertFalse(activity.isFinishing());

        // The positive button means exit; finishing is checked after the looper has run the click.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnAnotherTabGoesHomeWithoutPrompt() throws Exception {
        MainActivity activity = startWithoutPromo();
        BottomNavigationView nav = activity.findViewById(R.id.nav_view_keto);
        // Selecting by id goes through the bar's listener, as a tap would, and navigates.
        nav.setSelectedItemId(R.id.recipeItem);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.recipeItem, activity.navController.getCurrentDestination().getId());

        activity.onBackPressed();
        // Back from another tab navigates home, and no dialog is created.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(R.id.newTrackHomeFragment, activity.navController.getCurrentDestination().getId());
        assertFalse(activity.isFinishing());
    }

    // ---------------------------------------------------------------- links

    private Intent startedByLink(String link) throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("link", link)).setup().get();
        // Each call builds a new activity, so the intents of the links below do not mix.
        return nextStarted(() -> shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void notificationLinksOpenTheirPage() throws Exception {
        // article/<id> and video/<code> open SecondMainActivity with a fragment flag, tags/<name>
        // passes the decoded name with tag true, and buypremium opens onboarding.
        Intent article = startedByLink("https://applinks.example/article/green-smoothies");
        assertEquals(SecondMainActivity.class.getName(), article.getComponent().getClassName());
        assertTrue(article.getBooleanExtra("articlefragment", false));
        assertEquals("green-smoothies", article.getStringExtra("id"));

        Intent video = startedByLink("https://applinks.example/video/yt123");
        assertTrue(video.getBooleanExtra("playerfragment", false));
        assertEquals("yt123", video.getStringExtra("code"));

        // The %20 in the link arrives as a space in the code extra.
        Intent tag = startedByLink("https://applinks.example/tags/quick%20meals");
        assertTrue(tag.getBooleanExtra("videofragment", false));
        assertEquals("quick meals", tag.getStringExtra("code"));
        assertTrue(tag.getBooleanExtra("tag", false));

        Intent premium = startedByLink("https://applinks.example/buypremium");
        assertEquals(OnBoardingMainActivity.class.getName(), premium.getComponent().getClassName());
    }

    @Test
    public void handleDeepLinkRoutesEachPath() throws Exception {
        final MainActivity activity = startWithoutPromo();

        // A category link carries its code and name as path segments, and tag stays false.
        activity.handleDeepLink("applinks://app/category/soups/Soups", "", activity);
        Intent category = nextStarted(() -> shadowOf(activity).getNextStartedActivity());
        assertTrue(category.getBooleanExtra("videofragment", false));
        assertEquals("soups", category.getStringExtra("code"));
        assertFalse(category.getBooleanExtra("tag", true));

        activity.handleDeepLink("applinks://app/review", "", activity);
        // review starts a market intent for the app's package and shows a toast.
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=vegan.meal.planner.plants", review.getDataString());
        assertEquals("Rate us on Google Play", ShadowToast.getTextOfLatestToast());

        // share/<package>/<text> sends the rest of the path as plain text to that package.
        activity.handleDeepLink("applinks://app/share/whatsapp/Cook with me", "", activity);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("Cook with me", share.getStringExtra(Intent.EXTRA_TEXT));

        // Everything after openurlexternally/ is taken as the URL, slashes included.
        activity.handleDeepLink("applinks://app/openurlexternally/https://blog.example/post", "", activity);
        assertEquals("https://blog.example/post", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.handleDeepLink("applinks://app/feedback", "", activity);
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), feedback.getComponent().getClassName());
        // feedback restarts MainActivity with an args bundle whose feedback flag is true.
        assertTrue(feedback.getBundleExtra("args").getBoolean("feedback"));

        // A link outside applinks opens as a plain VIEW intent.
        activity.handleDeepLink("https://elsewhere.example/page", "", activity);
        Intent external = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("https://elsewhere.example/page", external.getDataString());

        // goback is the back key: on home it asks before exit
        activity.handleDeepLink("applinks://app/goback", "", activity);
        // The check passes once any alert dialog appears within waitFor's 10 s.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    /** Taps tile n of a SlidingAdapter row shown in MainActivity (its tap handler is onVideoSelected). */
    private static void tapTile(MainActivity activity, ArrayList<CardItem> tiles, int n) {
        // A detached row, built only to give the adapter a parent; the adapter's tap handler calls
        // back into activity.
        RecyclerView row = new RecyclerView(activity);
        row.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        SlidingAdapter adapter = new SlidingAdapter(tiles, 200, 200, 0, 0, new ArrayList<>(), null, null, false,
                0, activity.getResources(), "", activity, null, null, true, row);
        // One holder is created and bound by hand for tile n, and a click on card_view fires that
        // tile's tap handler.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(row, n);
        adapter.onBindViewHolder(holder, n);
        holder.itemView.findViewById(R.id.card_view).performClick();
    }

    private static CardItem tile(String title, String url) {
        CardItem tile = new CardItem();
        tile.setTitle(title);
        tile.setUrl(url);
        return tile;
    }

    @Test
    public void tileTapOpensItsVideoListPlayerOrLink() throws Exception {
        final MainActivity activity = startWithoutPromo();
        // The tile URL picks the target: a bare code opens a video list named after the title, a
        // video link opens the player with the title, and an article link opens the article with
        // the id segment.
        ArrayList<CardItem> tiles = new ArrayList<>(java.util.Arrays.asList(
                tile("Breakfast bowls", "breakfast"),
                tile("Oat bowl", "https://applinks.example/video/yt777"),
                tile("Oats", "https://applinks.example/article/oat-facts/Oats")));

        tapTile(activity, tiles, 0);
        Intent list = nextStarted(() -> shadowOf(activity).getNextStartedActivity());
        assertTrue(list.getBooleanExtra("videofragment", false));
        assertEquals("breakfast", list.getStringExtra("code"));
        assertEquals("Breakfast bowls", list.getStringExtra("name"));

        tapTile(activity, tiles, 1);
        Intent player = nextStarted(() -> shadowOf(activity).getNextStartedActivity());
        assertTrue(player.getBooleanExtra("playerfragment", false));
        assertEquals("yt777", player.getStringExtra("code"));
        assertEquals("Oat bowl", player.getStringExtra("title"));

        tapTile(activity, tiles, 2);
        Intent article = nextStarted(() -> shadowOf(activity).getNextStartedActivity());
        assertTrue(article.getBooleanExtra("articlefragment", false));
        assertEquals("oat-facts", article.getStringExtra("id"));
    }

    // ---------------------------------------------------------------- billing

    private static Purchase purchase(int state) throws Exception {
        // purchaseState 0 is read as purchased and 4 as pending by the tests below.
        return new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"vegan.meal.planner.plants\",\"productId\":\"rstream_premium__iap\","
                + "\"purchaseState\":" + state + ",\"purchaseToken\":\"token-1\",\"acknowledged\":true}", "signature");
    }

    @Test
    public void startRestoresNothingAndStaysFree() throws Exception {
        MainActivity activity = startWithoutPromo();
        // About 1 s of clock lets the billing start-up finish; with nothing to restore, nothing
        // changes.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertFalse(AppConfig.premium);
        assertFalse(prefs.getBoolean("premiumapp", false));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void completedPurchaseWelcomesAndRestarts() throws Exception {
        MainActivity activity = startWithoutPromo();
        // Response code 0 means OK; the purchase is handed in as the billing client would report
        // it.
        activity.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(),
                Collections.singletonList(purchase(0)));
        // The dialog is there at once, with no looper run, and premiumapp is already stored.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Welcome to Premium", shadowOf(dialog).getTitle().toString());
        assertTrue(prefs.getBoolean("premiumapp", false));

        // Confirming the welcome finishes the activity and starts it again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        new AppConfig(activity, null, null); // as the restarted screen builds it: the purchase stays
        assertTrue(AppConfig.premium);
    }

    @Test
    public void pendingPurchaseOnlyExplains() throws Exception {
        MainActivity activity = startWithoutPromo();
        // State 4 is pending: a dialog explains, and premium stays off both in memory and in the
        // preferences.
        activity.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(),
                Collections.singletonList(purchase(4)));
        assertEquals("Sorry, Your purchase is still pending",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(AppConfig.premium);
        assertFalse(prefs.getBoolean("premiumapp", false));
    }
}
