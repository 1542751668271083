package app.onboarding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PremiumPurchaser;

/**
 * Acts on the in-app links of the onboarding pages that their WebViewClients pass on (decoded):
 *  .../premium, .../premium/&lt;plan&gt;   opens the premium page
 *  .../premiumlifetime, .../premiummonthly, .../premium6month   buys that plan
 *  .../introductory                       buys the introductory six-month plan
 * Other links (changePref, skip, ...) are left to the caller: handleUrl answers false.
 */
public class DeepLinkHandler {

    private final PremiumPurchaser purchaser;
    private final Context context;
    private final Activity activity;

    public DeepLinkHandler(PremiumPurchaser purchaser, Context context, Activity activity) {
        this.purchaser = purchaser;
        this.context = context;
        this.activity = activity;
    }

    /** The first path segment of the link: "http://host/premium6month?x" gives "premium6month". */
    static String action(String url) {
        String[] parts = url.split("/");
        if (parts.length < 4)
            return "";
        return parts[3].split("[?#]")[0].trim();
    }

    public boolean handleUrl(String url) {
        try {
            String action = action(url);
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            Log.d("deeplinkhandler", "action: " + action);
            switch (action) {
                case "premium":
                    Intent intent = new Intent(activity, OnBoardingMainActivity.class);
                    intent.putExtra("fromCardView", "fromCardView");
                    context.startActivity(intent);
                    return true;
                case "premiumlifetime":
                    purchaser.launchPurchase(context, prefs.getString("lifeTime_premiumId", "rstream_premium__iap"), "lifetime");
                    return true;
                case "premiummonthly":
                    purchaser.launchPurchase(context, prefs.getString("monthly_premiumId", "monthly_premium_ios2"), "monthly");
                    return true;
                case "premium6month":
                    purchaser.launchPurchase(context, prefs.getString("six_month_premiumId", "6month_premium_ios2"), "6month");
                    return true;
                case "introductory":
                    purchaser.launchPurchase(context, prefs.getString("six_month_premiumId_intro", "6month_premium_introductory"), "6month");
                    return true;
                default:
                    return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
