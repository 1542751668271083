/*
 * A WorkManager worker that records two preference values and then posts a "Claim one-time offer"
 * notification. Its text says "10%", and that "10" is replaced by sendNotification.discountMessage
 * with the percentage derived from the stored prices. Tapping it opens MainActivity with both
 * "fromEnterPremiumIntro" and the same "fromOneTimeNotifiacation" key sendNotification uses. An
 * analytics event is then logged. doWork must set the preferences field before the notification
 * method runs, because discountMessage reads prices from it.
 */
package com.ixnonor.crafts.work_manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.onboarding_activity.oneTime.sendNotification;

import java.util.Locale;

import vegan.meal.planner.plants.R;

public class EnterPremiumIntro extends Worker {
     /**
      * Assigned in doWork; read by sendOneTimeOfferNotification through discountMessage.
      */
     SharedPreferences preferences;

    public EnterPremiumIntro(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }




        @NonNull
        @Override
        public ListenableWorker.Result doWork() {

            // Do the work here--in this case, notify the user.
            try {

                preferences = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);

                Log.d("enterintroPage","notification finished");


                // Setting "appOpenedtime" to 1 keeps sendNotification's "< 2" check passing. Each
                // apply() is a separate asynchronous write.
                preferences.edit().putInt("appOpenedtime", 1).apply();
                preferences.edit().putBoolean("alarmset", true).apply();
                // call one time offer notification
                sendOneTimeOfferNotification(getApplicationContext());

            } catch (Exception e){
                e.printStackTrace();
            }

            return ListenableWorker.Result.success();
        }

    private void sendOneTimeOfferNotification(Context context) {
        try {
            String title = context.getString(R.string.get_it_now);
            // The "10" in this literal is the placeholder discountMessage replaces. With the
            // default prices 37/100 the text becomes "You've won 63% off on premium. Get it now."
            String msg = "You've won " + "10%" + " off on premium. Get it now.";

            msg = sendNotification.discountMessage(msg, preferences);

            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("fromEnterPremiumIntro", true);
            intent.putExtra("fromOneTimeNotifiacation", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 100 with the MainActivity target, so this shares one PendingIntent with
            // sendNotification and EnterPremiumHome. FLAG_UPDATE_CURRENT sets its extras to these
            // two flags.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, /* Request code */ 100, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            String channelId = "102";

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Channel "102" is registered only from Android O on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(channelId, "Notification", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(mChannel);
            }

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.mipmap.ic_notification)
                    .setContentTitle("Claim one-time offer")
                    .setContentText(msg)
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_MAX);

            Notification notification = notificationBuilder.build();

            // Id 1 replaces any notification currently shown by the other senders.
            notificationManager.notify(1, notification);

            // Firebase analytics
            try {
                Bundle bundle = new Bundle();
                String language = Locale.getDefault().getLanguage();
                bundle.putString("language", language);
                bundle.putString("title", title);
                // The logged message is the literal "10%" text, not the computed msg, so analytics
                // does not record the shown percentage.
                bundle.putString("message", "You've won " + "10%" + " off on premium. Get it now.");

                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                mFirebaseAnalytics.logEvent("oneTimeOfferNotificationShown", bundle);

            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
