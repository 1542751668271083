/*
 * Runs the app's WorkManager workers directly, checking the notification each posts and where a
 * tap on it leads, then checks that the onboarding and main screens enqueue and cancel those
 * workers by tag. Workers are built by hand with params, and doWork runs synchronously on the test
 * thread. runAndTap reads notification id 1, the id each of the three posting workers uses. The
 * scheduling test sets up the androidx-startup provider first so that WorkManager is initialised,
 * and state reads the newest WorkInfo under a tag.
 */
package com.ixnonor.crafts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.startup.InitializationProvider;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.tracking_fragment.UserWeightActivity;
import com.ixnonor.crafts.work_manager.EnterPremiumHome;
import com.ixnonor.crafts.work_manager.EnterPremiumIntro;
import com.ixnonor.crafts.work_manager.NotEnterPremium;
import com.ixnonor.crafts.work_manager.WmPremiumlNotify;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import android.webkit.WebView;

import vegan.meal.planner.plants.R;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class WorkersTest {

    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Parameters as WorkManager hands them to a worker it runs (no work-testing artifact here). */
    private WorkerParameters params(String tag) {
        // One single-thread executor backs both the worker's background executor and its task
        // executor.
        Executor executor = Executors.newSingleThreadExecutor();
        // The given tag becomes the work's only tag, and each call gets a fresh random id.
        return new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.singletonList(tag),
                new WorkerParameters.RuntimeExtras(), 1, executor, new WorkManagerTaskExecutor(executor),
                null, null, null);
    }

    private Intent runAndTap(Worker worker, String title) {
        // The instanceof check fails if doWork returns Retry or Failure.
        assertTrue(worker.doWork() instanceof ListenableWorker.Result.Success);
        Notification notification = notifications.getNotification(1);
        assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE));
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void enterPremiumHomeNotifiesAndOpensMain() {
        // The tag given to params is the one the scheduling test expects the app to use for this
        // worker.
        Intent tap = runAndTap(new EnterPremiumHome(app, params("NotBuyLastPageHome")), "Free access");
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("fromEnterPremiumHome", false));
    }

    @Test
    public void enterPremiumIntroOffersTheDiscountOfTheStoredPrices() {
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        // The expected 75% off follows from these prices: (100 - 25) / 100 = 0.75.
        prefs.edit().putString("actualIntroprice", "25").putString("actualmonthprice", "100").apply();
        Intent tap = runAndTap(new EnterPremiumIntro(app, params("NotBuyLastPageIntro")), "Claim one-time offer");
        assertEquals("You've won 75% off on premium. Get it now.",
                notifications.getNotification(1).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("fromEnterPremiumIntro", false));
        assertTrue(tap.getBooleanExtra("fromOneTimeNotifiacation", false));
        // Running the worker also records one app open and sets the alarm flag in the same
        // preferences file.
        assertEquals(1, prefs.getInt("appOpenedtime", 0));
        assertTrue(prefs.getBoolean("alarmset", false));
    }

    @Test
    public void notEnterPremiumNotifiesAndReopensTheOnboardingGoals() {
        Intent tap = runAndTap(new NotEnterPremium(app, params("notEnterLastPage")), "Select your goals");
        assertEquals(OnBoardingMainActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("fromNotEnter", false));
    }

    @Test
    public void premiumNotifyIsSwitchedOffInTheCode() {
        // doWork still reports Success but posts nothing, so the notification count stays 0.
        assertTrue(new WmPremiumlNotify(app, params("premium")).doWork() instanceof ListenableWorker.Result.Success);
        assertEquals(0, notifications.size());
    }

    /** The state of the work WorkManager holds under a tag, or null when it holds none. */
    private WorkInfo.State state(String tag) throws Exception {
        List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosByTag(tag).get();
        // When a tag holds several entries, the last one in the returned list is taken.
        return infos.isEmpty() ? null : infos.get(infos.size() - 1).getState();
    }

    private static void premiumPageLoaded(WebView webView) {
        // Calls the WebView client's onPageFinished by hand with the premium page URL, which is
        // what the screens react to when they schedule work; no page is actually loaded.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/onboarding/premium.html");
    }

    @Test
    public void onboardingSchedulesTheRemindersAndTheMainScreenCancelsThem() throws Exception {
        // Android creates the manifest's providers when the process starts; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        // The preference must be written before buildActivity, because setup runs onCreate at
        // once.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("notLangLoaded", false).apply();
        OnBoardingMainActivity onboarding = Robolectric.buildActivity(OnBoardingMainActivity.class).setup().get();
        // Opening onboarding is enough to enqueue the notEnterLastPage reminder.
        assertEquals(WorkInfo.State.ENQUEUED, state("notEnterLastPage"));

        premiumPageLoaded(onboarding.findViewById(R.id.webView));
        // Reaching the premium page swaps the reminders: notEnterLastPage is cancelled and
        // NotBuyLastPageIntro is enqueued.
        assertEquals(WorkInfo.State.CANCELLED, state("notEnterLastPage"));
        assertEquals(WorkInfo.State.ENQUEUED, state("NotBuyLastPageIntro"));

        UserWeightActivity weight = Robolectric.buildActivity(UserWeightActivity.class).setup().get();
        premiumPageLoaded(weight.findViewById(R.id.weightWebview));
        assertEquals(WorkInfo.State.ENQUEUED, state("NotBuyLastPageHome"));

        Robolectric.buildActivity(MainActivity.class).setup();
        // Starting MainActivity cancels both premium reminders.
        assertEquals(WorkInfo.State.CANCELLED, state("NotBuyLastPageIntro"));
        assertEquals(WorkInfo.State.CANCELLED, state("NotBuyLastPageHome"));
    }
}
