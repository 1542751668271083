/*
 * Covers premium buying and the flags it leaves in the package-named preferences. One test feeds
 * each plan link of the premium page to its WebViewClient and checks that no flag is set and
 * nothing opens. Another calls onPurchasesUpdated directly with built purchases: only a completed
 * purchase of the requested product writes purchased, which AppConfig then turns into premiumapp.
 * A third shows premiumapp being recomputed on each launcher start from the purchase flags. The
 * last splits formatPrice results the way the premium page and the offer notification read them.
 */
package com.ixnonor.crafts.onboarding_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.catalog.AppConfig;
import vegan.meal.planner.plants.R;

/** Buying premium (Play answers nothing here: the app stays unpaid), price formats, premium flags. */
@RunWith(RobolectricTestRunner.class)
public class PremiumPurchaseTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        // Set before each launcher start here, as in StartTest's offline tests, which expect the
        // launcher to stay on its own page rather than redirect.
        prefs.edit().putBoolean("notLangLoaded", false).apply();
    }

    /**
     * The four premium flags these tests know of. Each is read with false as the default, so a
     * missing key counts as unpaid.
     */
    private void assertUnpaid() {
        for (String flag : new String[]{"purchased", "monthlySubscribed", "sixMonthSubscribed", "premiumapp"})
            assertFalse(flag, prefs.getBoolean(flag, false));
    }

    @Test
    public void buyingFromThePremiumPageLeavesTheAppUnpaid() {
        Intent intent = new Intent();
        // The same extra that the dashboard's premium cards and the weight page's premium link
        // send, per TrackingFragmentTest and UserWeightActivityTest.
        intent.putExtra("fromCardView", "fromCardView");
        OnBoardingMainActivity activity = Robolectric.buildActivity(OnBoardingMainActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webView);

        for (String plan : new String[]{"premium6month", "premiummonthly", "premiumlifetime", "introductory"}) {
            // Each plan is the last path segment of a link handed straight to the page's
            // WebViewClient. Idling after each one lets any posted purchase work run before the
            // flags are read.
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://app-links.example/" + plan);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertUnpaid();
        // Nothing is started and the activity keeps running, so a buy that gets no answer leaves
        // the user on the premium page.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    /**
     * Builds a Purchase from its raw JSON with an empty signature. In that JSON purchaseState 0 is
     * a completed purchase and 4 a pending one.
     */
    private static Purchase purchase(String sku, int state) throws Exception {
        return new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"vegan.meal.planner.plants\",\"productId\":\"" + sku
                + "\",\"purchaseTime\":1,\"purchaseState\":" + state + ",\"purchaseToken\":\"token\",\"acknowledged\":true}", "");
    }

    @Test
    public void onlyAPurchasedAnswerFromPlayWritesThePremiumFlag() throws Exception {
        OnBoardingMainActivity activity = Robolectric.buildActivity(OnBoardingMainActivity.class).setup().get();
        PremiumPurchaser purchaser = new PremiumPurchaser(activity, activity);
        // The lifetime product is asked for first. The later answer for other_product is
        // completed, yet it sets no flag.
        purchaser.launchPurchase(activity, "rstream_premium__iap", "lifetime");

        BillingResult cancelled = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.USER_CANCELED).build();
        // A cancel arrives with a null purchase list and must neither throw nor set a flag.
        purchaser.onPurchasesUpdated(cancelled, null);
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        purchaser.onPurchasesUpdated(ok, Collections.singletonList(purchase("rstream_premium__iap", 4)));   // pending
        purchaser.onPurchasesUpdated(ok, Collections.singletonList(purchase("other_product", 0)));          // not asked for
        assertUnpaid();

        // Play's answer is made here by the test: the flag written is the one the app reads
        purchaser.onPurchasesUpdated(ok, Collections.singletonList(purchase("rstream_premium__iap", 0)));
        assertTrue(prefs.getBoolean("purchased", false));
        // Constructing AppConfig writes premiumapp, here true because of the purchased flag
        // written just above.
        new AppConfig(activity, null, null);
        assertTrue(prefs.getBoolean("premiumapp", false));
        AppConfig.premium = false;   // a static: later tests in this JVM start unpaid
    }

    @Test
    public void premiumappIsRecomputedFromThePurchaseFlags() {
        // premiumapp starts true while no purchase flag is set. One launcher start rewrites it as
        // false, so a stale true does not survive.
        prefs.edit().putBoolean("appOpened", true).putBoolean("premiumapp", true).apply();
        Robolectric.buildActivity(OnBoardingMainActivity.class).setup();
        assertFalse(prefs.getBoolean("premiumapp", true));

        // With only a subscription flag set, the next start derives premiumapp as true.
        prefs.edit().putBoolean("sixMonthSubscribed", true).apply();   // set by the test
        Robolectric.buildActivity(OnBoardingMainActivity.class).setup();
        assertTrue(prefs.getBoolean("premiumapp", false));
    }

    /**
     * Every SkuDetails here has the price $14.99 and 14990000 micros. The extra fields passed in
     * json must be empty or begin with a comma to keep the object valid.
     */
    private static SkuDetails sku(String json) throws Exception {
        return new SkuDetails("{\"productId\":\"p\",\"type\":\"subs\",\"price\":\"$14.99\",\"price_amount_micros\":14990000,"
                + "\"price_currency_code\":\"USD\"" + json + "}");
    }

    @Test
    public void priceStringsSplitTheWayTheirReadersSplitThem() throws Exception {
        // The lifetime format is just the display price, with no separators.
        assertEquals("$14.99", PremiumPurchaser.formatPrice("lifetime", sku("")));

        // The subscription format is the display price and the amount joined by b;b, then c;c and
        // the period. 14990000 micros gives 14.99, which goes unquoted into the rebuilt
        // setIAPValues call.
        String monthly = PremiumPurchaser.formatPrice("monthly", sku(",\"subscriptionPeriod\":\"P1M\""));
        String[] m = monthly.split("c;c");
        assertEquals("P1M", m[1]);
        String[] shown = m[0].split("b;b");
        assertEquals("javascript:setIAPValues('monthly','$14.99',14.99)",
                "javascript:setIAPValues('monthly','" + shown[0] + "'," + shown[1] + ")");

        // A free trial adds a third c;c part, so the parts come back as the price part, then P6M,
        // then P7D.
        String[] six = PremiumPurchaser.formatPrice("6month", sku(",\"subscriptionPeriod\":\"P6M\",\"freeTrialPeriod\":\"P7D\"")).split("c;c");
        assertEquals(3, six.length);
        assertEquals("P6M", six[1]);
        assertEquals("P7D", six[2]);

        // the one-time offer notification parses both parts as numbers
        String[] intro = PremiumPurchaser.formatPrice("sixmonthIntro", sku(",\"introductoryPriceAmountMicros\":4990000")).split(":");
        // sixmonthIntro gives the full and introductory amounts joined by a colon. 14990000 and
        // 4990000 micros become 14.99 and 4.99.
        assertEquals(14.99, Double.parseDouble(intro[0]), 0.001);
        assertEquals(4.99, Double.parseDouble(intro[1]), 0.001);
        // With no introductory price there is no colon, so split returns a single part.
        assertEquals(1, PremiumPurchaser.formatPrice("sixmonthIntro", sku("")).split(":").length);
    }
}
