/*
 * Drives OtherCategoriesActivity under Robolectric with intents carrying the name, package_name,
 * image and desc extras, then reads its RecyclerView through the HomeScreens helpers. Category
 * rows are cached in preferences under a key built from the package name and language, so tests
 * seed or read that key to tell cached rows from fetched ones. waitFor blocks on a condition, such
 * as a row text appearing, while answers come back from the request threads. tap clicks a view,
 * runs the main looper and returns the Intent the activity started.
 */
package com.ixnonor.crafts.fragment.newTracking;

import static com.ixnonor.crafts.fragment.newTracking.HomeScreens.find;
import static com.ixnonor.crafts.fragment.newTracking.HomeScreens.layOut;
import static com.ixnonor.crafts.fragment.newTracking.HomeScreens.prefs;
import static com.ixnonor.crafts.fragment.newTracking.HomeScreens.texts;
import static com.ixnonor.crafts.fragment.newTracking.HomeScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.StubServers;
import com.ixnonor.crafts.activity.SecondMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;

import vegan.meal.planner.plants.R;

/** A sub-app page, opened as the home's category card opens it: header, the app's categories, related articles. */
@RunWith(RobolectricTestRunner.class)
public class OtherCategoriesActivityTest {

    /**
     * Key for the categories of healthy.recipes.mealplans in English; the 404 test seeds
     * unknown.app_en_cat the same way, package name then _en_cat.
     */
    private static final String CACHE_KEY = "healthy.recipes.mealplans_en_cat";

