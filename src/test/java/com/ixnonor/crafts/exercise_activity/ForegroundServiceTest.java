/*
 * Robolectric tests for the workout's foreground service. Started with a walkingName extra, it
 * posts a foreground notification titled with the categoryName pref and showing the exercise name,
 * and tapping it opens ExerciseActivity. A blank name posts nothing.
 */
package com.ixnonor.crafts.exercise_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForegroundServiceTest {

    @Test
    public void showsTheOngoingWorkoutNotificationThatOpensTheWorkout() {
        Application app = RuntimeEnvironment.getApplication();
        // The categoryName pref supplies the notification title.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putString("categoryName", "Morning walk").apply();
        ForegroundService service = Robolectric.buildService(ForegroundService.class,
                new Intent(app, ForegroundService.class).putExtra("walkingName", "Jogging")).create().startCommand(0, 1).get();

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("102", notification.getChannelId());
        assertEquals("Morning walk", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Jogging", notification.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent reads the intent wrapped by the notification's PendingIntent.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ExerciseActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void noExerciseNameNoNotification() {
        Application app = RuntimeEnvironment.getApplication();
        ForegroundService service = Robolectric.buildService(ForegroundService.class,
                new Intent(app, ForegroundService.class).putExtra("walkingName", " ")).create().startCommand(0, 1).get();
        assertNull(shadowOf(service).getLastForegroundNotification());
    }
}
