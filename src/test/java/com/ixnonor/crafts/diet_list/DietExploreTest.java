/*
 * Exercises DietExploreActivity, the page for one plan. It is opened with an intent whose dietData
 * extra holds the plan JSON: a name, a description and lessons, each with chapters carrying a
 * title, a video id and start and end times in seconds. openPlan builds the activity and returns
 * its lesson RecyclerView. The PlanScreens helpers read the visible texts, find clickable views
 * and read the app preferences. Tests cover the order of shown texts, the start-plan purchase
 * dialog and the player intent it leads to, chapter length formatting, and that recycled rows show
 * their own lesson's chapters while only position 0 shows the plan head.
 */
package com.ixnonor.crafts.diet_list;

import static com.ixnonor.crafts.diet_list.PlanScreens.clickableShowing;
import static com.ixnonor.crafts.diet_list.PlanScreens.prefs;
import static com.ixnonor.crafts.diet_list.PlanScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import vegan.meal.planner.plants.R;

@RunWith(RobolectricTestRunner.class)
public class DietExploreTest {

    /**
     * There are four chapters over two lessons. "Fruit bowl" lasts 30 seconds and "Backwards" ends
     * before it starts, so both test the one-minute floor.
     */
    private static final String PLAN = "{\"name\":\"Vegan starter week\",\"package_name\":\"vegan.starter.week\","
            + "\"description\":\"Seven simple days of plant meals.\",\"lessons\":["
            + "{\"title\":\"Day 1: Breakfast\",\"chapters\":["
            + "{\"title\":\"Overnight oats\",\"video\":\"vid-oats\",\"thumbnailUrl\":\"https://images.example/oats.jpg\",\"description\":\"Soak.\",\"startTime\":\"0\",\"endTime\":\"300\"},"
            + "{\"title\":\"Fruit bowl\",\"description\":\"Cut and mix fruit.\",\"video\":\"vid-fruit\",\"startTime\":\"300\",\"endTime\":\"330\"}]},"
            + "{\"title\":\"Day 2: Lunch\",\"chapters\":["
            + "{\"title\":\"Chickpea salad\",\"video\":\"vid-salad\",\"startTime\":\"0\",\"endTime\":\"620\"},"
            + "{\"title\":\"Backwards\",\"video\":\"vid-back\",\"startTime\":\"500\",\"endTime\":\"100\"}]}]}";

    private static RecyclerView openPlan() {
        return openPlan(PLAN);
    }

