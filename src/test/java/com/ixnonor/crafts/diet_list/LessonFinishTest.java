/*
 * Tests the screen shown when a plan lesson is finished. setUp calls
 * GenericFileProviderTest.forgetProviderRoots, gives every ShadowMediaPlayer source a 3000 ms
 * duration with no preparation delay so the applause can prepare and play, and stores the plan
 * name with the lesson and chapter counts that the screen shows. Tests check the shown values and
 * the applause, TextToSpeech shutdown on destroy, the return intent to MainActivity from both Done
 * and back, and the screenshot share intent.
 */
package com.ixnonor.crafts.diet_list;

import static com.ixnonor.crafts.diet_list.PlanScreens.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

import vegan.meal.planner.plants.R;

@RunWith(RobolectricTestRunner.class)
public class LessonFinishTest {

    @Before
    public void setUp() throws Exception {
        com.ixnonor.crafts.GenericFileProviderTest.forgetProviderRoots();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        prefs().edit().putString("currentPlanName", "Vegan starter week").putInt("lessonsCount", 2).putInt("chaptersCount", 4).apply();
    }

    private static LessonFinishActivity open() {
        return Robolectric.buildActivity(LessonFinishActivity.class).setup().get();
    }

    @Test
    public void showsThePlanItsCountsAndPlaysApplause() {
        LessonFinishActivity activity = open();

        assertEquals("Vegan starter week", ((TextView) activity.findViewById(R.id.textViewLesson)).getText().toString());
        // totalWorkoutTime shows lessonsCount (2) and caloriesBurned shows chaptersCount (4),
        // going by the values seeded in setUp.
        assertEquals("2", ((TextView) activity.findViewById(R.id.totalWorkoutTime)).getText().toString());
        assertEquals("4", ((TextView) activity.findViewById(R.id.caloriesBurned)).getText().toString());
        assertTrue(activity.applauseplayer.isPlaying());
        assertEquals(R.raw.applause, shadowOf(activity.applauseplayer).getSourceResId());
    }

    @Test
    public void leavingTheScreenShutsItsSpeechEngineDown() {
        // The controller is kept to drive the lifecycle later, and the speech engine is captured
        // before destroy releases the activity.
        ActivityController<LessonFinishActivity> controller = Robolectric.buildActivity(LessonFinishActivity.class).setup();
        TextToSpeech speech = controller.get().textToSpeech;

        controller.pause().stop().destroy();
        assertTrue(shadowOf(speech).isShutdown());
    }

    @Test
    public void doneAndBackReturnToTheMainScreen() {
        LessonFinishActivity activity = open();

        // Done and the back key must produce the same MainActivity intent.
        activity.findViewById(R.id.doneCardView).performClick();
        assertOpensMain(shadowOf(activity).getNextStartedActivity());

        activity.onBackPressed();
        assertOpensMain(shadowOf(activity).getNextStartedActivity());
    }

    private static void assertOpensMain(Intent intent) {
        assertEquals("com.ixnonor.crafts.activity.MainActivity", intent.getComponent().getClassName());
        assertEquals("fromLessonFinish", intent.getStringExtra("fromLessonFinish"));
        // The flags are compared for equality, so any extra flag on the intent fails this check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, intent.getFlags());
    }

    @Test
    public void shareSendsAScreenshotThroughTheFileProviderWithoutAStoragePermission() {
        LessonFinishActivity activity = open();
        Application app = RuntimeEnvironment.getApplication();

        // Idling after the click runs the posted screenshot and share work before the started
        // intent is read.
        activity.findViewById(R.id.shareCardView).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The share text must end with the link_start string followed by the package name.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(app.getString(R.string.link_start) + app.getPackageName()));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image Uri comes from the app's FileProvider, whose authority is the package name
        // plus ".my.package.name.provider".
        assertEquals(app.getPackageName() + ".my.package.name.provider", image.getAuthority());
        // The screenshot is written under the external cache's my_images folder with a fixed name
        // and must be non-empty.
        File shot = new File(new File(activity.getExternalCacheDir(), "my_images"), "Image_123.png");
        assertTrue(shot.length() > 0);
    }
}
