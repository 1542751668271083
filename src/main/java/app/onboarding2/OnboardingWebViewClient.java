/*
 * Intercepts every navigation in an onboarding WebView and turns URLs into actions: parsing a
 * video list, storing the chosen plan in SharedPreferences, passing premium and other host URLs to
 * DeepLinkHandler, vibrating, or ending onboarding by restarting SplashScreen. Branches are chosen
 * by substring tests in a fixed order, and shouldOverrideUrlLoading returns true on every path, so
 * the WebView never loads a URL by itself. When the last slide or the premium page finishes, a
 * delayed reminder job is scheduled and store prices go into the page through setIAPValues. One
 * PremiumPurchaser serves both purchases and price lookups, and fetched prices are cached in
 * prefs.
 */
package app.onboarding2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.SplashScreen;
import com.ixnonor.crafts.onboarding_activity.PremiumPurchaser;
import com.ixnonor.crafts.work_manager.EnterPremiumHome;

import app.onboarding.DeepLinkHandler;
import app.video.CardItem;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import analytics.AnalyticsLogger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Relies on the passed SharedPreferences for the plan, the premium flags and cached prices, and on
 * the activity, which it finishes whenever it hands control to SplashScreen.
 */
public class OnboardingWebViewClient extends WebViewClient {
    SharedPreferences prefs;
    Context context;
    Activity activity;
    /**
     * Deep link given by the caller. It is forwarded to SplashScreen as the "link" extra on every
     * skip path, and only when non-empty, so a null or empty value leaves the intent without that
     * extra.
     */
    String link = "";
    DeepLinkHandler urlHandler;
    /**
     * Replaced by a fresh list on each learnVideos navigation that reaches JSON parsing. A parse
     * error partway through leaves it holding only the cards built before the failing item.
     */
    ArrayList<CardItem> videos;
    /**
     * Shared object: DeepLinkHandler receives it for purchase URLs, and injectIapValues uses it to
     * fetch prices that are missing from the cache.
     */
    PremiumPurchaser purchaseManager;

    public OnboardingWebViewClient(Context context, Activity activity, SharedPreferences sharedPreferences, String link) {
        this.context = context;
        this.activity = activity;
        this.prefs = sharedPreferences;
        this.link = link;
        // Built before the handler because DeepLinkHandler takes this instance in its constructor;
        // creating the handler first would pass it null.
        purchaseManager = new PremiumPurchaser(context, activity);
        urlHandler = new DeepLinkHandler(purchaseManager, context, activity);
    }

