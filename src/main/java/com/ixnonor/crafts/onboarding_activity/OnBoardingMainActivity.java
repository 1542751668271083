/*
 * Decides at launch which screen the user lands on: a local onboarding, premium, preferences or
 * plan page in a full-screen WebView, or a hand-off to the language picker or the splash screen.
 * While it decides, it starts background requests whose responses are cached in the app's
 * package-named SharedPreferences. onCreate applies the saved language, builds the asset page
 * URLs, starts the fetches and then calls routeByIntent, which reads intent extras and stored
 * flags to pick the destination. Prices move from Play Billing and the price loader into
 * preference keys, and into the loaded page through setIAPValues JavaScript calls. The prefs field
 * is assigned early in onCreate, and the fetch callbacks and routing all read and write it.
 */
package com.ixnonor.crafts.onboarding_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.ixnonor.crafts.activity.SplashScreen;
import com.ixnonor.crafts.fragment.lanugage.LanguageActivity;
import com.ixnonor.crafts.work_manager.NotEnterPremium;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import app.catalog.AppConfig;
import app.onboarding.PremiumDialog;

import vegan.meal.planner.plants.R;

import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.AsyncHttpResponseHandler;

import base.BaseActivity;

/**
 * Implements PurchasesUpdatedListener so that it can be passed as the listener when
 * querySkuDetails builds its billing clients. Purchase updates that arrive here are only logged.
 */
public class OnBoardingMainActivity extends BaseActivity implements PurchasesUpdatedListener {

    /**
     * Set to true when the premium page is opened directly from a card. While it is true,
     * onBackPressed does not show the premium dialog and falls through to WebView history or the
     * default back action instead.
     */
    private boolean premiumCardOpened = false;

    WebView webView;
    /**
     * Assigned either in the premium-category branch of onCreate or at the end of routeByIntent.
     * Its premiumPopupShown flag is what onBackPressed checks before offering the premium dialog.
     */
    OnBoardingWebViewClient webViewClient;
    /**
     * Local asset page URLs built in onCreate from a base file path plus the apiClient query
     * parameters. myPlanUrl is assigned only when the package name contains "keto", and
     * routeByIntent loads it only for the "myplan" extra.
     */
    String onboardingUrl,premiumUrl,changePrefsUrl,myPlanUrl;
    /**
     * Created in onCreate only when the "notLangLoaded" preference is already false. routeByIntent
     * uses it after routing to request the introductory, lifetime, monthly and six-month prices.
     */
    PremiumPurchaser priceLoader;
    SharedPreferences prefs;
    FirebaseRemoteConfig remoteConfig;
    /**
     * Receives the lifetime price string from the lifetime price callback in routeByIntent, keyed
     * "lifetime".
     */
    HashMap<String, String> priceMap;

    /**
     * Builds the query strings appended to every request and page URL, and supplies the secondary
     * HTTP requester that each fetch method uses. It is constructed in onCreate before any URL is
     * built.
     */
    AppConfig apiClient;

    //FOR DEEPLINK
    String deepLink = "";

