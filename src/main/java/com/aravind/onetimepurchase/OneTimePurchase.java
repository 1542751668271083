package com.aravind.onetimepurchase;

import android.app.Activity;
import android.content.Context;

/**
 * Entry point of the one-time offer module. The host app hands over its callbacks here before it
 * starts {@link PremiumOneTime}: the reminder callback is called when the offer is shown, the
 * restart callback after the offer was bought.
 */
public class OneTimePurchase {

    public interface RestartCallback {
        void restartApp(Context context);
    }

    static PremiumOneTime.ReminderCallback reminderCallback;
    static RestartCallback restartCallback;

    public void init(String appPackage, PremiumOneTime.ReminderCallback reminder, Activity host, RestartCallback restart) {
        OneTimePurchase.reminderCallback = reminder;
        OneTimePurchase.restartCallback = restart;
    }
}