    /**
     * appName carries the plan's package_name and youOrAll is "all", the same extras the course
     * list sends when a plan is tapped.
     */
    private static RecyclerView openPlan(String plan) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DietExploreActivity.class)
                .putExtra("appName", "vegan.starter.week")
                .putExtra("dietName", "Vegan starter week")
                .putExtra("youOrAll", "all")
                .putExtra("dietData", plan);
        DietExploreActivity activity = Robolectric.buildActivity(DietExploreActivity.class, intent).setup().get();
        return activity.findViewById(R.id.lessonExploreRv);
    }

    @Test
    public void showsThePlansLessonsWithTheirChapters() {
        List<String> shown = texts(openPlan());

        assertTrue(shown.contains("Vegan starter week"));
        assertTrue(shown.contains("Seven simple days of plant meals."));
        // Comparing indexOf values checks that each lesson title comes before its own chapters and
        // that Day 1's chapters all come before the Day 2 title.
        assertTrue(shown.indexOf("Day 1: Breakfast") < shown.indexOf("Overnight oats"));
        assertTrue(shown.indexOf("Fruit bowl") < shown.indexOf("Day 2: Lunch"));
        assertTrue(shown.indexOf("Day 2: Lunch") < shown.indexOf("Chickpea salad"));
    }

    @Test
    public void startAsksAnUnpaidUserToBuyAndItsCancelPlaysThePlanFromItsFirstChapter() throws Exception {
        RecyclerView lessons = openPlan();
        clickableShowing(lessons, "Start plan").performClick();
        // For an unpaid user, Start plan shows a dialog. Its action button leaves the dialog open
        // and sets neither premium preference.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.buttonAction).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertFalse(prefs().getBoolean("premiumapp", false) || prefs().getBoolean("sixMonthSubscribed", false));

        // Cancel starts SecondMainActivity in player mode at the first chapter: code "vid-oats"
        // and videoPos 0. chapterListArray flattens the chapters of all lessons, so index 2 is Day
        // 2's first chapter and chaptersCount is 2 + 2 = 4.
        dialog.findViewById(R.id.tvCancel).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.ixnonor.crafts.activity.SecondMainActivity", next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("playerLearningfragment", false));
        assertEquals("vid-oats", next.getStringExtra("code"));
        assertEquals(0, next.getIntExtra("videoPos", -1));
        assertEquals("Vegan starter week", prefs().getString("currentPlanName", ""));
        assertEquals("vid-salad", new JSONArray(prefs().getString("chapterListArray", "")).getJSONObject(2).getString("video"));
        assertEquals(4, prefs().getInt("chaptersCount", 0));
        assertEquals("Vegan starter week", prefs().getString("dietNameSelected", ""));
        // currentDietPlan holds the app's own package name, not the plan's "vegan.starter.week".
        assertEquals("vegan.meal.planner.plants", prefs().getString("currentDietPlan", ""));

        // With "purchased" set, Start plan skips the dialog. The shown-dialog count stays at the
        // single earlier dialog and the player is started again at "vid-oats".
        prefs().edit().putBoolean("purchased", true).commit();
        clickableShowing(lessons, "Start plan").performClick();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("vid-oats", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("code"));
    }

    @Test
    public void chapterLengthIsWholeMinutesAndNeverLessThanOne() {
        RecyclerView lessons = openPlan();

        // Length is end minus start in seconds, shown in whole minutes with a floor of one. 300 s
        // gives 5, 620 s gives 10, 30 s gives 1, and the negative 100 − 500 also gives 1.
        assertEquals("5 min", minutesOf(lessons, "Overnight oats"));
        assertEquals("1 min", minutesOf(lessons, "Fruit bowl"));
        assertEquals("10 min", minutesOf(lessons, "Chickpea salad"));
        assertEquals("1 min", minutesOf(lessons, "Backwards"));
    }

    @Test
    public void afterScrollingEachLessonStillShowsItsOwnChapters() throws Exception {
        // Thirty one-chapter lessons make the list scroll and recycle rows. Chapter i belongs to
        // Lesson i, so a stale binding shows up as a mismatch.
        JSONArray lessonArray = new JSONArray();
        for (int i = 0; i < 30; i++) {
            lessonArray.put(new JSONObject().put("title", "Lesson " + i)
                    .put("chapters", new JSONArray().put(new JSONObject().put("title", "Chapter " + i).put("video", "v" + i))));
        }
        RecyclerView lessons = openPlan(new JSONObject().put("name", "Long plan").put("lessons", lessonArray).toString());
        // The list is measured and laid out by hand at 1080×600 so that only the rows fitting that
        // height are attached and scrolling can recycle them.
        lessons.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        lessons.layout(0, 0, 1080, 600);

        for (int step = 0; step < 10; step++) {
            // After each 400 px scroll, every attached row's nested chapter list is measured with
            // an unspecified height and laid out so that its first child exists. Its title must
            // then match the row's lesson number.
            lessons.scrollBy(0, 400);
            for (int c = 0; c < lessons.getChildCount(); c++) {
                View row = lessons.getChildAt(c);
                String lesson = ((TextView) row.findViewById(R.id.mainSetTextView)).getText().toString();
                RecyclerView chapters = row.findViewById(R.id.chapterRecyclerView);
                chapters.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                chapters.layout(0, 0, 1080, chapters.getMeasuredHeight());
                String chapter = ((TextView) chapters.getChildAt(0).findViewById(R.id.titleTextView)).getText().toString();
                assertEquals(lesson.replace("Lesson", "Chapter"), chapter);
            }
        }
    }

    @Test
    public void afterScrollingDownAndBackOnlyTheFirstLessonShowsThePlansHead() throws Exception {
        JSONArray lessonArray = new JSONArray();
        // Empty chapter lists keep each row to its lesson title and the head card.
        for (int i = 0; i < 30; i++) lessonArray.put(new JSONObject().put("title", "Lesson " + i).put("chapters", new JSONArray()));
        RecyclerView lessons = openPlan(new JSONObject().put("name", "Long plan").put("lessons", lessonArray).toString());
        lessons.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        lessons.layout(0, 0, 1080, 600);

        // Steps −10 to −1 scroll down 400 px and steps 0 to 9 scroll back up. At every step
        // startPlanCard must be visible exactly when the row is at adapter position 0, so a
        // recycled first-row view must hide it when bound elsewhere.
        for (int step = -10; step < 10; step++) {
            lessons.scrollBy(0, step < 0 ? 400 : -400);
            for (int c = 0; c < lessons.getChildCount(); c++) {
                View row = lessons.getChildAt(c);
                boolean first = lessons.getChildAdapterPosition(row) == 0;
                assertEquals(first, row.findViewById(R.id.startPlanCard).getVisibility() == View.VISIBLE);
            }
        }
    }

    private static String minutesOf(RecyclerView lessons, String chapter) {
        // This relies on the texts helper listing a chapter's title directly followed by its
        // length text.
        List<String> shown = texts(lessons); // a chapter's title, then its length
        return shown.get(shown.indexOf(chapter) + 1);
    }
}
