/*
 * A WorkManager worker that posts a fixed "Free access" notification. Tapping it opens
 * MainActivity with the "fromEnterPremiumHome" extra. doWork hands off to
 * sendPremiumHomeNotification, which catches and logs its own exceptions. The worker reports
 * success in every case, so WorkManager never retries it.
 */
package com.ixnonor.crafts.work_manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ixnonor.crafts.activity.MainActivity;

import vegan.meal.planner.plants.R;

public class EnterPremiumHome extends Worker {
    public EnterPremiumHome(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {

        // Do the work here--in this case, notify the user.
        try {

            getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);

            Log.d("enterintroPage","notification finished");

            sendPremiumHomeNotification(getApplicationContext());

        } catch (Exception e){
            e.printStackTrace();
        }

        // Success is returned even if posting failed, so the work is not rescheduled for a retry.
        return ListenableWorker.Result.success();
    }

    private void sendPremiumHomeNotification(Context context) {
        try {
            Log.d("enterLastPage", "notification top");
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("fromEnterPremiumHome", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Shares request code 100 and the MainActivity target with sendNotification and
            // EnterPremiumIntro. PendingIntent matching ignores extras, so FLAG_UPDATE_CURRENT
            // replaces the shared PendingIntent's extras with fromEnterPremiumHome.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, /* Request code */ 100, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            String channelId = "16467";

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Registers channel "16467" from Android O on. Older versions ignore the channel id
            // passed to the builder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(channelId, "Notification", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(mChannel);
            }

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.mipmap.ic_notification)
                    .setContentTitle("Free access")
                    .setContentText("Hurray, check out the videos.")
                    .setColor(Color.RED)
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_MAX);
            Notification notification = notificationBuilder.build();
            // Id 1 is shared by this app's other notification posts, so this replaces whichever
            // one is shown.
            notificationManager.notify(1, notification);

            Log.d("enterLastPage", "notification endgame");
        } catch (Exception e) {
            // The message is logged alongside the stack trace; nothing is posted after a failure.
            Log.d("enterLastPage", "notification error: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
