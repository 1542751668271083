/*
 * Exercises the home dashboard fragment one job at a time, using TrackingTestBase helpers to open
 * the screen, read and tap its views and reach the package-named preferences. Each job's state is
 * seeded in preferences before open(). That state covers the daily water count stamped by
 * waterClear, the weight plan in prefsPlan, the chosen diet plan and its days, and recent plans,
 * videos, favourites, recipe categories and articles. A tap is checked through the intent it
 * starts, mostly SecondMainActivity with a fragment flag and a code, or through the destination of
 * the activity's navController. StubServers is started before every test, and the MediaPlayer
 * shadow state is reset after each one.
 */
package com.ixnonor.crafts.tracking_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixnonor.crafts.StubServers;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.diet_list.DietExploreActivity;
import com.ixnonor.crafts.fragment.aerobic.AerobicActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import vegan.meal.planner.plants.R;

/** The home dashboard's jobs, each from its start in the dashboard shown by MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class TrackingFragmentTest extends TrackingTestBase {

    /**
     * Three plan days. Day 1 has two meals, the first with _id, image and nutrition, and the
     * plan-list test counts them. Days 2 and 3 have one meal each, and the lock test reaches day
     * 3.
     */
    static final String PLAN_DAYS = "[{\"title\":\"Day 1\",\"exercises\":["
            + "{\"title\":\"Breakfast\",\"_id\":\"b1\",\"duration\":10,\"name\":\"Oat bowl\",\"img\":\"https://images.example/m/1.jpg\","
            + "\"code\":\"vid-oat\",\"serves\":\"1\",\"nutrition\":{\"cal\":\"320 kcal\",\"fat\":\"9 g\",\"carb\":\"50 g\",\"prot\":\"12 g\"}},"
            + "{\"title\":\"Lunch\",\"_id\":\"l1\",\"duration\":20,\"name\":\"Lentil soup\",\"img\":\"https://images.example/m/2.jpg\",\"code\":\"vid-soup\"}]},"
            + "{\"title\":\"Day 2\",\"exercises\":[{\"title\":\"Breakfast\",\"name\":\"Tofu scramble\",\"code\":\"vid-tofu\"}]},"
            + "{\"title\":\"Day 3\",\"exercises\":[{\"title\":\"Dinner\",\"name\":\"Bean chili\",\"code\":\"vid-chili\"}]}]";

    @Before
    public void start() {
        // Started before each test. The articles test needs it, since it expects three articles
        // while its only seeded article value is an empty array.
        StubServers.start();
    }

    @After
    public void reset() {
        // Clears the media info provider set by the goal-sound test so it does not carry into
        // later tests.
        ShadowMediaPlayer.resetStaticState();
    }

    @Test
    public void showsTodaysDate() {
        open();
        String date = ((TextView) view(R.id.todaysDate)).getText().toString();
        Calendar now = Calendar.getInstance();
        // The date begins with today's long weekday name in the default locale and a comma, and it
        // contains the year. The rest of the format is not checked.
        assertTrue(date, date.startsWith(now.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()) + ", "));
        assertTrue(date, date.contains(String.valueOf(now.get(Calendar.YEAR))));
    }

    @Test
    public void tappingAGlassFillsUpToIt() {
        open();
        assertEquals("0 glasses", text(R.id.currentWaterText));
        // Tapping the third glass sets the count to 3 rather than adding one.
        tap(R.id.glass_three);
        assertEquals(3, prefs().getInt("currentGlassDrink", 0));
        assertEquals("3 glasses", text(R.id.currentWaterText));
        // Glasses one to three show the filling animation and glass four stays an empty frame, so
        // the fill stops at the tapped glass.
        for (int id : new int[]{R.id.glass_one, R.id.glass_two, R.id.glass_three})
            assertEquals(R.drawable.filling_animation, drawableOf(id));
        assertEquals(R.drawable.glass_empty_frame, drawableOf(R.id.glass_four));
    }

    @Test
    public void ninthGlassAddsOnePastEight() {
        // Stamped today with nine glasses drunk. Past eight, the ninth glass shows a plus image
        // and each tap adds one: 9 becomes 10.
        prefs().edit().putString("waterClear", day(0)).putInt("currentGlassDrink", 9).putInt("currentDrinkAmount", 9).commit();
        open();
        assertEquals(R.drawable.img_glass_plus, drawableOf(R.id.glass_nine));
        tap(R.id.glass_nine);
        assertEquals(10, prefs().getInt("currentGlassDrink", 0));
        assertEquals("10 glasses", text(R.id.currentWaterText));
        // After 400 ms the ninth glass is back to its plus image, ready for the next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(R.drawable.img_glass_plus, drawableOf(R.id.glass_nine));
    }

    @Test
    public void sixteenthGlassPlaysTheGoalSound() {
        // Gives every media source a 1000 ms duration so the shadow player can prepare and report
        // itself as playing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        prefs().edit().putString("waterClear", day(0)).putInt("currentGlassDrink", 15).putInt("currentDrinkAmount", 15).commit();
        open();
        // Going from 15 to 16 glasses makes the fragment's drinkPlayer play drink_goal_achieved.
        tap(R.id.glass_sixteen);
        assertEquals(16, prefs().getInt("currentGlassDrink", 0));
        assertNotNull(fragment.drinkPlayer);
        assertEquals(R.raw.drink_goal_achieved, shadowOf(fragment.drinkPlayer).getSourceResId());
        assertTrue(fragment.drinkPlayer.isPlaying());
    }

    @Test
    public void waterCountStartsOverOnANewDay() {
        // day(-1) stamps the count with an earlier day than day(0). Opening then zeroes the count
        // and amount, clears waterMax and restamps waterClear with day(0).
        prefs().edit().putString("waterClear", day(-1)).putInt("currentGlassDrink", 5).putInt("currentDrinkAmount", 5)
                .putBoolean("waterMax", true).commit();
        open();
        assertEquals(0, prefs().getInt("currentGlassDrink", -1));
        assertEquals(0, prefs().getInt("currentDrinkAmount", -1));
        assertEquals(day(0), prefs().getString("waterClear", ""));
        assertFalse(prefs().getBoolean("waterMax", true));
        assertEquals("0 glasses", text(R.id.currentWaterText));
        assertEquals(R.drawable.glass_empty_frame, drawableOf(R.id.glass_one));
    }

    @Test
    public void thirtyGlassesIsTheLimit() {
        // At 30 glasses a tap shows the limit toast, leaves the count at 30 and disables the
        // tapped glass. The glass is still disabled right after the tap and enabled again once
        // 2200 ms have passed.
        prefs().edit().putString("waterClear", day(0)).putInt("currentGlassDrink", 30).putInt("currentDrinkAmount", 30).commit();
        open();
        tap(R.id.glass_nine);
        assertEquals("You have reached today's water limit", ShadowToast.getTextOfLatestToast());
        assertEquals(30, prefs().getInt("currentGlassDrink", 0));
        assertFalse(view(R.id.glass_nine).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2200));
        assertTrue(view(R.id.glass_nine).isEnabled());
    }

    @Test
    public void weightStepsDownAndUpFromThePlan() {
        // The plan weight 70.5 kg is shown as given. Each tap moves it by 0.1, and the new text is
        // written with Kg and saved to userWeightVal: 70.5 − 0.1 = 70.4, then + 0.1 + 0.1 = 70.6.
        prefs().edit().putString("prefsPlan", "{\"weight\":\"70.5 kg\",\"tweight\":\"65 kg\"}").commit();
        open();
        assertEquals("70.5 kg", text(R.id.currentWeightText));
        assertEquals("Goal: 65 kg", text(R.id.goalWeightText));
        tap(R.id.decreaseWeight);
        assertEquals("70.4 Kg", text(R.id.currentWeightText));
        tap(R.id.increaseWeight);
        tap(R.id.increaseWeight);
        assertEquals("70.6 Kg", text(R.id.currentWeightText));
        assertEquals("70.6 Kg", prefs().getString("userWeightVal", ""));
    }

    @Test
    public void planDayListShowsTodaysMeals() {
        // The plan has no stored day count, so Day 1 is shown with its two meals, and the first
        // meal is unlocked and opens the player.
        planPrefs().commit();
        open();
        assertEquals(View.VISIBLE, view(R.id.dietLayout).getVisibility());
        assertEquals("Your plan - Green start", text(R.id.todayDietName));
        assertEquals("Day 1", text(R.id.dietPlanDay));
        assertEquals(2, ((RecyclerView) view(R.id.dietPlanRv)).getAdapter().getItemCount());
        View meal = card(R.id.dietPlanRv, 0);
        assertEquals("Oat bowl", ((TextView) meal.findViewById(R.id.dietNameText)).getText().toString());
        assertEquals("320 kcal", ((TextView) meal.findViewById(R.id.dietCalText)).getText().toString());
        assertEquals(View.GONE, meal.findViewById(R.id.dietPurchaseLock).getVisibility());
        meal.performClick();
        Intent play = nextStarted();
        assertEquals(SecondMainActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getBooleanExtra("playerfragment", false));
        assertEquals("vid-oat", play.getStringExtra("code"));
    }

    @Test
    public void thirdPlanDayIsLockedWithoutPurchase() {
        // With a stored day count of 1 and dietClear stamped on an earlier day, opening shows Day
        // 3. That day's meal is locked without a purchase and opens the premium page instead of
        // the player.
        planPrefs().putInt("dietNumberOfDays", 1).putString("dietClear", day(-1)).commit();
        open();
        assertEquals("Day 3", text(R.id.dietPlanDay));
        View meal = card(R.id.dietPlanRv, 0);
        assertEquals(View.VISIBLE, meal.findViewById(R.id.dietPurchaseLock).getVisibility());
        meal.performClick();
        Intent premium = nextStarted();
        assertEquals(OnBoardingMainActivity.class.getName(), premium.getComponent().getClassName());
        assertEquals("fromCardView", premium.getStringExtra("fromCardView"));
    }

    @Test
    public void recentPlansListShowsThreePlans() {
        // Four plans are cached but the list holds only three.
        prefs().edit().putString("dietListJson", "{\"home\":{\"plans\":["
                + "{\"name\":\"Green start\",\"package_name\":\"p.one\",\"coverImage\":\"https://images.example/p/1.jpg\",\"goals\":[\"Eat greens\"]},"
                + "{\"name\":\"Protein week\",\"package_name\":\"p.two\"},{\"name\":\"Soup days\",\"package_name\":\"p.three\"},"
                + "{\"name\":\"Raw month\",\"package_name\":\"p.four\"}]}}").commit();
        open();
        assertEquals(View.VISIBLE, view(R.id.recentPlansLayout).getVisibility());
        assertEquals(3, ((RecyclerView) view(R.id.recentPlanRv)).getAdapter().getItemCount());
    }

    @Test
    public void recentVideoCardPlaysTheVideo() {
        // The second card's fields become its extras: Effect_code as code, Effect_name as title
        // and channel as channel.
        prefs().edit().putString("recentVideo", "{\"recentVideo\":["
                + "{\"Effect_code\":\"abc123\",\"Effect_name\":\"Quick curry\",\"image_url\":\"https://images.example/v/1.jpg\",\"channel\":\"Plant Chef\"},"
                + "{\"Effect_code\":\"def456\",\"Effect_name\":\"Green smoothie\",\"image_url\":\"https://images.example/v/2.jpg\",\"channel\":\"Green Kitchen\"}]}").commit();
        open();
        assertEquals(View.VISIBLE, view(R.id.recentVideoLayout).getVisibility());
        View second = card(R.id.recentVideoRv, 1);
        assertEquals("Green smoothie", ((TextView) second.findViewById(R.id.trackVideoTitle)).getText().toString());
        second.performClick();
        Intent play = nextStarted();
        assertEquals(SecondMainActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getBooleanExtra("playerfragment", false));
        assertEquals("def456", play.getStringExtra("code"));
        assertEquals("Green smoothie", play.getStringExtra("title"));
        assertEquals("Green Kitchen", play.getStringExtra("channel"));
    }

    @Test
    public void favouritesListCountsAndPlays() {
        // Two favourites give the count text 2 Favorites. The first one's url is passed as the
        // player's code.
        prefs().edit().putString("favslist", "[{\"url\":\"fav1\",\"tilebrandname\":\"Chickpea salad\",\"imagePath\":\"https://images.example/f/1.jpg\"},"
                + "{\"url\":\"fav2\",\"tilebrandname\":\"Banana bread\",\"imagePath\":\"https://images.example/f/2.jpg\"}]").commit();
        open();
        assertEquals(View.VISIBLE, view(R.id.recentFav).getVisibility());
        assertEquals("2 Favorites", text(R.id.favCountText));
        card(R.id.recentFavRv, 0).performClick();
        Intent play = nextStarted();
        assertTrue(play.getBooleanExtra("playerfragment", false));
        assertEquals("fav1", play.getStringExtra("code"));
    }

    @Test
    public void articlesAreFetchedOnceADayAndOpen() throws Exception {
        // Seeded as an empty array, yet three articles appear, so the list waits for the articles
        // to be fetched.
        prefs().edit().putString("jsonval", "[]").commit();
        open();
        RecyclerView list = view(R.id.articleRv);
        // Polls up to 100 times, 100 ms apart (about ten seconds), idling the looper each time so
        // the fetched result can reach the main thread.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(3, list.getAdapter().getItemCount());
        // articleSeed stamped with today's day records that today's fetch has been done.
        assertEquals(day(0), prefs().getString("articleSeed", ""));
        View article = card(R.id.articleRv, 0);
        assertEquals("Salads that fill you up", ((TextView) article.findViewById(R.id.trackArticleTitle)).getText().toString());
        article.performClick();
        Intent read = nextStarted();
        assertTrue(read.getBooleanExtra("articlefragment", false));
        assertEquals("2", read.getStringExtra("id"));
    }

    @Test
    public void recipeCategoriesOpenTheirVideoList() {
        // Three cached categories. Tapping the second one passes its category name, Salads, as
        // code with videofragment.
        prefs().edit().putString("cachedJson_main", "[{\"category\":\"Breakfast\",\"imgurl\":\"https://images.example/c/1.jpg\"},"
                + "{\"category\":\"Salads\",\"imgurl\":\"https://images.example/c/2.jpg\"},"
                + "{\"category\":\"Smoothies\",\"imgurl\":\"https://images.example/c/3.jpg\"}]").commit();
        open();
        assertEquals(View.VISIBLE, view(R.id.recipeLayout).getVisibility());
        assertEquals(3, ((RecyclerView) view(R.id.recipeHomeRv)).getAdapter().getItemCount());
        card(R.id.recipeHomeRv, 1).performClick();
        Intent list = nextStarted();
        assertTrue(list.getBooleanExtra("videofragment", false));
        assertEquals("Salads", list.getStringExtra("code"));
    }

    @Test
    public void cardsStartTheirScreens() {
        // Seeds both a diet plan and a course. The chapter list puts v2 at index 1, which the
        // walking card resumes as videoPos 1.
        planPrefs().putString("currentDietPlan", "green.start").putString("currentPlanName", "Yoga basics")
                .putString("currentVideoId", "v2").putString("currentVideoTitle", "Sun salute")
                .putString("chapterListArray", "[{\"video\":\"v1\"},{\"video\":\"v2\"}]").commit();
        open();

        tap(R.id.dietLayout);
        Intent explore = nextStarted();
        assertEquals(DietExploreActivity.class.getName(), explore.getComponent().getClassName());
        assertEquals("green.start", explore.getStringExtra("appName"));
        assertEquals("Green start", explore.getStringExtra("dietName"));
        // youOrAll is you because the card opens the user's own chosen plan.
        assertEquals("you", explore.getStringExtra("youOrAll"));
        tap(R.id.dietDayArrow);
        assertEquals(DietExploreActivity.class.getName(), nextStarted().getComponent().getClassName());

        tap(R.id.todaysWalking);
        Intent course = nextStarted();
        assertTrue(course.getBooleanExtra("playerLearningfragment", false));
        assertEquals("v2", course.getStringExtra("code"));
        assertEquals(1, course.getIntExtra("videoPos", -1));

        tap(R.id.searchCard);
        assertTrue(nextStarted().getBooleanExtra("searchFragment", false));
        tap(R.id.aerobicsCard);
        assertEquals(AerobicActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(R.id.premiumGoCard);
        Intent premium = nextStarted();
        assertEquals(OnBoardingMainActivity.class.getName(), premium.getComponent().getClassName());
        assertEquals("fromCardView", premium.getStringExtra("fromCardView"));
    }

    @Test
    public void cardsNavigateInMainActivity() {
        // These cards switch MainActivity's navigation destination instead of starting an
        // activity.
        prefs().edit().putString("courseLangs", "en").commit();
        open();
        tap(R.id.recipeCard);
        assertEquals(R.id.newHome, activity.navController.getCurrentDestination().getId());
        tap(R.id.dietDefaultCard);
        assertEquals(R.id.dietListFragment, activity.navController.getCurrentDestination().getId());
        // The diet card also selects the matching bottom navigation item, so the bar and the
        // destination agree.
        assertEquals(R.id.dietListFragment, ((BottomNavigationView) activity.findViewById(R.id.nav_view_keto)).getSelectedItemId());
        tap(R.id.settingsCard);
        assertEquals(R.id.settingsFragment2, activity.navController.getCurrentDestination().getId());
        tap(R.id.storiesCard);
        assertEquals(R.id.favorite2, activity.navController.getCurrentDestination().getId());
        tap(R.id.recipeLayout);
        assertEquals(R.id.newHome, activity.navController.getCurrentDestination().getId());
    }

    /** A chosen plan (shown for English when the course list names this app) and its days. */
    static SharedPreferences.Editor planPrefs() {
        // Returns an open editor so callers can add keys and commit once. languageset en together
        // with a courseVisibility entry naming this package makes the plan appear.
        return prefs().edit().putString("languageset", "en")
                .putString("courseVisibility", "[{\"package_name\":\"" + RuntimeEnvironment.getApplication().getPackageName() + "\"}]")
                .putString("currentDietPlan", "green.start").putString("dietNameSelected", "Green start")
                .putString("dietPlanData", PLAN_DAYS);
    }
}