    /**
     * Reports false only when the connectivity lookup succeeds and finds no connected active
     * network. If the lookup itself throws, it answers true, so a failing check never blocks
     * navigation.
     */
    private boolean isOnline() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    // The onboarding pages signal their actions by navigating to special URLs on the app host.
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // Any exception escaping the branches below is printed, and the final return true still
        // marks the click as handled.
        try {

            try {
                Log.d("itcamehere", "Clicked url : " + URLDecoder.decode(url, StandardCharsets.UTF_8.name()));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Only URLs outside the app host and the bundled assets need a network. When offline,
            // a snackbar is shown and the navigation is consumed, so none of the branches below
            // run for that click.
            if (!url.contains("http://brightloom.example/") && !( url.contains("file:///android_asset/") )) {
                if (!isOnline()) {

                    Snackbar.make(view,"Please check your interner connection!",Snackbar.LENGTH_LONG).show();
                    return true;
                }
            }
            // Branch order matters because each test is a substring match on the raw URL. A
            // learnVideos URL whose payload happens to contain "premium" or "skip" still lands
            // here, and changePref is tested before onboarding and skip.
            if (url.contains("http://brightloom.example/learnVideos")) {
                try {
                    // The decoded URL is cut at the learnVideos path, leaving the JSON array text
                    // in values[1]; for example ".../learnVideos/[{"id":"a1"}]" yields one card.
                    // With nothing after the path, values has one element and values[1] throws;
                    // the outer catch absorbs that and the branch still returns true.
                    String[] values = URLDecoder.decode(url, StandardCharsets.UTF_8.name()).split("brightloom.example/learnVideos/");
                    Log.d("aefawe","values: "+values[1]);
                    if(values[1] != null && !values[1].trim().equals("")) {
                        try {
                            videos = new ArrayList<>();
                            ArrayList<String> tags = new ArrayList<>();
                            JSONArray resultsJSONArray = new JSONArray(values[1]);
                            for (int i = 0; i < resultsJSONArray.length(); i++) {
                                // Each field starts as "" so that an object missing a key still
                                // yields a card instead of aborting the loop.
                                String currentVideoTitle = "", currentVideoFileLowThumbNail = "", currentVideoFileHighThumbNail = "", currentVideoId = "";
                                app.video.CardItem currentVideo = new app.video.CardItem();
                                JSONObject jsonObject = resultsJSONArray.getJSONObject(i);
                                if (jsonObject.has("id"))
                                    currentVideoId = jsonObject.getString("id");
                                if (jsonObject.has("title"))
                                    currentVideoTitle = jsonObject.getString("title");
                                if (jsonObject.has("high thumbnail"))
                                    currentVideoFileHighThumbNail = jsonObject.getString("high thumbnail");
                                if (jsonObject.has("low thumbnail"))
                                    currentVideoFileLowThumbNail = jsonObject.getString("low thumbnail");
                                JSONArray tagsArray = null;
                                if (jsonObject.has("tags")) {
                                    tagsArray = jsonObject.getJSONArray("tags");
                                }
                                // Values go into differently named fields: the id into url, the
                                // high thumbnail into summary and the low thumbnail into imageUrl.
                                // Code reading these cards must look in those fields.
                                currentVideo.setUrl(currentVideoId);
                                currentVideo.setTitle(currentVideoTitle);
                                currentVideo.setSummary(currentVideoFileHighThumbNail);
                                currentVideo.setImageUrl(currentVideoFileLowThumbNail);
                                // parseTags is called only when the "tags" key exists; otherwise
                                // the card is added without it.
                                if (tagsArray != null) {
                                    currentVideo.parseTags(tagsArray);
                                }
                                videos.add(currentVideo);
                            }
                            Log.d("aefawe","end");
                            return true;
                        } catch (Exception e) {
                            Log.d("aefawe","error: "+e.getMessage());
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                return true;
            }else if (url.contains("http://brightloom.example/changePref")) {
                try {
                    String jsonData="";
                    // The text after "changePref/" is the plan; for example
                    // ".../changePref/{"plan":2}" stores {"plan":2} under prefsPlan. A URL ending
                    // at "changePref/" splits into a single element, because split drops trailing
                    // empty strings, so nothing is stored but SplashScreen still restarts.
                    String[] values = URLDecoder.decode(url, StandardCharsets.UTF_8.name()).split("changePref/");
                   if(values.length>1 && values[1] != null){
                       jsonData = values[1];
                        Log.d("itcamehere", "jsondata: " + jsonData);
                        prefs.edit().putString("prefsPlan", "" + jsonData).apply();
                    }
                    // NEW_TASK lets the start succeed even when context is not an Activity.
                    // Finishing the activity right after keeps the onboarding screen off the back
                    // stack.
                    Intent intent = new Intent(context, SplashScreen.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    activity.finish();
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                return true;
            } else if (url.contains("http://brightloom.example/premium")) {
                try {
                    // The decoded URL goes to DeepLinkHandler. The analytics event is sent only if
                    // that call returns without throwing, and it is tagged with the language
                    // stored under "languageset" in the package-named preferences, defaulting to
                    // "en".
                    urlHandler.handleUrl(URLDecoder.decode(url, StandardCharsets.UTF_8.name()));
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(context).logEvent("onboardingPremiumClicked", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                return true;
            }
            else if(url.contains("http://brightloom.example/vibrate")){
                try {
                    // A fixed 100 ms pulse. Failures are swallowed so that the page keeps working
                    // when vibration is unavailable.
                    vibrate(100);
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                return true;
            }
            else if (url.contains("http://brightloom.example/onboarding")) {
                try {
                    // Splitting the decoded URL on "/" puts the first path segment at index 3 and
                    // the next at index 4. For example, ".../onboarding/gold" gives ["http:", "",
                    // host, "onboarding", "gold"], so "gold" is stored as prefsPlan. Decoding
                    // happens first, so an encoded slash inside the plan also splits it, and only
                    // the first piece is kept.
                    String[] url_items = URLDecoder.decode(url, StandardCharsets.UTF_8.name()).split("/");
                    // && binds tighter than ||, so this reads as (index 3 is "onboarding") or
                    // (index 3 is "changePref") or (the URL contains "skip"). The null test guards
                    // only the first clause.
                    if (url_items[3] != null && url_items[3].trim().equals("onboarding") || url_items[3].trim().equals("changePref") || url.contains("skip")) {
                        if (url_items.length > 4 && url_items[4] != null && !url_items[4].trim().equals("")) {
                            prefs.edit().putString("prefsPlan", "" + url_items[4]).apply();
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // This branch only records the plan and stays on the current page; moving on is
                // left to a later navigation.
                return true;
            } else if (url.contains("http://brightloom.example/skip")) {
                try {
                    String[] url_items = URLDecoder.decode(url, StandardCharsets.UTF_8.name()).split("/");
                    if (url_items[3] != null && url_items[3].trim().equals("onboarding") || url_items[3].trim().equals("changePref") || url.contains("skip")) {
                        if (url_items.length > 4 && url_items[4] != null && !url_items[4].trim().equals("")) {
                            prefs.edit().putString("prefsPlan", "" + url_items[4]).apply();
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                try {
                    try {
                        urlHandler.handleUrl(URLDecoder.decode(url, StandardCharsets.UTF_8.name()));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // premiumapp is derived after the handler returns. It is true if any of
                    // purchased, monthlySubscribed or sixMonthSubscribed is set and false
                    // otherwise, so it mirrors those three flags at skip time.
                    if (!prefs.getBoolean("purchased", false) && !prefs.getBoolean("monthlySubscribed", false) && !prefs.getBoolean("sixMonthSubscribed", false)) {
                        prefs.edit().putBoolean("premiumapp", false).apply();
                    } else {
                        prefs.edit().putBoolean("premiumapp", true).apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Log.d("itcamehere", "skip " + URLDecoder.decode(url, StandardCharsets.UTF_8.name()));
                    // appOpened is applied before SplashScreen starts, so the flag is already in
                    // the preferences' in-memory state when the new activity opens.
                    prefs.edit().putBoolean("appOpened", true).apply();
                    Intent intent = new Intent(context, SplashScreen.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    try {
                        if (link != null && !link.isEmpty()) {
                            intent.putExtra("link", link);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    context.startActivity(intent);
                    // finish() does not end this method, so the analytics block below still runs
                    // after the activity is told to close.
                    activity.finish();
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(context).logEvent("onboardingSkipClicked", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;

            } else if (!url.contains("brightloom")) {
                if (url.contains("skip")) {
                    try {
                        String[] url_items = URLDecoder.decode(url, StandardCharsets.UTF_8.name()).split("/");
                        if (url_items[3] != null && url_items[3].trim().equals("onboarding") || url_items[3].trim().equals("changePref") || url.contains("skip")) {
                            if (url_items.length > 4 && url_items[4] != null && !url_items[4].trim().equals("")) {
                                prefs.edit().putString("prefsPlan", "" + url_items[4]).apply();
                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (!prefs.getBoolean("purchased", false) && !prefs.getBoolean("monthlySubscribed", false) && !prefs.getBoolean("sixMonthSubscribed", false)) {
                            prefs.edit().putBoolean("premiumapp", false).apply();
                        } else {
                            prefs.edit().putBoolean("premiumapp", true).apply();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    prefs.edit().putBoolean("appOpened", true).apply();
                    Intent intent = new Intent(context, SplashScreen.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    try {
                        if (link != null && !link.isEmpty()) {
                            intent.putExtra("link", link);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    context.startActivity(intent);
                    activity.finish();
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(context).logEvent("onboardingSkipClicked", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                view.loadUrl(url);
                return true;

            } else {
                try {
                    urlHandler.handleUrl(URLDecoder.decode(url, StandardCharsets.UTF_8.name()));
                    Log.d("LOGINclicked::", "Clicked url : " + URLDecoder.decode(url, StandardCharsets.UTF_8.name()));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return true;
                }
                try {
                    // Applies the same three-flag rule as the skip paths, written with the
                    // condition inverted; the result is identical.
                    if (prefs.getBoolean("purchased", false) || prefs.getBoolean("monthlySubscribed", false) || prefs.getBoolean("sixMonthSubscribed", false)) {
                        prefs.edit().putBoolean("premiumapp", true).apply();
                    } else {
                        prefs.edit().putBoolean("premiumapp", false).apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The decoded URL is tested here, so an encoded "skip" also ends onboarding.
                    // Unlike the other skip paths, no plan segment is stored, and analytics shares
                    // a try with the restart, so it is skipped if starting SplashScreen throws.
                    if (URLDecoder.decode(url, StandardCharsets.UTF_8.name()).contains("skip")) {
                        prefs.edit().putBoolean("appOpened", true).apply();
                        Intent intent = new Intent(context, SplashScreen.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        try {
                            if (link != null && !link.isEmpty()) {
                                intent.putExtra("link", link);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        context.startActivity(intent);
                        activity.finish();
                        Bundle bundle = new Bundle();
                        bundle.putString("language", context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(context).logEvent("onboardingSkipClicked", bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * On API 26 and up it uses a one-shot VibrationEffect at the default amplitude; older releases
     * use the duration-only vibrate call. A null Vibrator from getSystemService is skipped
     * silently on both paths.
     */
    private void vibrate(int milliseconds) {
        Log.d("vibratees","here");
        try {
            Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (v != null)
                    v.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                if (v != null) {
                    v.vibrate(milliseconds);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPageFinished(final WebView view, String url) {
        super.onPageFinished(view, url);
        try {
            // Fires for the last slide anchor or the premium page. It logs the event and enqueues
            // the unique "NotBuyLastPageHome" job with a one-day delay. REPLACE means each new
            // visit cancels the pending job and restarts the day instead of stacking reminders.
            // Prices are injected even if scheduling throws, because scheduling has its own try.
            if (url.contains("#slide6") || url.contains("premium.html")) {
                try {
                    AnalyticsLogger.getInstance(activity).logEvent("notEnterLastPage");
                    WorkManager.getInstance(activity).enqueueUniqueWork("NotBuyLastPageHome", ExistingWorkPolicy.REPLACE,
                            new OneTimeWorkRequest.Builder(EnterPremiumHome.class).setInitialDelay(1, TimeUnit.DAYS).addTag("NotBuyLastPageHome").build());
                }catch (Exception e){
                    e.printStackTrace();
                }
                injectIapValues(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Passes cached or freshly fetched store prices to the page's setIAPValues().
    void injectIapValues(final WebView view) {
        // Every value reaches the page as a javascript: URL. Each of the six settings sits in its
        // own try, so one failure does not stop the rest.
        try {
            final String mPrice = prefs.getString("lifetime", "");
            // A cached lifetime price is used unless it is empty or "0". Either of those triggers
            // a store lookup through PremiumPurchaser, with the product id read from
            // "lifeTime_premiumId" or its default.
            if (!mPrice.isEmpty() && !mPrice.equals("0")) {
                view.loadUrl("javascript:setIAPValues('lifetime','" + mPrice + "')");
            } else {
                try {
                    purchaseManager.loadPrice(context, "lifetime", prefs.getString("lifeTime_premiumId", "rstream_premium__iap"), new PremiumPurchaser.PurchaseCallback() {
                        @Override
                        public void onPriceLoaded(final String price) {
                            try {
                                // The fetched price is cached so that later page loads skip the
                                // lookup. view.post moves the JavaScript call onto the WebView's
                                // UI thread, whatever thread delivered the callback.
                                prefs.edit().putString("lifetime", price).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    view.loadUrl("javascript:setIAPValues('lifetime','" + price + "')");
                                }
                            });
                            Log.d("pricewhensending", "lifetime : " + price);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            try {
                final String price = prefs.getString("monthly", "");
                // Unlike lifetime, only an empty cache triggers a fetch here.
                if (!price.isEmpty()) {
                    // A cached subscription price holds two parts joined by "b;b". The first part
                    // is passed quoted as a string, and the second is inserted unquoted as a
                    // JavaScript expression; for example "Xb;b3" becomes
                    // setIAPValues('monthly','X',3).
                    String[] vals = price.split("b;b");
                    view.loadUrl("javascript:setIAPValues('monthly','" + vals[0] + "'," + vals[1] + ")");
                } else {
                    try {
                        purchaseManager.loadPrice(context, "monthly", prefs.getString("monthly_premiumId", "monthly_premium_ios2"), new PremiumPurchaser.PurchaseCallback() {
                            @Override
                            public void onPriceLoaded(final String price) {
                                try {
                                    // The store answer can carry extra pieces after "c;c". Only
                                    // the part before the first "c;c" is cached and shown, so the
                                    // cache keeps the "b;b" form that the cached branch reads. For
                                    // example, "Xb;b3c;cZ" caches "Xb;b3" and sends 'X' and 3,
                                    // while Z is unused here.
                                    String[] vals = price.split("c;c");
                                    try {
                                        if (vals[0] != null)
                                            prefs.edit().putString("monthly", vals[0]).apply();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    view.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (vals[0] != null) {
                                                String[] parts = vals[0].split("b;b");
                                                view.loadUrl("javascript:setIAPValues('monthly','" + parts[0] + "'," + parts[1] + ")");

                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Follows the monthly path step for step, using the cache key "6month" and the
                // product id key "six_month_premiumId".
                final String price6month = prefs.getString("6month", "");
                if (!price6month.isEmpty()) {
                    String[] vals = price6month.split("b;b");
                    view.loadUrl("javascript:setIAPValues('6month','" + vals[0] + "'," + vals[1] + ")");
                } else {
                    try {
                        purchaseManager.loadPrice(context, "6month", prefs.getString("six_month_premiumId", "6month_premium_ios2"), new PremiumPurchaser.PurchaseCallback() {
                            @Override
                            public void onPriceLoaded(final String price) {
                                String[] vals = price.split("c;c");
                                try {
                                    if (vals[0] != null)
                                        prefs.edit().putString("6month", vals[0]).apply();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                view.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (vals[0] != null) {
                                            String[] parts = vals[0].split("b;b");
                                            view.loadUrl("javascript:setIAPValues('6month','" + parts[0] + "'," + parts[1] + ")");
                                        }
                                    }
                                });
                            }
                        });
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Period and trial values are sent only when already cached; nothing here fetches
                // them, so an empty key leaves that setting unsent.
                String monthlyPeriod = prefs.getString("monthly_period", "");
                if (!monthlyPeriod.isEmpty()) {
                    view.loadUrl("javascript:setIAPValues('monthly_period','" + monthlyPeriod + "')");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String sixMonthPeriod = prefs.getString("6month_period", "");
                if (!sixMonthPeriod.isEmpty()) {
                    view.loadUrl("javascript:setIAPValues('6month_period','" + sixMonthPeriod + "')");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String trialPeriod = prefs.getString("6month_trial", "");
                if (!trialPeriod.isEmpty()) {
                    view.loadUrl("javascript:setIAPValues('6month_trial','" + trialPeriod + "')");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
