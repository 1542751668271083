/*
 * Posts a one-time discount notification when a broadcast arrives, and computes the discount text
 * shown in it. onReceive reads the app's private preferences. On the first broadcast it only sets
 * "alarmring". On later broadcasts it calls sendOneTimeNotification, but only while
 * "onTimeOfferViewed" is false and "appOpenedtime" is below 2. The static discountMessage turns
 * the stored intro and monthly prices into a percentage; EnterPremiumIntro also calls it.
 * onReceive must assign the preferences field before sendOneTimeNotification runs, because the
 * message is built from it.
 */
package com.ixnonor.crafts.onboarding_activity.oneTime;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.MainActivity;

import java.text.DecimalFormat;
import java.util.Locale;

import vegan.meal.planner.plants.R;

public class sendNotification extends BroadcastReceiver  {

     /**
      * Null until onReceive assigns it; sendOneTimeNotification passes it to discountMessage, so
      * it must only be called after that assignment.
      */
     SharedPreferences preferences;
    @Override
    public void onReceive(Context context, Intent intent) {

        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // EnterPremiumIntro writes 1 here, which still passes the "< 2" check below; a missing key
        // reads as 0.
        int appOpenedTime = preferences.getInt("appOpenedtime",0);
        Log.d("calendartime", appOpenedTime+" number from the class "+preferences.getBoolean("alarmring", false)
                + " premium discount : " + context.getString(R.string.premium_discount) + " , locale: " + Locale.getDefault().getLanguage());

        // the first alarm only arms the flag, later ones send the offer
        if (preferences.getBoolean("alarmring", false) == true) {
            boolean onTimeOfferViewed = preferences.getBoolean("onTimeOfferViewed", false);
            // Both conditions must hold. For example, appOpenedtime 1 with the offer not yet
            // viewed sends; appOpenedtime 2 or a viewed offer sends nothing.
            if (!onTimeOfferViewed && appOpenedTime < 2) {
                sendOneTimeNotification(context);
            }
        } else {
            preferences.edit().putBoolean("alarmring", true).apply();
        }

    }

    /** An offer text with its "10" made the intro price's discount against the monthly price (the offer screen and EnterPremiumIntro's notification word it too). */
    public static String discountMessage(String text, SharedPreferences preferences) {
        // The defaults "37" and "100" apply when a key is absent. A stored string that is not a
        // number makes parseDouble throw, and that exception leaves this method to the caller's
        // catch.
        String introPrice = preferences.getString("actualIntroprice","37");
        String strActualPrice = preferences.getString("actualmonthprice","100");

        // Stays 10 only if the stored string is null.
        double actualIntroprice = 10;
        if (introPrice != null){
            actualIntroprice = Double.parseDouble(introPrice);
        }

        double actualmonthprice = 100;

        int discountPer = 10;
        if (strActualPrice != null){
            actualmonthprice =  Double.parseDouble(strActualPrice);
        }

        // discount of the intro price against the monthly price, in percent
        double ratio = (actualIntroprice/ actualmonthprice);
        // Worked example with the defaults: 37 / 100 = 0.37, percentDiff 37, so discountPer = 100
        // - 37 = 63. If the monthly price is 0, the ratio is Infinity, Math.round gives
        // Long.MAX_VALUE, and the int cast gives -1, so discountPer = 101.
        double percentDiff = 100 * ratio;
        try {
            discountPer = 100 - (int) Math.round(percentDiff);
        }catch (Exception e){ e.printStackTrace();}

        // A negative result is flipped: intro 150 against monthly 100 gives -50, shown as 50.
        // Exactly 0 (equal prices), or anything above 99 such as the 101 case, falls back to 84.
        if (discountPer <= 0) {
            discountPer = discountPer * (-1);
            if (discountPer == 0) {
                discountPer = 84;
            }
        } else if (discountPer > 99) {
            discountPer = 84;
        }

        // The "00" pattern pads single digits, so 5 becomes "05".
        DecimalFormat df = new DecimalFormat("00");
        String formatDiscount = df.format(discountPer);
        // String.replace substitutes every "10" in the text, not only the first. For example,
        // "10%" becomes "63%".
        return text.replace("10", formatDiscount);
    }

    /**
     * Builds and posts a notification whose title and text come from string resources. Tapping it
     * opens MainActivity with "fromOneTimeNotifiacation". It then logs an analytics event. Any
     * exception is caught and printed, so a failure posts nothing and does not affect onReceive.
     */
    private void sendOneTimeNotification(Context context) {
        Log.d("calendartime","sendOneTimeNotification is inside sendingNotification ");
        try {
            String title = context.getString(R.string.get_it_now);
            String msg = discountMessage(context.getString(R.string.premium_discount), preferences);

            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("fromOneTimeNotifiacation", true);
            // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity is reused and receives the
            // intent instead of a new copy being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // PendingIntent identity ignores extras. Other notifications that target MainActivity
            // with request code 100 therefore share this PendingIntent, and FLAG_UPDATE_CURRENT
            // overwrites its extras with these.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, /* Request code */ 100, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            String channelId = "1012";

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Channels exist only from Android O. Creating an already existing channel id again
            // does not change its importance.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && notificationManager != null) {
                NotificationChannel mChannel = new NotificationChannel(channelId, "Notification", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(mChannel);
            }

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.mipmap.ic_notification)
                    .setContentTitle(title)
                    .setContentText(msg)
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_MAX);

            Notification notification = notificationBuilder.build();

            // Id 1 is also used by the worker notifications, so posting here replaces whichever of
            // them is currently shown.
            notificationManager.notify(1, notification);

            // Firebase analytics
            try {
                Bundle bundle = new Bundle();
                SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                // The language comes from the stored "languageset" key (default "en"), not from
                // the device locale that EnterPremiumIntro logs.
                String languageset = prefs.getString("languageset", "en");
                bundle.putString("language", languageset);


                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                mFirebaseAnalytics.logEvent("oneTimeNotificationSend", bundle);

            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
