/*
 * Shows the introductory Premium offer and runs its purchase through Play Billing. onCreate fills
 * the screen from prefs and asks the host's reminder callback, set by OneTimePurchase.init, to
 * arm. The claim button records that the offer was viewed and calls startPurchase, which connects
 * a billing client, queries the stored subscription id and opens the purchase sheet. Play then
 * reports to onPurchasesUpdated, which writes the premium flags, calls the restart callback and
 * closes the screen. onDestroy ends the billing connection.
 */
package com.aravind.onetimepurchase;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.ixnonor.crafts.onboarding_activity.oneTime.sendNotification;

import java.util.Collections;
import java.util.List;

import vegan.meal.planner.plants.R;

/**
 * The one-time offer screen: the introductory Premium product at its discount and prices. Showing it asks the
 * host (through {@link ReminderCallback}) to arm its daily reminder; "claim" starts the Play
 * purchase of the introductory product; a completed purchase makes the app premium (the "purchased"
 * flag AppConfig reads at the next start) and lets the host restart. Without Play billing the purchase can't start and the app stays free.
 * Extras: packageId (the app family the offer belongs to), fromOneTimeNotifiacation, fromOneTimeArticle.
 */
public class PremiumOneTime extends AppCompatActivity implements PurchasesUpdatedListener {

    public interface ReminderCallback {
        void armReminder();
    }

    /**
     * Created anew on every claim tap by startPurchase; it stays null until the first tap, which
     * is why onDestroy checks it.
     */
    private BillingClient billingClient;
    /**
     * The app's private prefs file named after the package, the same file PremiumPurchaser writes
     * its premium flags to.
     */
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.premium_one_time);
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        // the offer as its notification words it, and the prices the onboarding stored (none before it stored any)
        String introPrice = prefs.getString("actualIntroprice", "");
        String monthPrice = prefs.getString("actualmonthprice", "");
        ((TextView) findViewById(R.id.oneTimeMessage)).setText(sendNotification.discountMessage(getString(R.string.premium_discount), prefs));
        ((TextView) findViewById(R.id.oneTimePrice)).setText(introPrice);
        TextView oldPrice = findViewById(R.id.oneTimeOldPrice);
        oldPrice.setText(monthPrice);
        // OR-ing keeps the flags the layout already set and adds only the strike-through that
        // marks the monthly price as the old one.
        oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        Button buy = findViewById(R.id.oneTimeBuy);
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before the purchase starts, so the offer counts as viewed even when
                // billing fails or the user cancels.
                prefs.edit().putBoolean("onTimeOfferViewed", true).apply();
                startPurchase();
            }
        });
        findViewById(R.id.oneTimeClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both callbacks are static and are set only by OneTimePurchase.init; if the host never
        // called it they are null and the screen opens without arming a reminder. An exception
        // thrown by the host is printed, not passed on, so the offer still shows.
        if (OneTimePurchase.reminderCallback != null) {
            try {
                OneTimePurchase.reminderCallback.armReminder();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void startPurchase() {
        // The stored product id is used when present, else the built-in introductory id; it is
        // read once per tap, before connecting.
        final String productId = prefs.getString("six_month_premiumId_intro", "6month_premium_introductory");
        // The listener is this activity, so the purchase result arrives in onPurchasesUpdated, not
        // in the callbacks below.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // Any non-OK setup result ends here with the unavailable message and no purchase
                // sheet.
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    showUnavailable();
                    return;
                }
                // Exactly one id is asked for, as a subscription, so details.get(0) below is that
                // product.
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setSkusList(Collections.singletonList(productId))
                        .setType(BillingClient.SkuType.SUBS).build();
                billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details) {
                        // An empty or null list means Play returned nothing for this id, which is
                        // handled the same way as a failed connection.
                        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || details == null || details.isEmpty()) {
                            showUnavailable();
                            return;
                        }
                        // The sheet opens over this activity; whether the user buys or cancels is
                        // reported only through onPurchasesUpdated.
                        billingClient.launchBillingFlow(PremiumOneTime.this,
                                BillingFlowParams.newBuilder().setSkuDetails(details.get(0)).build());
                    }
                });
            }

            // A lost connection does nothing here: the next claim tap builds a fresh client and
            // connects again.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void showUnavailable() {
        // The Toast is posted to the main thread whichever thread the billing callback runs on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PremiumOneTime.this, R.string.one_time_unavailable, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // A cancel, an error or a null list writes nothing, so the app stays free and the screen
        // stays open.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            // Only PURCHASED counts; a pending purchase leaves the flags untouched.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (!purchase.isAcknowledged()) {
                    // Acknowledgement runs asynchronously and its result is not awaited; the flags
                    // below are written right away.
                    billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build(), new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        }
                    });
                }
                // apply writes to disk later but updates the in-memory prefs at once, so a restart
                // in the same process already reads premium.
                prefs.edit().putBoolean("premiumapp", true).putBoolean("purchased", true).apply();
                if (OneTimePurchase.restartCallback != null) {
                    // The application context is passed because this activity finishes right after
                    // the call.
                    OneTimePurchase.restartCallback.restartApp(getApplicationContext());
                }
                finish();
                // The first PURCHASED entry ends the loop; further purchases in the same update
                // are not looked at.
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Only the client made by the last claim tap is ended; null when the user never tapped
        // claim.
        if (billingClient != null) {
            billingClient.endConnection();
        }
        super.onDestroy();
    }
}
