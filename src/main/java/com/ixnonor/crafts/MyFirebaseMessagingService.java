/*
 * Receives push messages and stores each raw payload in shared preferences. When notifications are
 * enabled and the data carries a "link", it posts a notification that opens the splash screen with
 * that link. The data map supplies the notification id, channel choice, title visibility and an
 * optional image. When an image is given, Glide fetches it asynchronously and the notification is
 * posted from the load callback, with an expanded layout if a bitmap arrived and without one if it
 * did not. showNotification ends by logging an analytics event tagged with the stored display
 * language. Token refreshes are logged and handed to saveToken.
 */
package com.ixnonor.crafts;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixnonor.crafts.activity.SplashScreen;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import com.bumptech.glide.request.target.CustomTarget;

import vegan.meal.planner.plants.R;

import com.bumptech.glide.request.transition.Transition;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Written by the Glide callback and read straight after within it, to choose between the image
     * and no-image layouts.
     */
    Bitmap notificationImage = null;

    private void saveToken(String fcmtoken) {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Map notify = remoteMessage.getData();
            // Defaults to true, so a missing preference or a failed read still lets notifications
            // show.
            boolean notificationsOn = true;
            try {
                notificationsOn = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("notification", true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Overwrites the previous entry with this payload's toString form. It runs before
                // the enabled check, so the payload is recorded even when nothing is shown.
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("notifyreceive", remoteMessage.getData().toString()).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Messages without a "link" key are only recorded and never displayed.
            if (notify.containsKey("link") && notificationsOn) {
                showNotification(remoteMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewToken(String token) {
        try {
            // Only the event is logged, not the token value.
            Log.d("MyFirebaseMsgService", "Refreshed token");
            saveToken(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNotification(RemoteMessage remoteMessage) {
        try {
            Map notify = remoteMessage.getData();
            String title = "";
            String link = "";
            try {
                Log.e("datanotify", notify + " ");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Title precedence: the notification block's title first, then the data "title" entry,
            // otherwise the empty string set above.
            if (remoteMessage.getNotification() != null)
                title = remoteMessage.getNotification().getTitle();
            else if (notify.get("title") != null)
                title = notify.get("title").toString();
            try {
                link = notify.get("link").toString();
                // Percent-decodes with the platform default charset. If "link" is absent, the
                // exception is caught and link stays "".
                link = URLDecoder.decode(link);
            } catch (Exception e) {
                e.printStackTrace();
            }

            int notifyID = 0;
            try {
                // A missing or non-numeric id leaves 0, which, like any negative value, is
                // replaced by a generated id below.
                notifyID = Integer.parseInt(notify.get("id").toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (notifyID <= 0)
                notifyID = generateNotificationId();
            boolean displaytitle = false;
            try {
                // Only the exact string "1" shows the title line in the expanded layout.
                if (notify.get("displaytitle") != null)
                    displaytitle = notify.get("displaytitle").toString().equals("1");
            } catch (Exception e) {
                e.printStackTrace();
            }
            String channelId = "Others";
            try {
                // Links containing "article" go to the BeautyTips channel; every other link goes
                // to Others.
                if (link.contains("article")) {
                    channelId = "BeautyTips";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Intent notificationIntent = new Intent(this, SplashScreen.class);
            notificationIntent.putExtra("link", link);
            notificationIntent.putExtra("notifyID", notifyID);
            // CLEAR_TOP reuses an existing splash screen in the task instead of stacking a new one
            // on top.
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The request code comes from the clock so each notification gets its own
            // PendingIntent, and FLAG_UPDATE_CURRENT cannot overwrite an earlier one's extras. The
            // 0xfffffff mask keeps the value non-negative after the int cast.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) (System.currentTimeMillis() & 0xfffffff), notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // One-element arrays let the anonymous Glide callback replace the builder and the
            // small layout, because captured locals must be effectively final.
            NotificationCompat.Builder[] notificationBuilder = new NotificationCompat.Builder[1];

            // Built now but attached only when an image bitmap arrives.
            final RemoteViews notificationLayoutExpanded = new RemoteViews(getPackageName(), R.layout.notification_large);
            if (displaytitle) {
                notificationLayoutExpanded.setTextViewText(R.id.notification_message, title);
                notificationLayoutExpanded.setViewVisibility(R.id.notification_message, View.VISIBLE);
            }
            final RemoteViews[] notificationLayout = {new RemoteViews(getPackageName(), R.layout.notification_small)};
            notificationLayout[0].setTextViewText(R.id.content_title, title);

            try {
                // Without an "image" key, the notification is posted at once using only the small
                // layout.
                if (notify.get("image") == null) {
                    notificationBuilder[0] = new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.drawable.notifications_icon)
                            .setContentTitle(title)
                            .setCustomContentView(notificationLayout[0])
                            .setAutoCancel(true)
                            .setSound(soundUri)
                            .setContentIntent(pendingIntent);

                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    notificationManager.notify(notifyID, notificationBuilder[0].build());
                } else {
                    String imageUrl = notify.get("image").toString();
                    // Drops the query string, so "a.jpg?w=200" becomes "a.jpg". For "?w=200",
                    // parts[0] is "", which takes the plain branch below.
                    if (imageUrl.contains("?")) {
                        String[] parts = imageUrl.split("\\?");
                        if (parts.length > 0) {
                            if (parts[0] != null)
                                imageUrl = parts[0];
                        }
                    }
                    Log.e("datanotify", imageUrl + " ");

                    // toString never returns null here, so in practice this catches an URL that
                    // was empty or became empty once its query was dropped.
                    if (imageUrl == null || imageUrl.equals("")) {
                        notificationBuilder[0] = new NotificationCompat.Builder(this, channelId)
                                .setSmallIcon(R.drawable.notifications_icon)
                                .setContentTitle(title)
                                .setCustomContentView(notificationLayout[0])
                                .setAutoCancel(true)
                                .setSound(soundUri)
                                .setContentIntent(pendingIntent);

                        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        notificationManager.notify(notifyID, notificationBuilder[0].build());
                    } else {
                        // Effectively final copies that the anonymous callback can capture.
                        int finalNotifyID = notifyID;
                        String finalTitle = title;
                        String finalChannelId = channelId;
                        // The load is asynchronous: showNotification carries on and logs analytics
                        // before this callback posts anything.
                        com.bumptech.glide.Glide.with(getApplicationContext())
                                .asBitmap()
                                .load(imageUrl)
                                .into(new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onLoadCleared(Drawable placeholder) {

                                    }

                                    // Sends a null bitmap down the success path, which selects the
                                    // branches that post without an image.
                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        // no image: the notification is shown without it
                                        onResourceReady(null, null);
                                    }

                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        try {
                                            Log.e("datanotify", "onResourceReady ");
                                            notificationImage = resource;
                                            try {
                                                Log.e("datanotify", "after loading ");
                                                if (notificationImage != null) {
                                                    notificationLayoutExpanded.setImageViewBitmap(R.id.notification_img, notificationImage);
                                                } else {
                                                    // Hides the image slot; when the bitmap is null, the
                                                    // expanded layout is not attached anyway.
                                                    notificationLayoutExpanded.setViewVisibility(R.id.notification_img, View.GONE);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                if (notificationImage != null) {
                                                    // Replaces the small layout with a variant that has
                                                    // an image slot, and sets the title again because
                                                    // this is a fresh RemoteViews.
                                                    notificationLayout[0] = new RemoteViews(getPackageName(), R.layout.notification_small_new);
                                                    notificationLayout[0].setImageViewBitmap(R.id.notification_img, notificationImage);
                                                    notificationLayout[0].setTextViewText(R.id.content_title, finalTitle);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            NotificationManager notificationManager = null;
                                            if (notificationImage != null) {
                                                // Only this branch attaches the expanded layout as
                                                // the big content view.
                                                notificationBuilder[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, finalChannelId)
                                                        .setSmallIcon(R.drawable.notifications_icon)
                                                        .setContentTitle(finalTitle)
                                                        .setCustomContentView(notificationLayout[0])
                                                        .setCustomBigContentView(notificationLayoutExpanded)
                                                        .setAutoCancel(true)
                                                        .setSound(soundUri)
                                                        .setContentIntent(pendingIntent);
                                                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                                notificationManager.notify(finalNotifyID, notificationBuilder[0].build());
                                            } else {
                                                // With no bitmap, the notification matches the plain
                                                // one: small layout only.
                                                notificationBuilder[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, finalChannelId)
                                                        .setSmallIcon(R.drawable.notifications_icon)
                                                        .setContentTitle(finalTitle)
                                                        .setCustomContentView(notificationLayout[0])
                                                        .setAutoCancel(true)
                                                        .setSound(soundUri)
                                                        .setContentIntent(pendingIntent);
                                                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                                notificationManager.notify(finalNotifyID, notificationBuilder[0].build());
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                }
            } catch (Exception e) {
                // Fall back to a plain notification when the image one fails
                try {
                    // Reuses the same id and channel, so a notification already posted under
                    // notifyID is replaced rather than duplicated.
                    notificationBuilder[0] = new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.drawable.notifications_icon)
                            .setContentTitle(title)
                            .setCustomContentView(notificationLayout[0])
                            .setAutoCancel(true)
                            .setSound(soundUri)
                            .setContentIntent(pendingIntent);
                    ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(notifyID, notificationBuilder[0].build());
                } catch (Exception fallbackError) {
                    fallbackError.printStackTrace();
                }
                e.printStackTrace();
            }
            Bundle analyticsdata = new Bundle();
            // The language defaults to "en" when none has been stored.
            String displaylang = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");
            analyticsdata.putString("language", displaylang);
            // Logged once per call, even when an image notification is still loading or its
            // posting failed.
            FirebaseAnalytics.getInstance(this).logEvent("notificationShown", analyticsdata);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an id from the day of the month, hour, minute and second. For example, day 15 at
     * 09:05:07 gives "15090507", which parses to 15090507. Values run from 1000000 to 31235959, so
     * they fit an int and stay positive. Two messages in the same second get the same id, and the
     * later one replaces the earlier.
     */
    public int generateNotificationId() {
        int rand = 0;
        try {
            Date now = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("ddHHmmss", Locale.US);
            String istnow = formatter.format(now);
            rand = Integer.parseInt(istnow);
        } catch (Exception e) {
            // On a parse failure rand stays 0 and is returned as it is.
            e.printStackTrace();
        }
        return rand;
    }

}
