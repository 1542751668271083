/*
 * Drives the one-time premium offer end to end under Robolectric. On an early open by a
 * non-premium user, MainActivity starts PremiumOneTime with the offer extras. That screen
 * schedules a repeating daily alarm whose PendingIntent reaches the sendNotification receiver,
 * which stays silent on its first ring and posts the offer on the next. The tests share the app's
 * SharedPreferences file and several static flags, which setUp resets so one test's writes do not
 * decide another's route.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.aravind.onetimepurchase.PremiumOneTime;
import com.ixnonor.crafts.StubServers;
import com.ixnonor.crafts.onboarding_activity.oneTime.sendNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import app.catalog.AppConfig;
import vegan.meal.planner.plants.R;

/** One-time offer: MainActivity opens PremiumOneTime, which arms the daily alarm; sendNotification posts the offer. */
@RunWith(RobolectricTestRunner.class)
public class OneTimeOfferTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        StubServers.start();
        app = RuntimeEnvironment.getApplication();
        // This is the file the activities and receiver read and write, so tests seed state here
        // and read the results back from it.
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        // The offer is routed only while this flag is true; the third test sets it false to show
        // the opposite.
        prefs.edit().putBoolean("introductoryshow", true).commit();
        // Static fields keep their values between tests in one run, so each is set here;
        // oneTimeEnabled is set again inside tests before every further MainActivity start.
        MainActivity.oneTimeEnabled = true;
        MainActivity.splashShown = true;
        AppConfig.premium = false;
    }

    private MainActivity main;

    /**
     * Builds MainActivity through its full start-up and returns the activity it launched, or null
     * when it launched none; main is kept so the alarm service can be looked up from it.
     */
    private Intent startMain(Intent intent) {
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        return shadowOf(main).getNextStartedActivity();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void offerArmsDailyReminderThatPostsTheOffer() throws Exception {
        Intent offer = startMain(new Intent());
        assertEquals(PremiumOneTime.class.getName(), offer.getComponent().getClassName());
        assertEquals("keto.weightloss.diet.plan", offer.getStringExtra("packageId"));
        // The first open is counted, so the stored count goes from 0 to 1.
        assertEquals(1, prefs.getInt("appOpenedtime", 0));

        // Only creating the offer screen schedules the alarm, so this must run before the alarm
        // lookup below.
        Robolectric.buildActivity(PremiumOneTime.class, offer).setup();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        PendingIntent fire = alarm.operation;

        // the first ring only arms; the next day's ring posts the offer
        fire.send();
        // The broadcast is delivered on the main looper, so idling runs the receiver before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        // The first ring records itself in alarmring and posts nothing.
        assertTrue(prefs.getBoolean("alarmring", false));
        assertEquals(0, shadowOf(notifications()).size());
        fire.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification posted = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Get it now", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Get 63% off Premium today only", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // its tap reopens the offer through MainActivity
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // Feeding the tap intent back into MainActivity shows it routes to the offer again,
        // flagged as coming from the notification.
        Intent again = startMain(tap);
        assertEquals(PremiumOneTime.class.getName(), again.getComponent().getClassName());
        assertTrue(again.getBooleanExtra("fromOneTimeNotifiacation", false));
    }

    @Test
    public void offerScreenShowsTheDiscountAndPricesOfTheStoredPricesAndNoPriceBeforeAnyWasStored() {
        // With no stored prices, the screen shows the 63% message and leaves both price fields
        // empty.
        PremiumOneTime unpriced = Robolectric.buildActivity(PremiumOneTime.class, startMain(new Intent())).setup().get();
        assertEquals("Get 63% off Premium today only", text(unpriced, R.id.oneTimeMessage));
        assertEquals("", text(unpriced, R.id.oneTimePrice) + text(unpriced, R.id.oneTimeOldPrice));

        // Set again before the second start, as in the other tests that start MainActivity more
        // than once.
        MainActivity.oneTimeEnabled = true;
        prefs.edit().putString("actualIntroprice", "3.99").putString("actualmonthprice", "15.99").commit();
        PremiumOneTime offer = Robolectric.buildActivity(PremiumOneTime.class, startMain(new Intent())).setup().get();
        // The expected 75% agrees with the stored prices: 3.99 / 15.99 ≈ 0.25, which leaves 75%
        // off.
        assertEquals("Get 75% off Premium today only", text(offer, R.id.oneTimeMessage));
        assertEquals("3.99", text(offer, R.id.oneTimePrice));
        assertEquals("15.99", text(offer, R.id.oneTimeOldPrice));
    }

    private static String text(PremiumOneTime offer, int id) {
        return ((TextView) offer.findViewById(id)).getText().toString();
    }

    @Test
    public void offerIsNotShownToPremiumOrAfterTheThirdOpen() {
        // A stored premium flag stops the route, so MainActivity launches nothing.
        prefs.edit().putBoolean("premiumapp", true).commit();
        assertNull(startMain(new Intent()));

        // With two earlier opens, this open is counted as the third (2 → 3), and no offer is
        // launched.
        prefs.edit().putBoolean("premiumapp", false).putInt("appOpenedtime", 2).commit();
        MainActivity.oneTimeEnabled = true;
        assertNull(startMain(new Intent()));
        assertEquals(3, prefs.getInt("appOpenedtime", 0));

        // The count is reset to 0 so only the introductoryshow flag differs; with it false,
        // nothing is launched.
        prefs.edit().putBoolean("introductoryshow", false).putInt("appOpenedtime", 0).commit();
        MainActivity.oneTimeEnabled = true;
        assertNull(startMain(new Intent()));
    }

    @Test
    public void reminderStaysQuietOnceTheOfferWasTakenUpOrTheAppReopened() {
        // alarmring is already true, so this would be the posting ring, but the viewed flag keeps
        // it quiet.
        prefs.edit().putBoolean("alarmring", true).putBoolean("onTimeOfferViewed", true).commit();
        new sendNotification().onReceive(app, new Intent(app, sendNotification.class));
        // Next, the offer is not viewed but the app was opened twice before, and the receiver
        // still posts nothing; the single count check covers both calls.
        prefs.edit().putBoolean("onTimeOfferViewed", false).putInt("appOpenedtime", 2).commit();
        new sendNotification().onReceive(app, new Intent(app, sendNotification.class));
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void claimingWithoutPlayBillingLeavesTheAppFree() {
        // Built without an intent, so no offer extras are present.
        PremiumOneTime offer = Robolectric.buildActivity(PremiumOneTime.class).setup().get();
        offer.findViewById(R.id.oneTimeBuy).performClick();
        // Runs 200 ms of main-looper time so the work posted by the click finishes before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Tapping buy marks the offer as viewed even though no purchase starts, which also
        // silences the reminder, as the test above shows.
        assertTrue(prefs.getBoolean("onTimeOfferViewed", false));
        assertEquals("Purchases are not available right now", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("premiumapp", false));

        offer.findViewById(R.id.oneTimeClose).performClick();
        assertTrue(offer.isFinishing());
    }

    @Test
    public void aCompletedOfferPurchaseStaysPremiumAfterTheRestart() throws Exception {
        PremiumOneTime offer = Robolectric.buildActivity(PremiumOneTime.class).setup().get();
        // Response code 0 is the billing OK code; the single purchase is the introductory product,
        // already acknowledged.
        offer.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(), Collections.singletonList(new Purchase(
                "{\"productId\":\"6month_premium_introductory\",\"purchaseState\":0,\"purchaseToken\":\"t\",\"acknowledged\":true}", "s")));
        assertTrue(offer.isFinishing());
        // A fresh AppConfig reads the stored state, so premium being true shows the purchase was
        // persisted and not just held in memory.
        new AppConfig(app, null, null); // as the restarted app builds it
        assertTrue(AppConfig.premium);
    }
}
