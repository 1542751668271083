/*
 * Replaces InterstitialAd.load through a Robolectric shadow so that every load yields a FilledAd
 * at once. FilledAd records itself in a static field, keeps the callback MainActivity sets on it,
 * and on show only marks itself shown. The gms interstitial package is instrumented so that the
 * shadow applies to it. setUp fixes MainActivity's static splash and ad counters and the premium
 * flag before building the activity, and afterAd advances the clock 100 ms and returns what was
 * started.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.ixnonor.crafts.StubServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;

import app.catalog.AppConfig;

/** The interstitial flow when the ad network does fill: what the ad held back goes on after it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityAdsTest.FillingAdNetwork.class,
        instrumentedPackages = "com.google.android.gms.ads.interstitial")
public class MainActivityAdsTest {

    /** InterstitialAd.load answers with an ad instead of "no fill". */
    @Implements(InterstitialAd.class)
    public static class FillingAdNetwork {
        @Implementation
        protected static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
            // The callback is answered synchronously inside load, so the ad is ready as soon as
            // MainActivity asks for it.
            callback.onAdLoaded(new FilledAd());
        }
    }

    static class FilledAd extends InterstitialAd {
        static FilledAd last;
        FullScreenContentCallback callback;
        boolean shown;

        FilledAd() {
            // Each new ad overwrites last, which is how the test sees that a fresh ad was loaded.
            last = this;
        }

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void show(Activity activity) {
            shown = true;
        }
    }

    private MainActivity activity;

    @Before
    public void setUp() {
        StubServers.start();
        // Statics carry over between tests in one class loader, so they are set to fixed values
        // before every build.
        MainActivity.splashShown = true;
        MainActivity.adCounter = 3;
        AppConfig.premium = false;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Intent afterAd() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void articleOpensWhenTheAdIsClosed() {
        activity.openArticle("green-smoothies", false);
        assertTrue(FilledAd.last.shown);
        // While the ad is up, nothing has been started yet.
        assertNull(afterAd());

        FilledAd shownAd = FilledAd.last;
        // Closing the ad is what releases the held-back article.
        shownAd.callback.onAdDismissedFullScreenContent();
        Intent article = afterAd();
        assertNotNull(article);
        assertEquals("green-smoothies", article.getStringExtra("id"));
        // the next ad is loaded for the next time
        assertNotSame(shownAd, FilledAd.last);
    }

    @Test
    public void videoListOpensForAUserWhoBecamePremiumAfterTheAdLoaded() {
        // Premium is switched on after setUp loaded the ad; the video list must still open after
        // the ad step.
        AppConfig.premium = true;
        activity.openVideoFragment("soups", "Soups", false, true);
        Intent list = afterAd();
        assertNotNull(list);
        assertEquals("soups", list.getStringExtra("code"));
    }
}
