/*
 * A WorkManager worker whose doWork reads the app preferences, evaluates a subscription check that
 * guards sendPremiumNotification, and returns success. sendPremiumNotification builds parallel
 * title and message lists chosen by package name. It picks one random index into both lists and
 * posts a notification that opens OnBoardingMainActivity with the "fromCardView" extra. It then
 * logs an analytics event.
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

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import vegan.meal.planner.plants.R;

public class WmPremiumlNotify extends Worker {
     /**
      * Assigned at the start of doWork before the check reads it.
      */
     SharedPreferences preferences;

    public WmPremiumlNotify(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }




        @NonNull
        @Override
        public ListenableWorker.Result doWork() {

            try {

                preferences = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);

                preferences.getBoolean("purchased", false);

                // the premium notification is switched off
                if (false && !preferences.getBoolean("monthlySubscribed",false) && !preferences.getBoolean("sixMonthSubscribed",false) && !preferences.getBoolean("premiumTaken",false) ) {
                    sendPremiumNotification(getApplicationContext());
                }

            } catch (Exception e){
                e.printStackTrace();
            }

            // Success is returned whether or not anything was posted.
            return ListenableWorker.Result.success();
        }

        private void sendPremiumNotification(Context context) {

            try {
                ArrayList<String> notiTitle = new ArrayList<>();
                ArrayList<String> notiMessage = new ArrayList<>();

                String packageName = getApplicationContext().getPackageName();
                // Uses contains, so any package name containing that text gets the two-entry diet
                // set. NotEnterPremium uses an exact match instead.
                if (packageName.contains("com.ixnonor.ketorecipes")) {

                    notiTitle.add(0, "Expiring Soon: 3 days free of Premium");
                    notiTitle.add(1, "Grab Your Offer - 3 days of Premium for free");

                    notiMessage.add(0, "You are eligible for 3 free days of Personalized Premium Experience. Tap to start your diet plans.");
                    notiMessage.add(1, "Tap here to start your free Premium now, and get personalized diet plans perfect for you.");

                }else {

                    notiTitle.add(0, "Expiring Soon: 3 free days of Premium Learning ");
                    notiTitle.add(1, "Happy Learning: 3 days of Premium for free");
                    notiTitle.add(2, "Enjoy a special gift from us");

                    notiMessage.add(0, "You are eligible for three days of Premium learning experience for free. Tap here to start your lessons.");
                    notiMessage.add(1, "Tap here to start your free Premium and get a personalized learning experience.");
                    notiMessage.add(2, "Get 3 days free to explore creative content and ideas that we have to offer.");
                }

                // total text messages
                int size = notiTitle.size();
                Random random = new Random();

                // get random messages
                int usedMessage = random.nextInt(size);

                Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                Intent intent;

                    intent = new Intent(context, OnBoardingMainActivity.class);
                    // Unlike the other senders, this extra's value is a String, not a boolean.
                    intent.putExtra("fromCardView", "fromCardView");

                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Shares request code 100 and the OnBoardingMainActivity target with
                    // NotEnterPremium, so FLAG_UPDATE_CURRENT replaces that PendingIntent's extras
                    // with fromCardView.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, /* Request code */ 100, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    String channelId = "16463";

                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel mChannel = new NotificationChannel(channelId, "Notification", NotificationManager.IMPORTANCE_HIGH);
                        notificationManager.createNotificationChannel(mChannel);
                    }

                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                            .setSmallIcon(R.drawable.premium_notify_icon)
                            .setContentTitle(notiTitle.get(usedMessage))
                            .setContentText(notiMessage.get(usedMessage))
                            .setStyle( new NotificationCompat.BigTextStyle().bigText(notiMessage.get(usedMessage)))
                            .setAutoCancel(true)
                            .setSound(soundUri)
                            .setContentIntent(pendingIntent)
                            .setWhen(System.currentTimeMillis())
                            .setPriority(Notification.PRIORITY_MAX);

                    Notification notification = notificationBuilder.build();

                    // Id 1 replaces whichever of this app's notifications is currently shown.
                    notificationManager.notify(1, notification);


                    // Firebase analytics
                    try {
                        Bundle bundle = new Bundle();
                        String language = Locale.getDefault().getLanguage();
                        bundle.putString("language", language);
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                        // Logged only after notify returns; an exception in this block is caught
                        // on its own and does not remove the posted notification.
                        mFirebaseAnalytics.logEvent("premiumNotifyShown", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

            }catch (Exception e){
                e.printStackTrace();
            }

        }



}
