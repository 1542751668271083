/*
 * Handles a broadcast carrying a "referrer" extra. When that extra holds a source key, it strips
 * the key and builds a referral request string from a time-based pseudo device id and the
 * remaining value, then has the app config prepare its query parameters. The intent is then
 * forwarded to the analytics campaign receiver. Each step has its own try block, so a failure is
 * printed and the steps after it still run.
 */
package com.ixnonor.crafts;

import app.catalog.AppConfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Random;

public class CTReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String referrer = intent.getStringExtra("referrer");
            AppConfig appConfig = null;
            try {
                appConfig = new AppConfig(context, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Both the plain and the URL-encoded spelling of the key are accepted and removed, so
            // "utm_source=news" leaves "news".
            if (referrer != null && (referrer.contains("utm_source=") || referrer.contains("utm_source%3D"))) {
                referrer = referrer.replace("utm_source=", "");
                referrer = referrer.replace("utm_source%3D", "");
                final String requestUrl = "http://tracking.example/referral/referral.php";
                try {
                    // Seconds since the epoch, with the random suffix appended as text rather than
                    // added: seconds 1234567890 and suffix 5123 give "12345678905123".
                    Long currentTime = System.currentTimeMillis() / 1000;
                    String deviceId = currentTime.toString();
                    try {
                        Random rand = new Random();
                        // nextInt(18001) yields 0 to 18000, so the suffix falls between 2000 and
                        // 20000 inclusive.
                        int randomSuffix = rand.nextInt(20000 - 2000 + 1) + 2000;
                        deviceId += randomSuffix;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String url = requestUrl + "?devid=" + deviceId + "&src=" + referrer;
                    try {
                        appConfig.buildQueryParams(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Pass the broadcast on to the analytics receiver
            com.google.android.gms.analytics.CampaignTrackingReceiver analyticReceiver = new com.google.android.gms.analytics.CampaignTrackingReceiver();
            // Reached whether or not the referrer matched, so the analytics receiver also sees
            // broadcasts that have no source key.
            analyticReceiver.onReceive(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
