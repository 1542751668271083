/*
 * Robolectric tests for the home tab, MainActivity's start destination. Its sections come from
 * three prefs keys: ketoSavedStories, OtherCategories and festivalDatas. Tests either seed these
 * keys or let the first opening fetch and store them for the next one. Helpers open the activity
 * and lay the list out, and tap a view and return the next started intent. The tests cover
 * stories, category cards, the premium and festival cards (depending on "purchased" and
 * festivalTopShow), and a "Your course" card. It reflects a plan started through
 * CourseSelectActivity and DietExploreActivity. A last test checks the left padding of story cards
 * after the story row is recycled.
 */
package com.ixnonor.crafts.fragment.newTracking;

import static com.ixnonor.crafts.fragment.newTracking.HomeScreens.find;
import static com.ixnonor.crafts.fragment.newTracking.HomeScreens.layOut;
import static com.ixnonor.crafts.fragment.newTracking.HomeScreens.prefs;
import static com.ixnonor.crafts.fragment.newTracking.HomeScreens.row;
import static com.ixnonor.crafts.fragment.newTracking.HomeScreens.texts;
import static com.ixnonor.crafts.fragment.newTracking.HomeScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.StubServers;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.diet_list.CourseSelectActivity;
import com.ixnonor.crafts.diet_list.DietExploreActivity;
import com.ixnonor.crafts.diet_list.PlanScreens;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import vegan.meal.planner.plants.R;

/** NewTrackHomeFragment as MainActivity's home tab, its sections built by app.content.SectionAdapter. */
@RunWith(RobolectricTestRunner.class)
public class NewTrackHomeFragmentTest {

    /**
     * Two stories, whose names are checked on screen and as the "dietData" extra.
     */
    static final String STORIES = "{\"version\":1,\"home\":{\"stories\":["
            + "{\"id\":\"101\",\"name\":\"Why plants\",\"iconUrl\":\"https://images.example/stories/why.png\","
            + "\"cornerImageUrl\":\"https://images.example/stories/why-corner.png\",\"borderColor\":\"#4CAF50\"},"
            + "{\"id\":\"102\",\"name\":\"Drink water\",\"iconUrl\":\"https://images.example/stories/water.png\","
            + "\"cornerImageUrl\":\"https://images.example/stories/water-corner.png\",\"borderColor\":\"#03A9F4\"}]}}";
    /**
     * One super category with two sub-sections. "Meal plans" comes first, so a search for any
     * subCatLayout finds it.
     */
    static final String CATEGORIES = "{\"super_categories\":[{\"name\":\"Eat well\",\"image\":\"https://images.example/sections/eat.png\","
            + "\"sub_sections\":[{\"name\":\"Meal plans\",\"image\":\"https://images.example/sections/mealplans.png\","
            + "\"short_description\":\"Weekly plant menus\",\"package_name\":\"healthy.recipes.mealplans\"},"
            + "{\"name\":\"Salads\",\"image\":\"https://images.example/sections/salads.png\",\"short_description\":\"Fresh bowls\","
            + "\"package_name\":\"salad.recipes.weightloss\"}]}]}";
    /**
     * Filled with String.format: %s becomes "true" or "false" for festivalTopShow. Its card is of
     * type url, with a premium link.
     */
    static final String FESTIVAL = "{\"festivalTopShow\":%s,\"festivalTop\":{\"Animation\":false,\"Gradient\":\"#43A047,#1B5E20\","
            + "\"BackgroundImage\":\"https://images.example/festival/top-bg.png\",\"MainImage\":\"https://images.example/festival/top.png\","
            + "\"PremiumBackgournd\":\"https://images.example/festival/premium-bg.png\"},\"festivalCardShow\":true,"
            + "\"festivalCard\":{\"cardBackground\":\"https://images.example/festival/card-bg.png\",\"cardMainImage\":\"https://images.example/festival/card.png\","
            + "\"cardHeadText\":\"Harvest week\",\"cardSubText\":\"Seasonal recipes\",\"type\":\"url\",\"CardData\":\"https://applinks.example/premium\"}}";

