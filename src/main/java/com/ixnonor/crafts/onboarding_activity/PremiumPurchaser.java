package com.ixnonor.crafts.onboarding_activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Play Billing for the onboarding and premium pages: loads store prices in the string
 * formats the pages' callers split, and starts purchases. Only a purchase Play reports as PURCHASED
 * writes the premium flags the app reads: "purchased" (lifetime), "monthlySubscribed",
 * "sixMonthSubscribed", with "premiumapp". Without Play (no connection) no callback comes.
 *
 * Price strings by type:
 *  lifetime       price                                      e.g. "$29.99"
 *  monthly        price b;b amount c;c period                e.g. "$3.99b;b3.99c;cP1M"
 *  6month         price b;b amount c;c period c;c trial      e.g. "$14.99b;b14.99c;cP6Mc;cP7D"
 *  sixmonthIntro  amount:introAmount (numbers; no intro: amount only)
 * amount is the price in currency units; the pages take it as a number.
 */
public class PremiumPurchaser implements PurchasesUpdatedListener {

    public interface PurchaseCallback {
        void onPriceLoaded(String price);
    }

    private final Context context;
    private final Activity activity;
    private final BillingClient billingClient;
    private final List<Runnable> waiting = new ArrayList<>();
    private boolean connecting = false;
    /** product id -> type of the purchases this instance launched */
    private final Map<String, String> launchedTypes = new HashMap<>();

    public PremiumPurchaser(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build();
    }

    /** Runs the action once the billing client is connected; actions asked for meanwhile wait. */
    private void whenReady(Runnable action) {
        if (billingClient.isReady()) {
            action.run();
            return;
        }
        waiting.add(action);
        if (connecting)
            return;
        connecting = true;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                connecting = false;
                List<Runnable> ready = new ArrayList<>(waiting);
                waiting.clear();
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for (Runnable r : ready)
                        r.run();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                connecting = false;
            }
        });
    }

    private static String skuType(String type) {
        return "lifetime".equals(type) ? BillingClient.SkuType.INAPP : BillingClient.SkuType.SUBS;
    }

    private interface SkuAction {
        void run(SkuDetails details);
    }

    private void withSkuDetails(String productId, String type, SkuAction action) {
        whenReady(new Runnable() {
            @Override
            public void run() {
                List<String> skus = new ArrayList<>();
                skus.add(productId);
                SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(skuType(type)).build();
                billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null)
                            return;
                        for (SkuDetails details : list)
                            if (productId.equals(details.getSku()))
                                action.run(details);
                    }
                });
            }
        });
    }

    private static String amount(long micros) {
        return String.valueOf(micros / 1000000.0);
    }

    /** The price string of one product, in the format of its type (see the class comment). */
    static String formatPrice(String type, SkuDetails d) {
        switch (type) {
            case "monthly":
                return d.getPrice() + "b;b" + amount(d.getPriceAmountMicros()) + "c;c" + d.getSubscriptionPeriod();
            case "6month":
                return d.getPrice() + "b;b" + amount(d.getPriceAmountMicros()) + "c;c" + d.getSubscriptionPeriod()
                        + "c;c" + d.getFreeTrialPeriod();
            case "sixmonthIntro":
                return amount(d.getPriceAmountMicros())
                        + (d.getIntroductoryPriceAmountMicros() > 0 ? ":" + amount(d.getIntroductoryPriceAmountMicros()) : "");
            default:
                return d.getPrice();
        }
    }

    /** Answers the product's price through the callback once Play has it; nothing otherwise. */
    public void loadPrice(Context context, String type, String productId, PurchaseCallback callback) {
        try {
            withSkuDetails(productId, type, new SkuAction() {
                @Override
                public void run(SkuDetails details) {
                    callback.onPriceLoaded(formatPrice(type, details));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Opens Play's purchase sheet for the product; the result arrives in onPurchasesUpdated. */
    public void launchPurchase(Context context, String productId, String type) {
        launchedTypes.put(productId, type);
        withSkuDetails(productId, type, new SkuAction() {
            @Override
            public void run(SkuDetails details) {
                BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(details).build();
                BillingResult result = billingClient.launchBillingFlow(activity, flowParams);
                Log.d("premiumcalling", "billing flow: " + result.getResponseCode());
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null)
            return;
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
                continue;
            for (String sku : purchase.getSkus()) {
                String type = launchedTypes.get(sku);
                if (type == null)
                    continue;
                String flag = "lifetime".equals(type) ? "purchased" : "monthly".equals(type) ? "monthlySubscribed" : "sixMonthSubscribed";
                prefs.edit().putBoolean(flag, true).putBoolean("premiumapp", true).apply();
            }
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult result) {
                        Log.d("premiumcalling", "acknowledged: " + result.getResponseCode());
                    }
                });
            }
        }
    }
}
