/*
 * Foreground service that posts an ongoing notification on each start command carrying a non-blank
 * "walkingName" extra. The notification is titled with the stored "categoryName" and opens
 * ExerciseActivity when tapped. onCreate opens the shared preferences before onStartCommand reads
 * them, and binding returns no interface.
 */
package com.ixnonor.crafts.exercise_activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import vegan.meal.planner.plants.R;

public class ForegroundService extends Service {
    SharedPreferences prefs;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Builds the notification on channel "102" and promotes the service with startForeground under
     * id 1, so each new exercise name replaces the same notification. All of this sits inside the
     * API 26 (O) check, so older versions post nothing. Any failure is logged and swallowed.
     */
    private void showNotification(Context context, String exerciseName) {
        try {

            String title = prefs.getString("categoryName", "Your Plan");
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            final String NOTIFICATION_CHANNEL_ID = "102";
            Intent notificationIntent = null;


            notificationIntent = new Intent(context, ExerciseActivity.class);
            Log.d("walkingservice", "started : " + exerciseName);

            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            int pendingFlags;
            // FLAG_IMMUTABLE is required for PendingIntents on API 31 and later.
            // FLAG_UPDATE_CURRENT keeps a single PendingIntent for request code 0 and updates it
            // in place.
            pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, pendingFlags);

            NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists keeps the user's settings for it, so
                // repeating this on every start does not reset them.
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Notification", NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setDescription("Game Notifications");
                notificationChannel.enableLights(true);
                notificationChannel.setVibrationPattern(new long[]{200});
                notificationChannel.enableVibration(false);

                if (mNotifyMgr != null) {
                    mNotifyMgr.createNotificationChannel(notificationChannel);
                    NotificationCompat.Builder notificationBuilder =
                            new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                                    .setSmallIcon(R.drawable.workout_notify)
                                    .setContentTitle(title)
                                    .setContentText(exerciseName)
                                    .setSound(defaultSoundUri)
                                    .setContentIntent(pendingIntent);


                    startForeground(1, notificationBuilder.build());
                }
            }

        } catch (Exception e) {
            Log.d("Tokenmessage", "error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        // onCreate runs before any onStartCommand, so prefs is set by the time showNotification
        // reads it.
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Blank or missing names post nothing. START_NOT_STICKY means the system does not recreate
        // the service after killing it unless new start commands are pending.
        String exerciseName = intent.getStringExtra("walkingName");
        Log.d("walkingprogress", "started inputTitle : " + exerciseName);
        if (exerciseName != null && !exerciseName.trim().equals("")) {
            showNotification(this, exerciseName);
        }
        return Service.START_NOT_STICKY;
    }
}
