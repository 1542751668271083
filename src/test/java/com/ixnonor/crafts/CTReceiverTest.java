/*
 * Checks that an install-referrer broadcast sent to the app's own package reaches
 * CampaignTrackingReceiver with its referrer extra unchanged.
 */
package com.ixnonor.crafts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CTReceiverTest {

    @Test
    public void installReferrerIsHandedOnToTheAnalyticsReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        // The static field is cleared first, so a value left by an earlier test cannot make the
        // assertion pass.
        CampaignTrackingReceiver.lastReferrer = null;
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source%3Dnewsletter");
        app.sendBroadcast(referrer);
        // Broadcasts are delivered on the main looper, and idling it runs the receiver before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("utm_source%3Dnewsletter", CampaignTrackingReceiver.lastReferrer);
    }
}