    /**
     * Returns the primary locale of the given configuration. From API 24 this is the first entry
     * of the locale list; older releases use the deprecated single locale field. It returns null
     * on any exception, which makes setAppLocale leave the configuration unchanged.
     */
    private Locale getLocaleFromConfig(Configuration config) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return config.getLocales().get(0);
            } else {
                //noinspection deprecation
                return config.locale;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Stores the price string as delivered under "lifetime", without the splitting that the
     * monthly and six-month savers apply.
     */
    private void saveLifetimePrice(String Lifetime) {
        try {
            prefs.edit().putString("lifetime", Lifetime).apply();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Splits the loader string on the literal "c;c" into a price part and a period part, stored as
     * "monthly" and "monthly_period". For "$4.99b;b4.99c;cP1M", "monthly" gets "$4.99b;b4.99" and
     * "monthly_period" gets "P1M".
     */
    private void saveMonthlyPrice(String str) {
        try {
            // A string without "c;c" yields a one-element array. Reading parts[1] then throws, and
            // the inner catch absorbs it, so only "monthly" is written.
            String[] parts=str.split("c;c");
            try {
                if(parts[0]!=null)
                    prefs.edit().putString("monthly", parts[0]).apply();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            // This has its own try so that a missing period part cannot undo or block the price
            // that was already saved.
            try {
                if(parts[1]!=null)
                    prefs.edit().putString("monthly_period", parts[1]).apply();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same scheme as saveMonthlyPrice with a third "c;c" part: price, period and trial go to
     * "6month", "6month_period" and "6month_trial". Each part has its own try, so a shorter string
     * still saves its leading parts.
     */
    private void save6MonthPrice(String str) {
        try {
            String[] parts=str.split("c;c");
            try {
                if(parts[0]!=null)
                    prefs.edit().putString("6month", parts[0]).apply();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if(parts[1]!=null)
                    prefs.edit().putString("6month_period", parts[1]).apply();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if(parts[2]!=null)
                    prefs.edit().putString("6month_trial", parts[2]).apply();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a non-cancelable dialog, so the user must choose Retry or Cancel. Retry re-checks
     * connectivity and, if online, repeats what loadUrlIfOnline does when it succeeds; if still
     * offline it builds and shows a fresh dialog. Cancel finishes the activity by casting context
     * to Activity. Returns null if building the dialog throws.
     */
    private AlertDialog createNoInternetDialog(Context context, String url, WebView webView) {
        AlertDialog alertDialog = null;
        try {
            alertDialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // Same sequence as the online branch of loadUrlIfOnline:
                                        // load the page, refresh the "fromEnterPremium" remote
                                        // value, then refresh the learn-series data.
                                        if (isNetworkAvailable(context)) {
                                            webView.loadUrl(url);
                                            try {
                                                remoteConfig = FirebaseRemoteConfig.getInstance();
                                                // A minimum fetch interval of 3600 seconds means
                                                // fetchAndActivate can reuse values fetched within
                                                // the last hour instead of contacting the server
                                                // again.
                                                FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                                                        .setMinimumFetchIntervalInSeconds(3600)
                                                        .build();
                                                remoteConfig.setConfigSettingsAsync(configSettings);
                                                remoteConfig.fetchAndActivate().addOnCompleteListener(
                                                        OnBoardingMainActivity.this,
                                                        new OnCompleteListener<Boolean>() {
                                                            @Override
                                                            public void onComplete(Task<Boolean> task) {
                                                                // "fromEnterPremium" is copied into prefs only when
                                                                // fetch-and-activate succeeds. A failed fetch leaves
                                                                // the previously stored value in place.
                                                                if (task.isSuccessful()) {
                                                                    try {
                                                                        prefs.edit().putString("fromEnterPremium", remoteConfig.getString("fromEnterPremium")).apply();
                                                                    } catch (Exception e) {
                                                                        Log.d("remoteCon", "Config params error: " + e.getMessage());
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            }
                                                        });
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            fetchLearnSeries();

                                        } else {
                                            // Each failed retry creates a new dialog for the same
                                            // URL and WebView, so the loop continues until the
                                            // device is online or the user cancels.
                                            createNoInternetDialog(context, url, webView).show();
                                        }
                                    }
                                    catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                    )
                    .setNegativeButton(getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                // The context passed in is the activity, so the cast holds. If it
                                // ever failed, the catch would keep the click from crashing.
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        ((Activity) context).finish();
                                    }
                                    catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                    )
                    .create();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return alertDialog;
    }

    public void loadIapPrices() {

        prefs.getBoolean("purchased",false);
        // Price loading from here is disabled.
        if(false) {

            priceLoader.loadPrice(this, "lifetime", prefs.getString("lifeTime_premiumId","rstream_premium__iap"),
                    price ->saveLifetimePrice(price));
            priceLoader.loadPrice(this, "monthly", prefs.getString("monthly_premiumId","monthly_premium_ios2"),
                    price ->saveMonthlyPrice(price));

            priceLoader.loadPrice(this, "6month", prefs.getString("six_month_premiumId","6month_premium_ios2"),
                    price ->save6MonthPrice(price));
        }
    }

    /**
     * Switches the app's resources to the target locale only when three things hold: the current
     * locale could be read, it differs from the target, and its language is English. For example,
     * a device in "en" with a saved "fr" switches to French, while a device in "de" with a saved
     * "fr" is left untouched. onCreate calls this before setContentView, so the strings and layout
     * loaded afterwards use the new configuration.
     */
    public void setAppLocale(Context context, Locale targetLocale) {
        try {
            Resources res = context.getResources();

            Configuration configuration = res.getConfiguration();
            Locale current=getLocaleFromConfig(configuration);
            if(current!=null&&!current.equals(targetLocale)&&current.getLanguage().equals(new Locale("en").getLanguage())) {
                // This also changes the JVM default locale, which the "myplan" analytics event in
                // routeByIntent reads.
                Locale.setDefault(targetLocale);
                Configuration config = new Configuration(configuration);
                // setLocale on Configuration needs API 17. Below that, the copied configuration
                // keeps its old locale, and only Locale.setDefault takes effect.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    config.setLocale(targetLocale);
                }
                res.updateConfiguration(config, res.getDisplayMetrics());
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches festival data with a GET and stores the trimmed body under "festivalDatas".
     * onFailure is empty, so a failed request keeps whatever was cached on an earlier launch.
     */
    public void fetchFestivalData() {
        try {
            String url="https://api.example/festival-api.php";

            url+=apiClient.buildUrlQuery(this);
            Log.e("jsonfestival", "json from server "+url);
            apiClient.getSecondaryRequester().get(this, url , new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // new String(byte[]) decodes with the platform default charset, which is
                        // UTF-8 on Android.
                        String mResponse = new String(responseBody);
                        prefs.edit().putString("festivalDatas", mResponse.trim()).apply();
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {

                }
            });
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same pattern as fetchFestivalData, but it uses the requester's get overload without a
     * context and stores the untrimmed body under "groupingDatas".
     */
    public void fetchAppGroupings() {
        try {
            String url="https://api.example/apps-grouping-console/get-apps-api.php";

            url+=apiClient.buildUrlQuery(this);
            Log.d("thepremiumval", "success here: "+url);
            apiClient.getSecondaryRequester().get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String mResponse = new String(responseBody);
                        prefs.edit().putString("groupingDatas", mResponse).apply();
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {

                }
            });
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests the home category list, expects a JSON array, and hands the raw text to
     * adHelper.cacheResponse under "main". It then stores the "category" of one randomly chosen
     * element as "randomCategory".
     */
    void fetchRandomCategory(String url, Boolean showLoader) {
        try {
            apiClient.getSecondaryRequester().get(this, url , new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String mResponse = new String(responseBody);
                        // The body is parsed before it is cached, so a response that is not a JSON
                        // array throws here and is neither cached nor used.
                        JSONArray categoriesArray = new JSONArray(mResponse);
                        apiClient.adHelper.cacheResponse(mResponse,"main");
                        try {
                            Random rand = new Random();
                            // nextInt(n) returns 0 to n-1, so with 5 categories the index is 0 to
                            // 4. An empty array makes nextInt throw, and the fallback
                            // getJSONObject(0) throws as well, which leaves the outer catch to
                            // skip storing anything. A chosen element without "category" falls
                            // back to the first element.
                            int randomInt = rand.nextInt(categoriesArray.length());
                            prefs.edit().putString("randomCategory", categoriesArray.getJSONObject(randomInt).getString("category")).apply();
                        }
                        catch (Exception e) {
                            prefs.edit().putString("randomCategory", categoriesArray.getJSONObject(0).getString("category")).apply();
                            e.printStackTrace();
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {

                }
            });
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The URL is the language_url string resource, followed by the package name and the query from
     * buildUrlQuery.
     */
    void fetchLanguages() {
        try {
            String appName=getPackageName();
            String url=getString(R.string.language_url);
            url+=appName+apiClient.buildUrlQuery(this);
            apiClient.getSecondaryRequester().get(this, url , new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String mResponse = new String(responseBody);
                        // The raw body is saved under "appLanguages" before parsing, so it is
                        // cached even if the JSON checks below fail.
                        prefs.edit().putString("appLanguages", mResponse).apply();
                        final JSONObject categoriesObject = new JSONObject(mResponse);
                        final JSONArray categoriesArray = categoriesObject
                                .getJSONArray("languages");

                        // Writes "multiplelanguages" as true when the "languages" array has more
                        // than one entry. Nothing here writes false, so once set the flag stays
                        // true.
                        if(categoriesArray.length()>1)
                            prefs.edit().putBoolean("multiplelanguages", true).apply();
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }
            });

        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The base URL already carries a "?appname=" query, so the buildQueryParams output is appended
     * after it. The body is stored verbatim under "OtherCategories".
     */
    public void fetchOtherCategories() {
        try {
            String url = "https://api.example/sub-section-console/get-sub-sections-api.php?appname=com.ixnonor.crafts";


            url+=apiClient.buildQueryParams(this);

            apiClient.getSecondaryRequester().get(this, url, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String mResponse = new String(responseBody);
                        prefs.edit().putString("OtherCategories", mResponse).apply();
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {

                }
            });
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches stories from the given URL. The result is kept only the first time, as explained
     * below.
     */
    void fetchKetoStories(String url) {
        try {
            Log.d("thepremiumval", "success here: "+url);
            apiClient.getSecondaryRequester().get(this, url , new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String mResponse = new String(responseBody);
                        // The response is written only while no non-empty value is stored. The
                        // first successful response is kept, and later launches do not refresh it.
                        if(prefs.getString("ketoCoachStories","").equals(""))
                            prefs.edit().putString("ketoCoachStories", mResponse).apply();
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {

                }
            });
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches the product ids and feature flags that the rest of the flow reads from prefs. This
     * request is asynchronous, so routeByIntent, which runs during the same onCreate, still sees
     * the ids saved on an earlier launch or its defaults.
     */
    void fetchPremiumIds(String url) {
        try {
            Log.d("premiumidUrl", "val is: "+url);
            apiClient.getSecondaryRequester().get(this, url  , new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String mResponse = new String(responseBody);
                        Log.d("premiumidUrl", "values: "+mResponse);

                        JSONObject jsonObject = new JSONObject(mResponse);
                        // A response without a "premiumIds" object throws here. That aborts the
                        // whole handler, so the onboarding and introductory flags below are not
                        // updated either.
                        JSONObject premiumIdsObject = jsonObject.getJSONObject("premiumIds");

                        try {
                            // A "true" string sets "onboardingskip" to true and any other string
                            // sets it to false. A missing key throws, the catch absorbs it, and
                            // the stored flag is left unchanged.
                            if(jsonObject.getString("onboarding").equals("true")) {
                                prefs.edit().putBoolean("onboardingskip", true).apply();
                            }
                            else {
                                prefs.edit().putBoolean("onboardingskip", false).apply();
                            }
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        try {
                            // Same rule for the "indtroductory" key, which drives
                            // "introductoryshow".
                            if(jsonObject.getString("indtroductory").equals("true")) {
                                prefs.edit().putBoolean("introductoryshow", true).apply();
                            }
                            else {
                                prefs.edit().putBoolean("introductoryshow", false).apply();
                            }
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        try {

                            // Each id has its own try so that one missing key does not stop the
                            // others from being stored. querySkuDetails and the price loader read
                            // these keys and fall back to built-in ids when a key is absent.
                            try {
                                prefs.edit().putString("six_month_premiumId", premiumIdsObject.getString("sixMonth")).apply();
                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            try {
                                prefs.edit().putString("monthly_premiumId", premiumIdsObject.getString("monthly")).apply();
                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            try {
                                prefs.edit().putString("lifeTime_premiumId", premiumIdsObject.getString("lifetime")).apply();
                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            try {
                                // The introductory ids are optional. If the
                                // "premiumIdsIntroductory" object is missing, only these three
                                // keys are skipped.
                                JSONObject introPremiumIdsObject = jsonObject.getJSONObject("premiumIdsIntroductory");

                                try {
                                    prefs.edit().putString("six_month_premiumId_intro", introPremiumIdsObject.getString("sixMonth")).apply();
                                }
                                catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                try {
                                    prefs.edit().putString("monthly_premiumId_intro", introPremiumIdsObject.getString("monthly")).apply();
                                }
                                catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                try {
                                    prefs.edit().putString("lifeTime_premiumId_intro", introPremiumIdsObject.getString("lifetime")).apply();
                                }
                                catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // Stored as the JSON array's text under "courseLangs", and only when
                            // the key is present, so an earlier value survives a response without
                            // it.
                            if(jsonObject.has("coursesSupported")) {
                                Log.d("premiumidUrl", "coursesSupported: "+jsonObject.getJSONArray("coursesSupported"));
                                prefs.edit().putString("courseLangs", jsonObject.getJSONArray("coursesSupported").toString()).apply();
                            }

                            loadIapPrices();
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {

                }
            });
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a new BillingClient on each call (routeByIntent makes three) and connects. Once setup
     * reports OK, it queries details for the single sku and stores the formatted price under the
     * preference keys for mType. onBillingServiceDisconnected is empty, so no reconnect is
     * attempted.
     */
    public void querySkuDetails(final String sku, final String mType) {
        try {
            BillingClient billingClient = BillingClient.newBuilder(OnBoardingMainActivity.this)
                    .enablePendingPurchases().setListener(this).build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                        // A one-element array lets the anonymous listener below assign the price,
                        // because captured locals must be effectively final.
                        final String[] price = {""};
                        if (billingClient.isReady()) {
                            Log.d("billingclient", "ready");
                            List<String> skuList = new ArrayList<> ();
                            skuList.add(sku);
                            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                            // Only "lifetime" is queried as a one-time in-app product. Every other
                            // type, including a null mType, is queried as a subscription.
                            if (mType!=null&&mType.trim().equals("lifetime"))
                                params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                            else
                                params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
                            billingClient.querySkuDetailsAsync(params.build(),
                                    new SkuDetailsResponseListener() {
                                        @Override
                                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                                         List<SkuDetails> skuDetailsList) {

                                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                                                // Each returned entry overwrites the same preference
                                                // keys, so if several entries came back the last one
                                                // would win.
                                                for (SkuDetails skuDetails : skuDetailsList) {
                                                    skuDetails.getSku();
                                                    price[0] = skuDetails.getPrice();
                                                    if (mType!=null&&mType.trim().equals("lifetime"))
                                                    {
                                                        // The lifetime entry joins the formatted price and
                                                        // the original price with "||", for example
                                                        // "$29.99||$49.99".
                                                        String lifeTimeEntry=price[0]+"||"+skuDetails.getOriginalPrice();
                                                        prefs.edit().putString("lifetime", lifeTimeEntry).apply();
                                                    }
                                                    else if (mType!=null&&mType.trim().equals("monthly"))
                                                    {
                                                        try {
                                                            // Micros divided by 1,000,000.0 give the numeric
                                                            // amount: 4,990,000 micros becomes 4.99, so
                                                            // "monthly" becomes "$4.99b;b4.99". The monthly and
                                                            // six-month callbacks in routeByIntent split price
                                                            // text on the same "b;b" separator.
                                                            prefs.edit().putString("monthly", price[0]+"b;b"+skuDetails.getPriceAmountMicros()/1000000.0).apply();
                                                        }
                                                        catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }

                                                        try {
                                                            // getSubscriptionPeriod returns an ISO 8601 period
                                                            // such as "P1M".
                                                            prefs.edit().putString("monthly_period", skuDetails.getSubscriptionPeriod()).apply();
                                                        }
                                                        catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                    }
                                                    else if (mType!=null&&mType.trim().equals("6month")) {

                                                        try {
                                                            prefs.edit().putString("6month", price[0]+"b;b"+skuDetails.getPriceAmountMicros()/1000000.0).apply();
                                                        }
                                                        catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }

                                                        try {
                                                            prefs.edit().putString("6month_period", skuDetails.getSubscriptionPeriod()).apply();
                                                        }
                                                        catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }

                                                        try {
                                                            // Stores the free trial period, in the same ISO 8601
                                                            // form, under "6month_trial".
                                                            prefs.edit().putString("6month_trial", skuDetails.getFreeTrialPeriod()).apply();
                                                        }
                                                        catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                    }


                                                }
                                            }

                                        }
                                    });
                        }
                    }
                }
                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches the learn-series list and stores the body under "courseVisibility". "appname=list"
     * is present in the base URL and is appended again after the query parameters.
     */
    public void fetchLearnSeries() {
        try {
            String url = "https://api.example/app-console/get-learn-series-apps-list-api.php?appname=list";
            url+=apiClient.buildQueryParams(this);
            url+="&appname=list";
            apiClient.getSecondaryRequester().get(this, url, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String mResponse = new String(responseBody);
                        // Looks up the preferences by package name and MODE_PRIVATE, which is the
                        // same file the prefs field refers to.
                        SharedPreferences prefs = OnBoardingMainActivity.this.getSharedPreferences(getPackageName(), MODE_PRIVATE);
                        prefs.edit().putString("courseVisibility",mResponse).apply();
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {

                }
            });
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches remote config and copies the boolean "removePremiumCard" into prefs when the fetch
     * succeeds. If reading the value throws, the flag is stored as true instead. onCreate calls
     * this only when the network is available.
     */
    public void fetchRemoteConfigFlags() {
        try {
            remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600)
                    .build();
            remoteConfig.setConfigSettingsAsync(configSettings);
            remoteConfig.fetchAndActivate().addOnCompleteListener(this,
                    new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(Task<Boolean> task) {
                            if (task.isSuccessful()) {
                                try {
                                    Log.d("removePremiumCard", remoteConfig.getBoolean("removePremiumCard") + "");
                                    prefs.edit().putBoolean("removePremiumCard", remoteConfig.getBoolean("removePremiumCard")).apply();
                                }
                                catch (Exception ex) {
                                    prefs.edit().putBoolean("removePremiumCard", true).apply();
                                    Log.d("removePremiumCard", ex.getMessage() + "");
                                    ex.printStackTrace();
                                }
                            }
                        }
                    });
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reports whether an active network is connected, using NetworkInfo. If the check itself
     * throws, it returns true, so callers go ahead and load rather than showing the no-internet
     * dialog.
     */
    public boolean isNetworkAvailable(Context context) {
        boolean networkAvailable = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            networkAvailable = (networkInfo != null) && (networkInfo.isConnected());
        }
        catch (Exception ex) {
            ex.printStackTrace();
            networkAvailable = true;
        }
        return networkAvailable;

    }



    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        Log.e("billingclient","purchase updated here");
    }

    /**
     * When online, loads the URL into the WebView, refreshes the "fromEnterPremium" remote value
     * and refreshes the learn-series data. When offline, it shows the retry dialog bound to the
     * same URL and WebView, so Retry reloads the page that was originally requested.
     */
    public void loadUrlIfOnline(WebView webView, String url, Context context) {
        try {
            if (isNetworkAvailable(context)) {
                webView.loadUrl(url);
                try {
                    remoteConfig = FirebaseRemoteConfig.getInstance();
                    FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                            .setMinimumFetchIntervalInSeconds(3600)
                            .build();
                    remoteConfig.setConfigSettingsAsync(configSettings);
                    remoteConfig.fetchAndActivate().addOnCompleteListener(
                            OnBoardingMainActivity.this,
                            new OnCompleteListener<Boolean>() {
                                @Override
                                public void onComplete(Task<Boolean> task) {
                                    if (task.isSuccessful()) {
                                        try {
                                            prefs.edit().putString("fromEnterPremium", remoteConfig.getString("fromEnterPremium")).apply();
                                        } catch (Exception e) {
                                            Log.d("remoteCon", "Config params error: " + e.getMessage());
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                fetchLearnSeries();

            }
            else {
                createNoInternetDialog(context, url, webView).show();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(data!=null)
            Log.d("gawegawe","data: "+data.toString());
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back handling has three outcomes, checked in order: offer the premium dialog, step back in
     * WebView history, or leave the activity the default way.
     */
    @Override
    public void onBackPressed() {
        try {
            // The dialog is offered only when the web client reports the premium popup was shown
            // and the premium page was not opened directly from a card.
            if (webViewClient != null && webViewClient.premiumPopupShown&&!premiumCardOpened) {
                try {
                    // Marks the app as opened, so routeByIntent no longer treats later launches as
                    // first runs.
                    prefs.edit().putBoolean("appOpened", true).apply();
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    // The dialog width is the full display width in pixels, so 1080 px stays 1080.
                    int width = (int) (displayMetrics.widthPixels * 1.0f);
                    PremiumDialog premiumDialog = new PremiumDialog(
                            OnBoardingMainActivity.this, OnBoardingMainActivity.this, width);
                    premiumDialog.create();
                    premiumDialog.show();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            else if (webView != null && webView.canGoBack()) {
                webView.goBack();
            }
            else {
                super.onBackPressed();
            }
        }
        catch (Exception ex) {
            // Any failure still performs the default back action, so the back key keeps working.
            ex.printStackTrace();
            super.onBackPressed();
        }
    }

    /**
     * The order of steps matters. The locale is applied before super.onCreate and the layout, and
     * prefs and apiClient are set before any fetch or URL building. The product-id and language
     * fetches start before routing, and the remaining network fetches start after it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean fromPremiumCategory = false;

        try {
            // The prefs field is not assigned yet, so a local handle to the same package-named
            // file is used.
            SharedPreferences mPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            // "en" is both the default and the value that skips the locale change.
            String lang = mPrefs.getString("languageset", "en");
            Locale locale = new Locale(lang);
            if (!lang.equals("en")) {
                setAppLocale(this, locale);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }


        super.onCreate(savedInstanceState);

        // requestWindowFeature must be called before setContentView, so this step has to stay
        // ahead of the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main_onboarding);


        // Below API 23, "appOpened" is set true at once. The first-run branch in routeByIntent
        // requires it to be false, so these devices go to the splash screen instead of onboarding
        // or the language picker.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            prefs.edit().putBoolean("appOpened", true).apply();
        }

        // From here on, the fetch callbacks, routeByIntent and the web client all use this shared
        // handle.
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);

        try {
            if (isNetworkAvailable(this)) {
                fetchRemoteConfigFlags();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }



        try {
            // The deep link is forwarded later, either to SplashScreen as the "link" extra or to
            // the web client.
            if (getIntent().hasExtra("link")) {
                deepLink = getIntent().getStringExtra("link");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            Bundle bundle = new Bundle();
            bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));

            // Logs the onboarding launch with the saved language code, defaulting to "en".
            FirebaseAnalytics.getInstance(this).logEvent("onboardingActivityCalled", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

        apiClient = new AppConfig(this, null, null);

        // Keto builds get their own asset pages with an explicit appname parameter and an extra
        // plan page. Other builds get the team pages and leave myPlanUrl unset.
        if (getPackageName().contains("keto")) {


            onboardingUrl = "file:///android_asset/onboarding/onboarding_2020.html?";

            onboardingUrl += apiClient.buildQueryParams(this);
            onboardingUrl += "&appname=keto.weightloss.diet.plan";

            premiumUrl = "file:///android_asset/onboarding/premium2020.html?";
            premiumUrl += apiClient.buildQueryParams(this);
            premiumUrl += "&appname=keto.weightloss.diet.plan";

            changePrefsUrl = "file:///android_asset/onboarding/changePref.html?";
            changePrefsUrl += apiClient.buildQueryParams(this);
            changePrefsUrl += "&appname=keto.weightloss.diet.plan";

            myPlanUrl = "file:///android_asset/onboarding/weight.html?";
            myPlanUrl += apiClient.buildQueryParams(this);
            myPlanUrl += "&appname=keto.weightloss.diet.plan";

            // The plan page gets pageType=plan, then the stored "prefsPlan" value if one exists,
            // then the "#plan" fragment.
            myPlanUrl += "&pageType=plan";

            if (!prefs.getString("prefsPlan", "").equals("")) {
                myPlanUrl += "&prefs=";
                myPlanUrl += prefs.getString("prefsPlan", "");
            }

            myPlanUrl += "#plan";

        } else {

            onboardingUrl = "file:///android_asset/onboarding/onboardingteamnew.html?";

            onboardingUrl += apiClient.buildQueryParams(this);

            premiumUrl = "file:///android_asset/onboarding/premiumteamnew.html?";
            premiumUrl += apiClient.buildQueryParams(this);

            changePrefsUrl = "file:///android_asset/onboarding/changePref.html?";
            changePrefsUrl += apiClient.buildQueryParams(this);

        }



        try {
            // Masks the UI mode to its night bits and, when the device is in dark mode, adds the
            // "android" and "dark" markers to each page URL.
            if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                premiumUrl+="&android&dark";
                onboardingUrl+="&android&dark";
                changePrefsUrl+="&android&dark";
                myPlanUrl+="&android&dark";
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        boolean fromNotEnter = getIntent().getBooleanExtra("fromNotEnter",false);

        if(fromNotEnter) {
            // Appends the "#slide3" fragment to the onboarding URL when the "fromNotEnter" extra
            // is set.
            onboardingUrl += "#slide3";
        }

        try {
            priceMap = new HashMap<>();
            Button checkInternetButton = findViewById(R.id.checkInternetButton);
            TextView checkInternetText = findViewById(R.id.checkInternetText);

            try {
                // The query combines the build's versionCode, the apiClient parameters and
                // "account=rstream".
                String values = "https://content.example/api/grid.php?page=isLang&type=isLang&versionCode=" + AppConfig.versionCode;
                values += apiClient.buildQueryParams(this);
                values += "&account=rstream";
                // The response arrives after this synchronous onCreate has returned, so the ids it
                // stores only affect later price queries and later launches.
                fetchPremiumIds(values);
            } catch (Exception ex) {
                Log.d("thepremiumval", "here error " + ex.getMessage());
                ex.printStackTrace();
            }

            try {
                // Refreshes "appLanguages" and "multiplelanguages" for use on a later screen.
                fetchLanguages();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // "notLangLoaded" defaults to true and is set to false by routeByIntent just before it
            // opens the language screen. So the price loader exists only once the language screen
            // has been passed on an earlier launch.
            if (!prefs.getBoolean("notLangLoaded", true))
                priceLoader = new PremiumPurchaser(this, this);

            webView = findViewById(R.id.webView);
            WebSettings webSettings = webView.getSettings();
            // JavaScript must be enabled for the javascript:setIAPValues calls that push prices
            // into the page, and DOM storage lets the pages use web storage.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);

            try {
                // On the first launch only, this enqueues a NotEnterPremium work request tagged
                // "notEnterLastPage" with a one-day delay. The "enterLastPage" flag is set first,
                // so the request is not enqueued again on later launches.
                if (!prefs.getBoolean("enterLastPage", false)) {
                    prefs.edit().putBoolean("enterLastPage", true).apply();
                    WorkManager.getInstance(this).enqueue(new OneTimeWorkRequest.Builder(NotEnterPremium.class)
                            .setInitialDelay(1, TimeUnit.DAYS).addTag("notEnterLastPage").build());
                    Log.d("enterLastPage", "notification done");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }



            try {
                prefs.getBoolean("onboardingskip", false);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }



            try {
                fromPremiumCategory = getIntent().getBooleanExtra("frompremiumcategory", false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // A premium-category launch loads the URL given in the intent and skips routeByIntent.
            // Any other launch is routed by routeByIntent.
            if(fromPremiumCategory) {
                String url = getIntent().getStringExtra("premiumCategory");
                url += apiClient.buildQueryParams(this);
                Log.d("itcamehere", " url = " + url);


                // Removes "&data=1" and appends versioncode=255. For example, "page?id=5&data=1"
                // plus the parameters becomes "page?id=5", then the parameters, then
                // "&versioncode=255".
                url = url.replace("&data=1", "");
                url+="&versioncode=255";
                Log.d("itcamehere", " url = " + url);


                loadUrlIfOnline(webView, url,this);

                // This path installs a web client with an empty deep link.
                webViewClient = new OnBoardingWebViewClient(
                        this,
                        OnBoardingMainActivity.this,
                        prefs, "");

                webView.setWebViewClient(webViewClient);
            }

            else
            routeByIntent();

        } catch (Exception ex) {
            ex.printStackTrace();
        }



        // The home URL comes from a string resource and is combined with the versionCode and query
        // parameters to request the category list.
        String url = getString(R.string.homeurl);

        try {
            fetchRandomCategory(url+"?versionCode=" + AppConfig.versionCode+apiClient.buildQueryParams(this), false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Each of these fetches checks connectivity again and runs only while a network is
        // available.
        if (isNetworkAvailable(this))
            fetchOtherCategories();

        if (isNetworkAvailable(this)) {
            fetchFestivalData();
        }

        if (isNetworkAvailable(this)) {
            fetchAppGroupings();
        }

        try {
            if (isNetworkAvailable(this)) {
                // fetchKetoStories stores the response only the first time, so after one
                // successful fetch this call no longer changes the cached stories.
                String storiesUrl = "https://api.example/story-console/get-stories-api.php?page=home&type=home";

                fetchKetoStories(storiesUrl);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Picks the page from the "fromCardView" extra, falling back to the "changePrefs" extra.
     * Either extra may carry "fromCardView", "changePrefs" or "myplan". Without a match, it
     * chooses between recipe, first-run and returning-user handling. It then pushes prices to the
     * page for non-purchasers and installs the web client.
     */
    public void routeByIntent() {
        prefs.getBoolean("purchased",false);


        // Logs the two stored subscription flags.
        Log.d("isanythingown","successtrue "+prefs.getBoolean("monthlySubscribed",false)+" "+prefs.getBoolean("sixMonthSubscribed",false));

        Intent mI=getIntent();
        String page = mI.getStringExtra("fromCardView");
        if(page==null)
            page=mI.getStringExtra("changePrefs");


        // Opening the premium page directly sets premiumCardOpened, which turns off the back-press
        // premium dialog.
        if(page!=null&&page.trim().equals("fromCardView")) {
            try {
                Log.d("ewafewaf",""+premiumUrl);
                loadUrlIfOnline(webView,premiumUrl,this);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            premiumCardOpened=true;

            try {
                Bundle bundle = new Bundle();
                bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));

                FirebaseAnalytics.getInstance(this).logEvent("onboardingPremiumPageDirectly", bundle);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        else if(page!=null&&page.trim().equals("changePrefs")) {
            try {
                loadUrlIfOnline(webView,changePrefsUrl,this);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                Bundle bundle = new Bundle();
                bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));

                FirebaseAnalytics.getInstance(this).logEvent("onboardingChangePrefPageDirectly", bundle);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else if(page!=null&&page.trim().equals("myplan")) {
            try {
                loadUrlIfOnline(webView,myPlanUrl,this);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                Bundle bundle = new Bundle();
                // This event logs the JVM default language, which setAppLocale changes only when
                // it switches an English device locale.
                bundle.putString("language", Locale.getDefault().getLanguage());

                FirebaseAnalytics.getInstance(this).logEvent("OnboardingMyplan", bundle);

            }
            catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        else {
            // A launch without the "fromRecipe" extra is either a first run or a returning user,
            // decided by the stored purchase and open flags.
            boolean mFromRecipe = mI.getBooleanExtra("fromRecipe",false);
            if(!mFromRecipe) {

                Log.d("appisopenedbbb",prefs.getBoolean("appOpened",false)+" running "+prefs.getBoolean("purchased",false));

                Log.d("appisopenedbbb",prefs.getBoolean("monthlySubscribed",false)+" running "+prefs.getBoolean("sixMonthSubscribed",false));
                // A first run is a launch where nothing is purchased and "appOpened" is still
                // false.
                if(!prefs.getBoolean("purchased",false)&&!prefs.getBoolean("appOpened",false)) {
                    Log.d("appisopened",prefs.getBoolean("appOpened",false)+" here");

                    // The first first-run launch goes to the language screen. The flag is cleared
                    // before starting it, so the next first-run launch loads the onboarding page.
                    if(prefs.getBoolean("notLangLoaded", true)) {

                        prefs.edit().putBoolean("notLangLoaded", false).apply();
                        Intent intent=new Intent(this, LanguageActivity.class);
                        intent.putExtra("fromOnBoarding", true);

                        // CLEAR_TOP together with NEW_TASK starts the target as the front of a
                        // task, and finish removes this activity from the back stack.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                    else {
                        // Loads the onboarding page and logs the "onboardingLoaded" event with the
                        // saved language.
                        loadUrlIfOnline(webView, onboardingUrl, this);

                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));

                            FirebaseAnalytics.getInstance(this).logEvent("onboardingLoaded", bundle);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }


                }
                else {
                    // Purchasers and users who have opened the app before get fresh store prices
                    // for all three products, using the stored ids or the built-in ones.
                    try {
                        querySkuDetails(prefs.getString("lifeTime_premiumId","rstream_premium__iap"), "lifetime");
                        querySkuDetails(prefs.getString("monthly_premiumId","monthly_premium_ios2"), "monthly");
                        querySkuDetails(prefs.getString("six_month_premiumId","6month_premium_ios2"), "6month");
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    loadIapPrices();



                    try {
                        // Derives the "premiumapp" flag. For example, with monthlySubscribed true
                        // and the other two false it becomes true, and with all three false it
                        // becomes false.
                        if (prefs.getBoolean("purchased", false) || prefs.getBoolean("monthlySubscribed", false) || prefs.getBoolean("sixMonthSubscribed", false)) {
                            prefs.edit().putBoolean("premiumapp", true).apply();
                        } else {
                            prefs.edit().putBoolean("premiumapp", false).apply();

                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    Log.d("appisopenedbbb","premiumapp : "+prefs.getBoolean("premiumapp",false));

                    // Returning users continue to the splash screen as a fresh task, and this
                    // activity finishes.
                    Intent mIntent = new Intent(OnBoardingMainActivity.this, SplashScreen.class);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    //SEND DEEPLINK
                    try
                    {
                        // The deep link is forwarded only when it is non-empty.
                        if( deepLink != null && !deepLink.isEmpty() )
                        {
                            mIntent.putExtra("link",deepLink);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    startActivity(mIntent);
                    finish();
                }

                Log.d("itsheretogo","hahayes third, ");
            }
            else {
                try {
                    // For recipe launches, the "recipe_code" extra is loaded directly as a URL
                    // when present.
                    page = mI.getStringExtra("recipe_code");
                    Log.d("planselected","url is "+page);
                    if(page!=null)
                        loadUrlIfOnline(webView,page,this);




                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
        }

        Log.d("firebasemessagecome", prefs.getBoolean("notification",true)?"running":"walking");


        // For non-purchasers, asks the price loader for four prices, stores each under its
        // preference key and, except for the introductory price, sends it into the page.
        if(!prefs.getBoolean("purchased",false)) {
            priceLoader.loadPrice(this, "sixmonthIntro", prefs.getString("six_month_premiumId_intro","6month_premium_introductory"), new PremiumPurchaser.PurchaseCallback() {
                @Override
                public void onPriceLoaded(String priceString) {
                    try {
                        // The introductory result is split on ":" into the regular and
                        // introductory price, for example "X:Y" becomes "X" and "Y". This callback
                        // stores them without sending them to the page.
                        String[] parts=priceString.split(":");
                        try {
                            if(parts[0]!=null)
                                prefs.edit().putString("actualmonthprice", parts[0]).apply();
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            // The length check means a string without ":" stores only
                            // "actualmonthprice".
                            if(parts.length>1)
                            if(parts[1]!=null)
                                prefs.edit().putString("actualIntroprice", parts[1]).apply();
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    catch (Exception ex) {
                        Log.d("enterintroPage", "error: "+ex.getMessage());
                        ex.printStackTrace();
                    }
                }
            });

            priceLoader.loadPrice(this, "lifetime", prefs.getString("lifeTime_premiumId","rstream_premium__iap"), new PremiumPurchaser.PurchaseCallback() {
                @Override
                public void onPriceLoaded(String price) {
                    try {
                        prefs.edit().putString("lifetime", price).apply();

                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    priceMap.put("lifetime", price);
                    // webView.post runs the JavaScript call on the WebView's UI thread. The price
                    // is passed as a single-quoted string argument.
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:setIAPValues('lifetime','" + price + "')");

                        }
                    });
                    Log.d("pricewhensending", "lifetime : " + price);
                }
            });

            priceLoader.loadPrice(this, "monthly", prefs.getString("monthly_premiumId","monthly_premium_ios2"), new PremiumPurchaser.PurchaseCallback() {
                @Override
                public void onPriceLoaded(String s) {
                    try {
                        // Assigned once, so the Runnable below can capture it.
                        String[] prices=s.split("c;c");
                        try {
                            if(prices[0]!=null)
                                prefs.edit().putString("monthly", prices[0]).apply();
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            if(prices[1]!=null)
                                prefs.edit().putString("monthly_period", prices[1]).apply();
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if(prices[0]!=null) {
                                        // The price part is split on "b;b" into display text and
                                        // numeric amount, and the amount is passed unquoted as a
                                        // JavaScript number. For "$4.99b;b4.99c;cP1M" the page
                                        // receives setIAPValues('monthly','$4.99',4.99) and then
                                        // setIAPValues('monthly_period','P1M').
                                        String[] parts=prices[0].split("b;b");

                                        webView.loadUrl("javascript:setIAPValues('monthly','" + parts[0] + "'," + parts[1] + ")");
                                    }

                                }
                                catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                try {
                                    if(prices[1]!=null)
                                        webView.loadUrl("javascript:setIAPValues('monthly_period','" + prices[1] + "')");

                                }
                                catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            // Same as the monthly handling, with a third "c;c" part for the trial that is stored
            // as "6month_trial" and sent as '6month_trial'.
            priceLoader.loadPrice(this, "6month", prefs.getString("six_month_premiumId","6month_premium_ios2"), new PremiumPurchaser.PurchaseCallback() {
                @Override
                public void onPriceLoaded(String s) {
                    String[] str=s.split("c;c");
                    try {
                        if(str[0]!=null)
                            prefs.edit().putString("6month", str[0]).apply();
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        if(str[1]!=null)
                            prefs.edit().putString("6month_period", str[1]).apply();
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        if(str[2]!=null)
                            prefs.edit().putString("6month_trial", str[2]).apply();
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // Each of the three page updates has its own try, so a missing part skips only
                    // its own call.
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if(str[0]!=null) {
                                    String[] parts=str[0].split("b;b");
                                    webView.loadUrl("javascript:setIAPValues('6month','" + parts[0] + "'," + parts[1] + ")");
                                }

                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            try {
                                if(str[1]!=null)
                                    webView.loadUrl("javascript:setIAPValues('6month_period','" + str[1] + "')");

                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            try {
                                if(str[2]!=null)
                                    webView.loadUrl("javascript:setIAPValues('6month_trial','" + str[2] + "')");
                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }
            });


        }
        // The deep link field starts as an empty string, and it can become null only through a
        // null "link" extra. The client receives the link, or "" when it is null.
        if(deepLink!=null)
        webViewClient = new OnBoardingWebViewClient(
                this,
                OnBoardingMainActivity.this,
                prefs, deepLink);
        else
            webViewClient = new OnBoardingWebViewClient(
                    this,
                    OnBoardingMainActivity.this,
                    prefs, "");
        // This replaces any client set earlier, so this client handles the page's later navigation
        // and provides the premiumPopupShown flag that onBackPressed reads.
        webView.setWebViewClient(webViewClient);
    }
}