    /**
     * Both are set by open(); tests that build the activity themselves leave list unset.
     */
    private OtherCategoriesActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        // StubServers.start() runs before every test; the tests that wait on fetched rows, a 404
        // or the retry dialog rely on requests getting an answer.
        StubServers.start();
    }

    private void open() {
        // package_name picks which app's categories are fetched and which cache key is used; name
        // is shown in the header, and the third test passes the same text to fetchArticles.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherCategoriesActivity.class)
                .putExtra("name", "Meal plans & prep").putExtra("package_name", "healthy.recipes.mealplans")
                .putExtra("image", "https://images.example/sections/mealplans.png").putExtra("desc", "Weekly plant menus");
        // setup() runs the lifecycle through resume, so the first requests are sent from this
        // call.
        activity = Robolectric.buildActivity(OtherCategoriesActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.subCatDataListRV);
    }

    private Intent tap(View view) {
        view.performClick();
        // Idling lets work the click posted to the main thread run before the started intent is
        // read; getNextStartedActivity gives null when nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void headerPlanRowsAndArticlesShowAndAPlanRowOpensThePlayer() throws Exception {
        // Two cached rows are seeded, so the category rows come from preferences and the wait
        // below is for the article title.
        prefs().edit().putString(CACHE_KEY, "[{\"category\":\"Meal prep\",\"imgurl\":\"https://images.example/cat/mealprep.jpg\"},"
                + "{\"category\":\"Batch cooking\",\"imgurl\":\"https://images.example/cat/batch.jpg\"}]").commit();
        open();
        waitFor(() -> {
            // Laying the list out again on every check lets rows added by a late answer be
            // counted.
            layOut(list);
            return texts(list).contains("A week of plant dinners");
        });
        assertTrue(texts(list).containsAll(Arrays.asList("Meal plans & prep", "Weekly plant menus", "Meal prep", "Batch cooking",
                "Related articles", "A week of plant dinners", "Batch cooking grains")));

        // find looks up the planCardLayout of the row showing Batch cooking; tapping it opens
        // SecondMainActivity on its player fragment.
        Intent player = tap(find(list, R.id.planCardLayout, "Batch cooking"));
        assertEquals(SecondMainActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getBooleanExtra("playercategoryfragment", false));
        // The category extra is the row name with &fromVideoPlan appended, so Batch cooking
        // becomes Batch cooking&fromVideoPlan.
        assertEquals("Batch cooking&fromVideoPlan", player.getStringExtra("category"));

        layOut(list);
        View card = find(list, R.id.trackArticleTitle, "Batch cooking grains");
        while (!card.hasOnClickListeners()) card = (View) card.getParent();
        Intent article = tap(card);
        assertTrue(article.getBooleanExtra("articlefragment", false));
        // The article's id reaches the intent as a String, not an int.
        assertEquals("32", article.getStringExtra("id"));
    }

    @Test
    public void firstOpenFetchesThePlanRowsAndKeepsThemForThatAppAndLanguage() throws Exception {
        open();
        // No cache was seeded, so a non-empty value under CACHE_KEY means the category answer
        // arrived and was stored.
        waitFor(() -> !prefs().getString(CACHE_KEY, "").isEmpty());
        layOut(list);
        assertTrue(texts(list).containsAll(Arrays.asList("Meal plans & prep", "Meal prep")));
        // The spinner is hidden once the fetched rows are shown.
        assertEquals(View.GONE, activity.findViewById(R.id.catProgressBar).getVisibility());
        // currentAppName records the package_name of the page last opened.
        assertEquals("healthy.recipes.mealplans", prefs().getString("currentAppName", ""));
    }

    @Test
    public void onAFirstOpenArticlesAnsweringBeforeTheCategoriesShowOnceTheCategoriesDo() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back once the activity is built
        // offline.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null); // the open sends nothing: the test sends the two requests one after the other
        open();
        shadowOf(cm).setActiveNetworkInfo(online);
        // The secondary requester's pool is read as a ThreadPoolExecutor so the test can count the
        // requests it finished.
        ThreadPoolExecutor requests = (ThreadPoolExecutor) activity.apiRequester.getSecondaryRequester().getThreadPool();
        activity.fetchArticles("Meal plans & prep");
        // One completed task means the articles request ran; its answer reaches the activity only
        // with the idle below, while no category request has gone out yet.
        waitFor(() -> requests.getCompletedTaskCount() == 1);
        shadowOf(Looper.getMainLooper()).idle(); // the articles' answer, before any category
        // Categories are asked only now, so the check below shows that articles answered first
        // still appear once these rows do.
        activity.fetchCategories("healthy.recipes.mealplans");
        waitFor(() -> {
            layOut(list);
            return texts(list).contains("A week of plant dinners");
        });
        assertTrue(texts(list).containsAll(Arrays.asList("Meal prep", "Related articles", "Batch cooking grains")));
    }

    @Test
    public void anAppTheServerDoesNotKnowAnswers404AndTheFailureBranchKeepsNothing() throws Exception {
        // A cached row for an app the server does not know; the failed request must leave it in
        // place.
        prefs().edit().putString("unknown.app_en_cat", "[{\"category\":\"Old row\",\"imgurl\":\"\"}]").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherCategoriesActivity.class)
                .putExtra("name", "Unknown").putExtra("package_name", "unknown.app");
        activity = Robolectric.buildActivity(OtherCategoriesActivity.class, intent).setup().get();
        ThreadPoolExecutor requests = (ThreadPoolExecutor) activity.apiRequester.getSecondaryRequester().getThreadPool();
        // Waits until the pool has no running or queued request, meaning the category request has
        // ended.
        waitFor(() -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty());
        // Runs the callback the ended request posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        // a 404 reaches onFailure: the cached rows stay instead of the server's "not found" body
        assertEquals("[{\"category\":\"Old row\",\"imgurl\":\"\"}]", prefs().getString("unknown.app_en_cat", ""));
    }

    @Test
    public void aFirstOpenWhoseCategoriesFailEndsTheSpinnerInTheRetryDialog() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherCategoriesActivity.class)
                .putExtra("name", "Unknown").putExtra("package_name", "unknown.app");
        activity = Robolectric.buildActivity(OtherCategoriesActivity.class, intent).setup().get();
        // With nothing cached for unknown.app this is a first open, so the failure shows the retry
        // dialog; the wait ends when any alert dialog exists.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The failure hides the spinner rather than leaving it behind the dialog.
        assertEquals(View.GONE, activity.findViewById(R.id.catProgressBar).getVisibility());
        assertEquals("No connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