    private MainActivity main;

    @Before
    public void setUp() {
        StubServers.start();
    }

    private RecyclerView openHome() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // No tab is selected: the home tab must be the destination the activity starts on.
        assertEquals(R.id.newTrackHomeFragment, main.navController.getCurrentDestination().getId());
        RecyclerView list = main.findViewById(R.id.trackingRecyclerView);
        // The list is laid out before the queue is drained, so anything its binding starts is
        // drained too.
        layOut(list);
        while (shadowOf(main).getNextStartedActivity() != null) ; // what the start itself opened
        return list;
    }

    private Intent tap(View view) {
        view.performClick();
        // Idles so the work the click posted runs before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void storedDataMakeTheSectionsAndAStoryOrACategoryOpensItsScreen() {
        // Seeds all three keys, so the first opening already has every section without waiting for
        // the fetch.
        prefs().edit().putString("ketoSavedStories", STORIES).putString("OtherCategories", CATEGORIES)
                .putString("festivalDatas", String.format(FESTIVAL, "true")).commit();
        RecyclerView list = openHome();

        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList(
                "Harvest week", "Seasonal recipes", "Stories", "Why plants", "Drink water", "Eat well")));
        // Shown because festivalTopShow is "true" in this seed.
        assertEquals(View.VISIBLE, find(list, R.id.festivalTopLayout, null).getVisibility());

        Intent story = tap(find(list, R.id.storiesCardView, "Drink water"));
        assertEquals(StoriesActivity.class.getName(), story.getComponent().getClassName());
        assertEquals("Drink water", story.getStringExtra("dietData"));

        layOut(list); // the tap's idle laid the list out at window size again
        // Without a text filter, the search returns the first sub-section card in depth-first
        // order, "Meal plans".
        Intent category = tap(find(list, R.id.subCatLayout, null));
        assertEquals(OtherCategoriesActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("Meal plans", category.getStringExtra("name"));
        assertEquals("healthy.recipes.mealplans", category.getStringExtra("package_name"));
        assertEquals("https://images.example/sections/mealplans.png", category.getStringExtra("image"));
        assertEquals("Weekly plant menus", category.getStringExtra("desc"));
    }

    @Test
    public void firstOpenPutsTheFetchedStoriesUnderThePremiumCardAndStoresTheRestForNextTime() throws Exception {
        RecyclerView list = openHome();
        // With empty prefs, the first opening has no categories to show.
        assertFalse(texts(list).contains("Eat well"));

        // Waits until all three fetches have been stored.
        waitFor(() -> !prefs().getString("ketoSavedStories", "").isEmpty()
                && !prefs().getString("OtherCategories", "").isEmpty() && !prefs().getString("festivalDatas", "").isEmpty());
        // The fetched stories appear in the second row; categories are not shown until the next
        // opening.
        assertTrue(texts(row(list, 1)).containsAll(java.util.Arrays.asList("Stories", "Why plants", "Drink water")));

        list = openHome();
        // The new activity reads the categories stored by the earlier fetch.
        assertTrue(texts(list).contains("Eat well"));
    }

    @Test
    public void yourCourseCardOpensThePlanStartedFromAnotherCourse() throws Exception {
        // Two courses. The second belongs to another app's package, which is the case the home
        // card must follow.
        prefs().edit().putString("courseVisibility", "[{\"name\":\"Plant basics\",\"package_name\":\"vegan.meal.planner.plants\"},"
                + "{\"name\":\"Keto in 7 days\",\"package_name\":\"keto.weightloss.diet.plan\"}]").commit();
        // Tapping a course is not followed through its intent. A second CourseSelectActivity is
        // built instead, and it lists the plans of the chosen course.
        RecyclerView courses = Robolectric.buildActivity(CourseSelectActivity.class).setup().get().findViewById(R.id.dietListRv);
        waitFor(() -> PlanScreens.texts(courses).contains("Keto in 7 days"));
        PlanScreens.clickableShowing(courses, "Keto in 7 days").performClick();
        RecyclerView ketoPlans = Robolectric.buildActivity(CourseSelectActivity.class).setup().get().findViewById(R.id.dietListRv);
        waitFor(() -> PlanScreens.texts(ketoPlans).contains("Keto basics"));
        PlanScreens.clickableShowing(ketoPlans, "Keto basics").performClick();
        Intent planPage = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Skips the other started intents until the plan page appears.
        while (!DietExploreActivity.class.getName().equals(planPage.getComponent().getClassName())) {
            planPage = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        RecyclerView started = Robolectric.buildActivity(DietExploreActivity.class, planPage).setup().get().findViewById(R.id.lessonExploreRv);
        PlanScreens.clickableShowing(started, "Start plan").performClick();
        // Starting the plan shows a dialog; it is dismissed with its cancel view before the home
        // tab is opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();

        // The "Your course" card's intent, replayed into DietExploreActivity, shows the plan, its
        // first day and a recipe.
        Intent plan = tap(find(openHome(), R.id.sectionCard, "Your course"));
        RecyclerView lessons = Robolectric.buildActivity(DietExploreActivity.class, plan).setup().get().findViewById(R.id.lessonExploreRv);
        assertTrue(PlanScreens.texts(lessons).containsAll(java.util.Arrays.asList("Keto basics", "Day 1: Fat first", "Avocado toast")));
    }

    @Test
    public void aPaidUserGetsNoPremiumCardAndTheFestivalCardOpensItsLink() {
        // A paid user with the festival top turned off, so both top cards must be absent.
        prefs().edit().putString("festivalDatas", String.format(FESTIVAL, "false")).putBoolean("purchased", true).commit();
        RecyclerView list = openHome();
        assertNull(find(list, R.id.premiumCard, null));
        assertNull(find(list, R.id.festivalTopLayout, null));

        // The festival card's url type, with a premium link, opens the onboarding screen.
        Intent premium = tap(find(list, R.id.festivalCard, "Harvest week"));
        assertEquals(OnBoardingMainActivity.class.getName(), premium.getComponent().getClassName());
    }

    @Test
    public void anUnpaidUserSeesThePremiumCardWhichOpensThePremiumPage() {
        RecyclerView list = openHome();
        Intent premium = tap(find(list, R.id.premiumCard, null));
        assertEquals(OnBoardingMainActivity.class.getName(), premium.getComponent().getClassName());
        // The premium card uses the same "fromCardView" marker as the other app's premium link.
        assertEquals("fromCardView", premium.getStringExtra("fromCardView"));
    }

    @Test
    public void onlyTheFirstStoryCardKeepsTheStartLayoutWhileTheRowScrolls() {
        StringBuilder stories = new StringBuilder("{\"version\":1,\"home\":{\"stories\":[");
        // Builds twenty stories, more than the row shows at once, so its cards are recycled.
        for (int i = 1; i <= 20; i++)
            stories.append(i > 1 ? "," : "").append("{\"id\":\"").append(i).append("\",\"name\":\"Story ").append(i)
                    .append("\",\"iconUrl\":\"https://images.example/stories/why.png\",\"borderColor\":\"#4CAF50\"}");
        prefs().edit().putString("ketoSavedStories", stories.append("]}}").toString()).commit();
        RecyclerView list = openHome();
        // The inner horizontal list that holds the story cards.
        RecyclerView row = (RecyclerView) find(list, R.id.sectionRv, "Story 1");
        float dp = row.getResources().getDisplayMetrics().density;

        // Scrolling to the end and back rebinds recycled cards at the start, so a card that held
        // position 0 may come back at another position.
        row.scrollToPosition(19);
        layOut(list);
        row.scrollToPosition(0);
        layOut(list);
        for (int i = 0; i < row.getChildCount(); i++) {
            int position = row.getChildAdapterPosition(row.getChildAt(i));
            // Left padding is 16 dp for the first story only and 4 dp for the rest. At a density
            // of 2, that is 32 px and 8 px.
            assertEquals("story " + position, Math.round((position == 0 ? 16 : 4) * dp), row.getChildAt(i).getPaddingLeft());
        }
    }
}
