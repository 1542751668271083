/*
 * Runs the app's home screen. It builds and prunes the bottom navigation, restores and processes
 * in-app purchases, places interstitial ads in front of some navigation, stores remote settings in
 * shared preferences, and routes notification and in-app links to other screens. Article and
 * video-list screens open through the Runnable kept in pendingRunnable: openArticle,
 * openVideoFragment and onBackPressed set it, and it runs either after a short delay or from the
 * interstitial's dismiss or show-failure callback. Purchase state lives in the static
 * AppConfig.premium and the package-named preferences file, and every ad path checks that flag.
 * onCreate depends on its order: theme and locale before super.onCreate, prefs and appHelper
 * before the network fetches, the purchase restore before ad loading, and link routing or the
 * remote splash dialog last.
 */
package com.ixnonor.crafts.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;
import androidx.work.WorkManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.aravind.onetimepurchase.OneTimePurchase;
import com.aravind.onetimepurchase.PremiumOneTime;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.analytics.Tracker;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.ixnonor.crafts.AnalyticsApplication;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.oneTime.sendNotification;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.catalog.AppConfig;
import app.catalog.UrlPatterns;
import app.sliding.TileListFragment;
import app.video.CardItem;
import cz.msebera.android.httpclient.Header;
import locale.LocaleHelper;
import vegan.meal.planner.plants.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Passes itself to the billing client as the purchase listener in onCreate, so purchase flows
 * finished while this activity is alive report back through onPurchasesUpdated and then
 * handlePurchase.
 */
public class MainActivity extends AppCompatActivity implements PurchasesUpdatedListener {


    public boolean enabled = true;
    public static boolean oneTimeEnabled = true;
    public ArrayList<String> itemList = new ArrayList<>();
    /**
     * Created once in onCreate with the analytics tracker and the Firebase instance.
     * fetchAppLanguages, fetchCourseList, fetchLanguages, SplashTask and onDestroy all dereference
     * it, so none of them can do their work before it is set; a call made earlier throws inside
     * its own catch and does nothing.
     */
    public AppConfig appHelper = null;
    public NavController navController;
    private FirebaseAnalytics analytics;
    /**
     * Filled from the launch intent's "link" extra in onCreate. The routing block at the end of
     * onCreate picks a screen from its path, and a non-empty value also keeps the remote splash
     * dialog from being requested.
     */
    public String pendingLink = "";
    /**
     * Turned on by the first back press on the home tab and not reset by any method here, so every
     * later back press on that tab in the same instance goes straight to the default back
     * handling.
     */
    boolean exitPrompted = false;
    /**
     * Built by SplashTask after the splash response arrives. onPause dismisses it while it is
     * showing, and the close and click handlers cancel it.
     */
    public Dialog splashDialog;
    /**
     * Set to true when an open skips the ad and to false when an ad is chosen. Being static, the
     * value carries across MainActivity instances in the same process.
     */
    public static boolean interstitialPending = false;
    /**
     * Static counter of article and video-list opens that decides ad placement. Each open tests
     * adCounter % 3 == 0 and then adds one: starting at 2, the first open sees 2 (no ad) and
     * leaves 3, the second sees 3 and shows a loaded ad, then 4 and 5 pass and 6 shows again. The
     * count keeps running across activity instances.
     */
    public static int adCounter = 2;
    /**
     * The navigation step waiting on an interstitial. openArticle, openVideoFragment and
     * onBackPressed overwrite it; it is either posted directly after a short delay or posted by
     * the ad's dismiss or show-failure callback. Only the latest value runs, so a newer open
     * replaces an older waiting one.
     */
    Runnable pendingRunnable;
    /**
     * Static, so the remote splash is requested at most once per process even when MainActivity is
     * recreated.
     */
    static boolean splashShown = false;
    BottomNavigationView bottomNav;
    /**
     * Assigned partway through onCreate. Code before that point reads the same package-named
     * preferences file through getSharedPreferences directly, and the methods that use this field
     * run from callbacks or calls reached after the assignment.
     */
    SharedPreferences prefs;
    /**
     * Holds a loaded interstitial until it is shown. The dismiss, show-failure and load-failure
     * callbacks set it back to null, and every caller treats null as "no ad ready".
     */
    private InterstitialAd interstitialAd;
    private BillingClient billingClient = null;
    /**
     * Acknowledgement results are ignored: handlePurchase sends the acknowledge request and grants
     * premium without waiting for this callback.
     */
    AcknowledgePurchaseResponseListener purchaseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

        }
    };
    /**
     * True between onPause and onResume. The splash image callback reads it, so a dialog whose
     * image finishes loading while the activity is in the background is not shown.
     */
    private boolean paused = false;

    /**
     * Re-reads the user's one-time product purchases from the billing client and, for each
     * purchased item whose SKU list contains "premium", stores premiumapp and purchased and sets
     * AppConfig.premium. Called directly from onCreate and again from onBillingSetupFinished;
     * every exception is printed and swallowed, so a failure leaves the premium state as it was.
     */
    private void restorePurchases() {
        try {

            // "inapp" selects one-time products, the same type loadPurchaseDetails queries;
            // subscriptions are not read here. A null list ends the method with nothing changed.
            List<Purchase> purchases = billingClient.queryPurchases("inapp").getPurchasesList();

            if (purchases == null) {
                return;
            }

            for (Purchase purchase : purchases) {

                // getSkus returns a list, so the test runs on its printed form: a purchase of
                // rstream_premium__iap prints as "[rstream_premium__iap]", which contains
                // "premium".
                String purchasePackage = purchase.getSkus().toString();
                // Only purchases in the PURCHASED state grant premium here; pending ones pass
                // through without changing any flag.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                    if (purchasePackage != null && !purchasePackage.isEmpty() && purchasePackage.contains("premium")) {
                        // premium purchase
                        try {
                            prefs.edit().putBoolean("premiumapp", true).putBoolean("purchased", true).apply();
                            // The welcome-back path is entered only on the first switch from
                            // non-premium in this process; once AppConfig.premium is true, later
                            // calls just rewrite the preference flags.
                            if (!AppConfig.premium) {
                                AppConfig.premium = true;
                                // The dialog appears only when premiumrestart is already stored as
                                // true; otherwise premium is switched on with no prompt.
                                if (prefs.getBoolean("premiumrestart", false)) {
                                    try {
                                        prefs.edit().putBoolean("premiumrestart", true).apply();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
                                        alertDialog.setCancelable(true)
                                                .setTitle(R.string.welcome_premium_back)
                                                .setMessage(R.string.welcome_premium_message)
                                                .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        try {
                                                            Intent i1 = null;
                                                            //restart app
                                                            i1 = new Intent(MainActivity.this, SplashScreen.class);
                                                            // Restarting through SplashScreen with CLEAR_TOP and
                                                            // NEW_TASK runs the start path again, so the next
                                                            // MainActivity.onCreate finds premiumapp stored,
                                                            // picks the premium theme and skips ad loading. The
                                                            // "target" extra set to "none" goes to that screen.
                                                            i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                            i1.putExtra("target", "none");
                                                            // finish comes before startActivity, so this
                                                            // instance is already closing when the new one
                                                            // starts.
                                                            finish();
                                                            startActivity(i1);

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                    }
                                                });
                                        AlertDialog alert1 = alertDialog.create();
                                        alert1.show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            AppConfig.premium = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
                try {
                    AppConfig.trackEvent("Premium user open the app", AppConfig.simCountry, "PREMIUM", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers two notification channels with default importance. Channels exist only from
     * Android 8.0 (API 26), so older versions skip both blocks. Each block has its own try, so a
     * failure in the first does not stop the second, and running this on every launch does not
     * duplicate channels because creating an existing channel ID again does not add a new one.
     */
    private void createNotificationChannels() {
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Notifications must name this ID to land in this channel; changing the ID creates
                // another channel instead of renaming this one.
                String CHANNEL_ID = "BeautyTips";
                CharSequence name = "Tips and Suggestions";
                String description = "Weekely Tips";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
                channel.setDescription(description);
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ID = "Others";
                CharSequence name = "Others";
                String description = "All other notifications";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
                channel.setDescription(description);
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the language list for one fixed package name through appHelper's secondary HTTP
     * client and stores the "languages" array as JSON text under aerobicLangs. The failure
     * callback is empty, so a failed request leaves the stored value unchanged.
     */
    private void fetchLanguages() {
        try {
            String baseUrl = getString(R.string.language_url);
            String url = baseUrl + "aerobics.workout.weightloss";
            Log.d("thelangval", "success url: " + url);
            appHelper.getSecondaryRequester().get(this, url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
                    try {
                        // The body is decoded with the platform default charset before JSON
                        // parsing.
                        String val = new String(responseBytes);
                        Log.d("thelangval", "success val: " + val);

                        JSONObject jsonResponse = null;
                        try {
                            jsonResponse = new JSONObject(val);

                            if (jsonResponse.has("languages")) {
                                JSONArray jsonMainNode = jsonResponse.getJSONArray("languages");
                                // A list with one entry or none is not stored, so the preference
                                // keeps its previous value in that case.
                                if (jsonMainNode.length() > 1) {
                                    Log.d("thelangval", "success languages: " + jsonMainNode.toString());
                                    prefs.edit().putString("aerobicLangs", jsonMainNode.toString()).apply();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads this app's language list with Ion, addressed by the running package name plus the
     * query string from appHelper.buildUrlQuery, and keeps the whole response under appLanguages.
     * A null result from a failed request changes nothing.
     */
    private void fetchAppLanguages() {
        try {
            String baseUrl = getString(R.string.language_url);
            String url = baseUrl + getPackageName() + appHelper.buildUrlQuery(MainActivity.this);
            Ion.with(this).load(url).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {
                    if (result != null) {
                        try {
                            prefs.edit().putString("appLanguages", result.toString()).apply();
                            JSONObject response = new JSONObject(result.toString());
                            // multiplelanguages is only set to true here, never back to false, so
                            // once a response with two or more languages arrives the flag stays on
                            // even if later responses list fewer.
                            if (response.getJSONArray("languages").length() > 1) {
                                prefs.edit().putBoolean("multiplelanguages", true).apply();
                            }
                        } catch (Exception e1) {
                            try {
                                e1.printStackTrace();
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the primary locale of a configuration: from Android 7.0 (API 24) the first entry of
     * getLocales, before that the single locale field. Returns null only if reading throws, which
     * applyLocale treats as "leave resources as they are".
     */
    private Locale getLocaleFromConfig(Configuration configuration) {
        try {
            Locale currentLocale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                currentLocale = configuration.getLocales().get(0);
            } else {
                currentLocale = configuration.locale;
            }
            return currentLocale;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Receives the update info fetched in onCreate. When an update is available it starts the
     * immediate, full-screen update flow and records the installed versionCode under
     * updateVersionCode, which stops onCreate from checking again for this installed build.
     * Example: installed code 40 and stored 0 runs the check, an update is offered and 40 is
     * stored; the next launch compares 40 with 40 and creates no manager.
     */
    private void handleUpdateInfo(int versionCode, AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {

            try {
                // handleUpdateResume uses the same request code, and onActivityResult only calls
                // super, so the flow's result is not inspected in this class.
                updateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        AppUpdateType.IMMEDIATE,
                        this,
                        167);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                SharedPreferences sp = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                // Stored even when starting the flow threw, because each step has its own try.
                sp.edit().putInt("updateVersionCode", versionCode).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called from onResume: when an immediate update started earlier is still in progress, for
     * example after the user left the app, the full-screen flow is brought back.
     */
    private void handleUpdateResume(AppUpdateInfo appUpdateInfo) {
        try {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                updateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        AppUpdateType.IMMEDIATE,
                        this,
                        167);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one interstitial unless the user is premium and keeps it in interstitialAd. After a
     * dismissal the next ad is requested at once, so an ad is usually ready for the next slot.
     * After a load failure no retry happens here; the next request comes from
     * showInterstitialIfReady or a later dismissal.
     */
    private void loadInterstitial() {
        if (!AppConfig.premium) {
            try {
                Bundle extras = new Bundle();
                extras.putString("max_ad_content_rating", "PG");
                AdRequest adRequest;

                // Packages whose name contains "kids" send the AdMob network extra
                // max_ad_content_rating=PG, limiting ads to that rating; every other package sends
                // a plain request.
                if (getPackageName().contains("kids"))
                    adRequest = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .build();
                else
                    adRequest = new AdRequest.Builder()
                            .build();
                InterstitialAd.load(this, getString(R.string.google_inter_id), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd mInterstitialAd) {
                        // The full-screen callback is attached as soon as the ad loads, so it is
                        // in place before any caller can show the ad.
                        interstitialAd = mInterstitialAd;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("adshowing", "The ad was dismissed.");
                                interstitialAd = null;
                                // what waited for the ad (article, video list, exit prompt) goes on now, and the next ad loads
                                if (pendingRunnable != null) new Handler().post(pendingRunnable);
                                loadInterstitial();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d("adshowing", "The ad failed to show: " + adError.getMessage());
                                // A failed show also releases the waiting navigation, so the user
                                // still reaches the article, list or exit prompt without an ad.
                                interstitialAd = null;
                                if (pendingRunnable != null) new Handler().post(pendingRunnable);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d("adshowing", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // With null here the next ad slot falls back to opening the screen
                        // directly, and showInterstitialIfReady starts a new load.
                        interstitialAd = null;
                        Log.d("adshowing", "The ad failed to load: " + loadAdError.getMessage() + " , error code: " + loadAdError.getCode());
                    }
                });
            } catch (Exception u) {
                u.printStackTrace();
            }
        }
    }

    /**
     * Opens a URL in whatever app handles ACTION_VIEW. URLs carrying the in-app link scheme are
     * skipped, so an app link that reached this fallback does not bounce back into this app.
     * Static so handleDeepLink and callers holding only a Context can use it.
     */
    public static void openExternalUrl(String url, Context context) {

        if (!url.contains("applinks://app")) {
            try {

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // NEW_TASK is required when starting an activity from a Context that is not an
                // Activity, which this static method accepts.
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(browserIntent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns off premiumNotifyEvening on each launch; the preference reads as true when absent, so
     * the first launch writes false and later ones find it already off.
     */
    private void clearEveningNotify() {
        try {

            SharedPreferences sp = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
            if (sp.getBoolean("premiumNotifyEvening", true)) {
                sp.edit().putBoolean("premiumNotifyEvening", false).apply();
            }

        }catch (Exception e){ e.printStackTrace();}
    }

    /**
     * Sends plain text through ACTION_SEND. The key "share" opens the system chooser; any other
     * value is taken as the target package, and if that app is not installed startActivity throws
     * ActivityNotFoundException, which is caught, so nothing opens.
     */
    public static void shareToApp(Context context, String packageName, String text) {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            sendIntent.setType("text/plain");
            try {
                if (packageName.equals("share")) {
                    context.startActivity(Intent.createChooser(sendIntent, "Share Lune"));
                } else {
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sendIntent.setPackage(packageName);
                    context.startActivity(sendIntent);
                }
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds its own share chooser from every activity that accepts text/plain ACTION_SEND, gives
     * each target an explicit component and a type suited to it, then orders the list. The first
     * LabeledIntent becomes the chooser's main intent and the rest go in EXTRA_INITIAL_INTENTS. If
     * no activity matches, intentList.get(0) throws and the outer catch swallows it, so nothing
     * opens.
     */
    public static void shareWithChooser(Context context, String text) {
        try {
            Resources resources = context.getResources();
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            final PackageManager pm = context.getPackageManager();
            final List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
            final List<LabeledIntent> intentList = new ArrayList<>();

            int i;
            for (i = 0; i < matches.size(); i++) {
                final ResolveInfo resInfo = matches.get(i);
                String packages = resInfo.activityInfo.packageName;
                // Packages whose names contain any of these three substrings are left out of the
                // chooser entirely.
                if (packages.contains("riatech") || packages.contains("translate") || packages.contains("nfc")) {
                    continue;
                }
                final Intent intent = new Intent();
                intent.setComponent(new ComponentName(packages, resInfo.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                if (packages.contains("facebook") || packages.contains("twitter")) {
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                } else if (packages.contains("android.apps.inbox") || packages.contains("android.gm")) {
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Check out this app");
                    intent.setType("message/rfc822");
                } else {
                    try {
                        intent.setType("text/plain");
                    } catch (Exception e) {
                        intent.setType("text/plain");
                        e.printStackTrace();
                    }
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                }

                // Order rule: a package containing "bluetooth" is inserted at the front, a listed
                // messaging package goes to position 1 only once the list has an entry (add(1) on
                // an empty list would throw), and the rest are appended. Example: matches in order
                // mail, messaging, bluetooth give [mail], then [mail, messaging], then [bluetooth,
                // mail, messaging]; bluetooth becomes the main intent.
                if (packages.contains("bluetooth")) {
                    intentList.add(0, new LabeledIntent(intent, packages, resInfo.loadLabel(pm), resInfo.icon));
                } else if (intentList.size() > 0 && (packages.contains("messaging") || packages.contains("whatsapp") || packages.contains("android.talk") || packages.contains("com.facebook.orca") || packages.contains("telegram.messenger") || packages.contains("com.bsb.hike") || packages.contains("viber.voip") || packages.contains("com.tencent.mm") || packages.contains("line.android") || packages.contains(".android.talk"))) {
                    intentList.add(1, new LabeledIntent(intent, packages, resInfo.loadLabel(pm), resInfo.icon));
                } else {
                    intentList.add(new LabeledIntent(intent, packages, resInfo.loadLabel(pm), resInfo.icon));
                }
            }

            // Removing index 0 after building the chooser keeps the main intent from appearing a
            // second time among the initial intents.
            Intent chooserIntent = Intent.createChooser(intentList.get(0), resources.getString(R.string.share_with_friends));
            intentList.remove(0);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));
            context.startActivity(chooserIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a share key from an app link to a package: the first switch turns the key into a number
     * and the second turns that number into a package and calls shareToApp. Example: a listed key
     * maps to a number from 0 to 20 and then to one package; an unlisted key, or one spelled with
     * different case, stays -1 and opens shareWithChooser, as does "all" (21). The referral event
     * is logged after either path.
     */
    public static void shareToSocial(Context context, String socialPackageString, String text) {
        String packageName;
        try {
            int SocialPackage = -1;
            switch (socialPackageString) {
                case "whatsapp":
                    SocialPackage = 0;
                    break;
                case "messenger":
                    SocialPackage = 3;
                    break;
                case "line":
                    SocialPackage = 4;
                    break;
                case "wechat":
                    SocialPackage = 5;
                    break;
                case "telegram":
                    SocialPackage = 6;
                    break;
                case "viber":
                    SocialPackage = 7;
                    break;
                case "facebook":
                    SocialPackage = 1;
                    break;
                case "imo":
                    SocialPackage = 8;
                    break;
                case "snapchat":
                    SocialPackage = 9;
                    break;
                case "hangout":
                    SocialPackage = 10;
                    break;
                case "skype":
                    SocialPackage = 11;
                    break;
                case "BBM":
                    SocialPackage = 12;
                    break;
                case "tumbler":
                    SocialPackage = 13;
                    break;
                case "twitter":
                    SocialPackage = 14;
                    break;
                case "kick":
                    SocialPackage = 15;
                    break;
                case "pinterest":
                    SocialPackage = 16;
                    break;
                case "vk":
                    SocialPackage = 17;
                    break;
                case "flicker":
                    SocialPackage = 18;
                    break;
                case "plus":
                    SocialPackage = 19;
                    break;
                case "gmail":
                    SocialPackage = 20;
                    break;
                case "all":
                    SocialPackage = 21;
                    break;
                case "instagram":
                    SocialPackage = 2;
                    break;

            }
            switch (SocialPackage) {
                case 0:
                    packageName = "com.whatsapp";
                    shareToApp(context, packageName, text);
                    break;
                case 1:
                    packageName = "com.facebook.katana";
                    shareToApp(context, packageName, text);
                    break;
                case 2:
                    packageName = "com.instagram.android";
                    shareToApp(context, packageName, text);
                    break;
                case 3:
                    packageName = "com.facebook.orca";
                    shareToApp(context, packageName, text);
                    break;
                case 4:
                    packageName = "jp.naver.line.android";
                    shareToApp(context, packageName, text);
                    break;
                case 5:
                    packageName = "com.tencent.mm";
                    shareToApp(context, packageName, text);
                    break;
                case 6:
                    packageName = "org.telegram.messenger";
                    shareToApp(context, packageName, text);
                    break;
                case 7:
                    packageName = "com.viber.voip";
                    shareToApp(context, packageName, text);
                    break;
                case 8:
                    packageName = "com.imo.android.imoim";
                    shareToApp(context, packageName, text);
                    break;
                case 9:
                    packageName = "com.snapchat.android";
                    shareToApp(context, packageName, text);
                    break;

                case 10:
                    packageName = "com.google.android.talk";
                    shareToApp(context, packageName, text);
                    break;

                case 11:
                    packageName = "com.skype.raider";
                    shareToApp(context, packageName, text);
                    break;
                case 12:
                    packageName = "com.bbm";
                    shareToApp(context, packageName, text);
                    break;

                case 13:
                    packageName = "com.tumblr";
                    shareToApp(context, packageName, text);
                    break;
                case 14:
                    packageName = "com.twitter.android";
                    shareToApp(context, packageName, text);
                    break;
                case 15:
                    packageName = "kik.android";
                    shareToApp(context, packageName, text);
                    break;
                case 16:
                    packageName = "com.pinterest";
                    shareToApp(context, packageName, text);
                    break;
                case 17:
                    packageName = "com.vkontakte.android";
                    shareToApp(context, packageName, text);
                    break;
                case 18:
                    packageName = "com.yahoo.mobile.client.android.flickr";
                    shareToApp(context, packageName, text);
                    break;

                case 19:
                    packageName = "com.google.android.apps.plus";
                    shareToApp(context, packageName, text);
                    break;
                case 20:
                    packageName = "com.google.android.gm";
                    shareToApp(context, packageName, text);
                    break;
                default:
                    shareWithChooser(context, text);
                    break;
            }
            try {
                AppConfig.trackEvent("Referral", "User shared referal url", socialPackageString, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts OnBoardingMainActivity with the fromCardView extra. Reached from the buy and premium
     * app links in handleDeepLink and from onResume when the showPremium flag is set.
     */
    void openPremiumPage(String productId) {
        try {
            Intent intent = new Intent(this, OnBoardingMainActivity.class);
            intent.putExtra("fromCardView", "fromCardView");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pushes a locale into the given context's resources by copying the current configuration with
     * the new locale and applying it, and also sets the JVM default so Locale.getDefault reflects
     * it. onCreate calls it before super.onCreate, so resources loaded afterwards, including the
     * layout, use it.
     */
    public void applyLocale(Context context, Locale locale) {
        try {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            Locale currentLocale = getLocaleFromConfig(configuration);
            // only switch away from the default English resources
            if (currentLocale != null && !currentLocale.equals(locale)
                    && currentLocale.getLanguage().equals(new Locale("en").getLanguage())) {
                Locale.setDefault(locale);
                Configuration newConfiguration = new Configuration(configuration);
                // setLocale exists from API 17; on older versions the copied configuration keeps
                // its old locale, so only the JVM default changes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    newConfiguration.setLocale(locale);
                }
                resources.updateConfiguration(newConfiguration, resources.getDisplayMetrics());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the base context through LocaleHelper before any resources load, using the languageset
     * preference with "en" as default. Preferences are read from newBase because this activity's
     * own context is not attached yet.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            // initialize Locale helper with base Context
            SharedPreferences prefs = newBase.getSharedPreferences(newBase.getPackageName(), Context.MODE_PRIVATE);
            String language = prefs.getString("languageset", "en");
            Locale locale = new Locale(language);
            Context context = LocaleHelper.wrap(newBase, locale);
            super.attachBaseContext(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the premium product ID in AppConfig and asks the billing client for its details. On an
     * OK response the matching entry's formatted price is stored as monthlyPrice and its price in
     * micros as price_macro, both in AppConfig and in preferences. Runs from
     * onBillingSetupFinished, after the client is connected.
     */
    public void loadPurchaseDetails() {
        try {

            AppConfig.premiumProductId = "rstream_premium__iap";
            List<String> skuList = new ArrayList<>();
            skuList.add(AppConfig.premiumProductId);

            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType("inapp");
            billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    try {
                        // 0 is the OK response code; any other code leaves the stored prices
                        // unchanged.
                        if (billingResult.getResponseCode() == 0) {
                            if (skuDetailsList != null) {
                                for (SkuDetails details : skuDetailsList) {
                                    String priceTagValue = details.getSku();
                                    String priceTagValue2 = details.getPrice();
                                    // Micros are millionths of the currency unit: a price of 4.99
                                    // arrives as 4990000.
                                    String priceTagValue3 = String.valueOf(details.getPriceAmountMicros());

                                    // Only the configured product is kept, even if the response
                                    // carried other SKUs.
                                    if (priceTagValue.equals(AppConfig.premiumProductId)) {
                                        AppConfig.monthlyPrice = priceTagValue2;
                                        prefs.edit().putString("monthlyPrice", priceTagValue2).apply();
                                        AppConfig.priceMacro = priceTagValue3;
                                        prefs.edit().putString("price_macro", priceTagValue3).apply();
                                    }

                                }
                            }


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the course list through appHelper's secondary client, with
     * appHelper.buildQueryParams added to the URL, and stores the raw response body unparsed under
     * courseVisibility. The failure callback is empty, so a failed request leaves the stored value
     * unchanged.
     */
    public void fetchCourseList() {
        try {
            String url = "https://console.example/app-console/get-learn-series-apps-list-api.php?appname=list";
            url = url + appHelper.buildQueryParams(MainActivity.this);

            url += "&appname=list";
            Log.d("afwefawe", "courses: " + url);

            try {
                appHelper.getSecondaryRequester().get(MainActivity.this, url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
                        try {
                            String val = new String(responseBytes);
                            try {
                                SharedPreferences pref = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                                pref.edit().putString("courseVisibility", val).apply();
                                Log.d("afwefawe", "data is: " + val);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponseBytes, Throwable error) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles one purchase reported by the billing client. A purchased item is acknowledged if it
     * is not yet, and a SKU list containing "premium" grants premium, showing a non-cancelable
     * welcome dialog the first time in this process. A pending purchase only shows an explanation
     * dialog; other states do nothing.
     */
    void handlePurchase(com.android.billingclient.api.Purchase purchase) {
        try {

            if (purchase.getPurchaseState() == com.android.billingclient.api.Purchase.PurchaseState.PURCHASED) {
                if (!purchase.isAcknowledged())

                {
                    // The billing library refunds purchases left unacknowledged for three days, so
                    // every unacknowledged purchased item is acknowledged here.
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, purchaseListener);
                }
                String purchasePackage = purchase.getSkus().toString();
                if (purchasePackage != null && !purchasePackage.isEmpty() && purchasePackage.contains("premium")) {
                    // premium purchase
                    try {
                        // The flag is flipped before the dialog is built, so a second purchase
                        // callback in the same process does not stack another dialog.
                        if (!AppConfig.premium) {
                            AppConfig.premium = true;
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
                            // Not cancelable, so the user must press OK, which writes premiumapp
                            // and restarts MainActivity in a new task; that run picks the premium
                            // theme and skips ads.
                            alertDialog.setCancelable(false)
                                    .setTitle(R.string.welcome_premium)
                                    .setMessage(R.string.welcome_premium_message)
                                    .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            try {
                                                Intent i1 = null;
                                                //restart app
                                                AppConfig.premium = true;
                                                prefs.edit().putBoolean("premiumapp", true).apply();
                                                i1 = new Intent(MainActivity.this, MainActivity.class);
                                                i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                i1.putExtra("target", "none");
                                                finish();
                                                startActivity(i1);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                            AlertDialog alert1 = alertDialog.create();
                            alert1.show();

                        }
                        AppConfig.premium = true;
                        // Both preference flags are written even when the dialog was skipped
                        // because premium was already on.
                        prefs.edit().putBoolean("premiumapp", true).putBoolean("purchased", true).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    AppConfig.premium = true;
                    prefs.edit().putBoolean("premiumapp", true).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    AppConfig.trackEvent("Premium purchased", AppConfig.simCountry, "PREMIUM", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (purchase.getPurchaseState() == com.android.billingclient.api.Purchase.PurchaseState.PENDING) {
                // Pending purchases get no premium; the premium flags are only written once a
                // later purchase callback or restorePurchases sees the PURCHASED state.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
                alertDialog.setCancelable(false)
                        .setTitle("Sorry, Your purchase is still pending")
                        .setMessage("Please complete the steps mentioned by Google Play or wait for some time, Your purchase will get activated once its marked as complete by Google play. Please contact Google Play team for further support.")
                        .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });
                AlertDialog alert1 = alertDialog.create();
                alert1.show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports whether the active network is connected, using the older NetworkInfo API. No active
     * network gives false; any exception gives true, so network-gated work still runs when
     * connectivity cannot be read.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Routes an app link or any other URL. Old-host and custom-scheme forms are rewritten to the
     * app-link host, a catdisplayname value replaces the title argument, and the path picks the
     * action: a web screen, sharing, a video list, articles, the premium page, an external
     * browser, the store review page, feedback, or a back press. URLs off the app-link host go to
     * openExternalUrl. A malformed known path throws a bare Exception that the outer catch prints,
     * so nothing opens.
     */
    public void handleDeepLink(String url, String fragment, Context context) {
        try {

            if (url.contains("http://oldlinks.example/")) {
                url = url.replace("http://oldlinks.example/", "applinks.example");
            }
            // The custom-scheme prefix is replaced by the app-link host and the path is kept, so a
            // link ending in /category/cakes/1 is then matched by the category branch below.
            if (url.contains("applinks://app")) {
                url = url.replace("applinks://app", "applinks.example");
            }

            //parse and get catdisplayname
            try {
                // Everything after catdisplayname= is URL-decoded and used as the title:
                // catdisplayname=Easy%20Cakes gives "Easy Cakes". Any parameters that follow it
                // end up in the title too.
                if (url.contains("catdisplayname=")) {
                    String[] parts = url.split("catdisplayname=");
                    fragment = URLDecoder.decode(parts[1]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                AppConfig.trackEvent("Deeplink", url, AppConfig.simCountry, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Paths are matched by substring and the first matching branch wins; unknown paths on
            // the app-link host fall through to the external opener.
            if (url.contains("applinks.example")) {
                if (url.contains("applinks.example/referralurl/")) {
                    // The split pattern comes from UrlPatterns; the text after its first match is
                    // taken as the page URL to load in the web screen.
                    String[] str = UrlPatterns.referralPattern.split(url);
                    if (str != null && str.length > 1) {
                        String referralUrl = str[1];
                        Intent i = new Intent(context, MainActivity.class);
                        i.putExtra("fragment", "webview");
                        Bundle b = new Bundle();
                        b.putString("url", referralUrl);

                        try {
                            b.putString("title", context.getString(R.string.referFriendsTitle));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A #noparams marker in the target turns params off for the web screen;
                        // every other target loads with params true.
                        if (str[1].contains("#noparams")) {
                            b.putBoolean("params",false);
                        }else {
                            b.putBoolean("params",true);
                        }

                        b.putBoolean("referal", true);
                        // A null or empty title falls back to AppConfig.trackingId.
                        if (fragment == null || fragment.isEmpty()) {
                            fragment = AppConfig.trackingId;
                        }
                        b.putString("title", fragment);
                        i.putExtra("args", b);
                        context.startActivity(i);
                    } else {
                        throw new Exception();
                    }
                } else if (url.contains("applinks.example/share/")) {
                    // Example: a share remainder of KEY/Try this app gives shareKey KEY and text
                    // "Try this app", and shareToSocial picks the package for KEY. A remainder
                    // with no slash splits into one piece, and nothing is shared.
                    String[] str = UrlPatterns.sharePattern.split(url);
                    if (str != null && str.length > 1) {
                        String shareUrl = str[1];
                        String[] str2 = shareUrl.split("/");
                        if (str2 != null && str2.length > 1) {
                            String shareKey = str2[0];
                            shareToSocial(context, shareKey, shareUrl.replace(shareKey + "/", ""));
                        }
                    } else {
                        throw new Exception();
                    }
                } else if (url.contains("applinks.example/category/")) {
                    // Only the first path segment is used, as both code and title, and a second
                    // segment must exist: /category/cakes/1 opens cakes, while /category/cakes/
                    // opens nothing because split drops the trailing empty piece.
                    String[] str = UrlPatterns.categoryPattern.split(url);
                    if (str != null && str.length > 1) {
                        String categoryUrl = str[1];
                        String[] categoryArr = categoryUrl.split("/");
                        if (categoryArr != null && categoryArr.length > 1) {
                            String categoryName = categoryArr[0];
                            openVideoFragment(categoryName, categoryName, false, true);
                        }
                    } else {
                        throw new Exception();
                    }
                } else if (url.contains("applinks.example/article/")) {
                    // Same shape as categories: /article/42/slug opens article 42 with openedByTap
                    // false, so the ad rule applies; a lone /article/42 opens nothing.
                    String[] str = UrlPatterns.articlePattern.split(url);
                    if (str != null && str.length > 1) {
                        String articleUrl = str[1];
                        String[] strArr = articleUrl.split("/");
                        if (strArr != null && strArr.length > 1) {
                            String articleName = strArr[0];
                            openArticle(articleName, false);
                        }
                    } else {
                        throw new Exception();
                    }
                } else if (url.contains("applinks.example/articles")) {
                    try {
                        // The list path opens the article screen with an empty id.
                        openArticle("", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("applinks.example/buypremium") || url.contains("applinks.example/premium")) {
                    try {
                        openPremiumPage(AppConfig.premiumProductId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("applinks.example/openurl/")) {
                    // Opens the same web screen as referral links but without the referral flag or
                    // its title string.
                    String[] str = UrlPatterns.openUrlPattern.split(url);
                    if (str != null && str.length > 1) {
                        Intent i = new Intent(context, MainActivity.class);
                        i.putExtra("fragment", "webview");
                        Bundle b = new Bundle();
                        b.putString("url", str[1]);
                        if (str[1].contains("#noparams")) {
                            b.putBoolean("params",false);
                        }else {
                            b.putBoolean("params",true);
                        }
                        if (fragment == null || fragment.isEmpty()) {
                            fragment = AppConfig.trackingId;
                        }
                        b.putString("title", fragment);
                        i.putExtra("args", b);
                        context.startActivity(i);
                    } else {
                        throw new Exception();
                    }
                } else if (url.contains("applinks.example/openurl2/")) {
                    // Identical handling under its own pattern, so both path forms reach the web
                    // screen the same way.
                    String[] str = UrlPatterns.openUrl2Pattern.split(url);
                    if (str != null && str.length > 1) {
                        Intent i = new Intent(context, MainActivity.class);
                        i.putExtra("fragment", "webview");
                        Bundle b = new Bundle();
                        b.putString("url", str[1]);
                        if (str[1].contains("#noparams")) {
                            b.putBoolean("params",false);
                        }else {
                            b.putBoolean("params",true);
                        }
                        if (fragment == null || fragment.isEmpty()) {
                            fragment = AppConfig.trackingId;
                        }
                        b.putString("title", fragment);
                        i.putExtra("args", b);
                        context.startActivity(i);
                    } else {
                        throw new Exception();
                    }
                } else if (url.contains("applinks.example/openurlexternally/")) {
                    // Opens the text after the pattern outside the app; openExternalUrl still
                    // refuses a target that carries the in-app scheme.
                    String[] str = UrlPatterns.openUrlExternallyPattern.split(url);
                    if (str != null && str.length > 1) {
                        openExternalUrl(str[1], context);
                    } else {
                        throw new Exception();
                    }
                } else if (url.contains("applinks.example/review")) {
                    Intent i = null;
                    try {
                        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                        i = new Intent(Intent.ACTION_VIEW, uri);
                        Toast.makeText(context, context.getString(R.string.review_on_play), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        context.startActivity(i);
                    } catch (Exception e) {

                    }
                } else if (url.contains("applinks.example/feedback")) {
                    // Feedback opens the web screen with an empty URL and the feedback flag; its
                    // fixed title is not localized.
                    Intent i = new Intent(context, MainActivity.class);
                    i.putExtra("fragment", "webview");
                    Bundle b = new Bundle();
                    b.putBoolean("feedback", true);
                    b.putString("url", "");
                    b.putString("title", "Feedback");
                    i.putExtra("args", b);
                    context.startActivity(i);

                } else if (url.contains("applinks.example/goback")) {
                    // Works only when the caller passed an Activity; with any other Context the
                    // cast throws and is printed.
                    try {
                        ((Activity) context).onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    openExternalUrl(url, context);
                }
            } else {
                openExternalUrl(url, context); //other external links
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Billing callback for purchase flows and updates. Response code 0 means OK, and each purchase
     * in the list goes through handlePurchase; any other code, a user cancel included, is read and
     * dropped without a message.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        try {
            if (billingResult.getResponseCode() == 0 && purchases != null) {
                for (com.android.billingclient.api.Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else {
                billingResult.getResponseCode();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens SecondMainActivity's article screen for an id, where an empty id opens the article
     * list. For non-premium users, an open not started by a tap shows a ready ad when adCounter is
     * a multiple of 3, and the screen then opens from the ad callback; otherwise the open is
     * posted after 10 ms. The counter advances on every call, premium or not.
     */
    public void openArticle(final String id, final boolean openedByTap) {
        boolean fragmentOpened = false;
        try {
            if (!AppConfig.premium) {
                // Example with adCounter 5 and a loaded ad: 5 % 3 is 2, so the article opens
                // directly and the counter becomes 6, which makes the next non-tap open show the
                // ad.
                if (!openedByTap && adCounter % 3 == 0 && interstitialAd != null) {
                    interstitialPending = false;
                    showInterstitialIfReady();
                    // interstitialAd was just checked non-null and premium is off, so the ad shows
                    // and its callback posts the pendingRunnable assigned just below; those
                    // callbacks fire only after this method returns, so they see the new runnable.
                    fragmentOpened = true;

                } else {
                    try {
                        interstitialPending = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
            adCounter++;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Handler h = new Handler();
            pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent(MainActivity.this, SecondMainActivity.class);
                        intent.putExtra("articlefragment", true);
                        intent.putExtra("id", id);
                        intent.putExtra("push", openedByTap);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // With no ad shown, the open is posted on the main thread with a 10 ms delay.
            if (!fragmentOpened) {
                h.postDelayed(pendingRunnable, 10);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            AppConfig.trackEvent("Article page opened", id, "category page", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // A tile tap (SlidingAdapter, TileListFragment): the tile's url is a category code or a link of the
    // forms the notification links use, and it opens the same way they do (onCreate's pendingLink routes).
    public void onVideoSelected(String webUrl, String toolBarTitle, CardItem cardItem) {
        try {
            if (webUrl == null || webUrl.isEmpty()) {
                return;
            }
            // Tag and video paths are recognized before the generic link test, which such URLs
            // could also match. Example: a URL ending in /tags/easy%20cakes opens the video list
            // for "easy cakes" with openedByTap true.
            if (webUrl.contains("/tags/")) {
                String tag = URLDecoder.decode(webUrl.split("/tags/")[1]);
                openVideoFragment(tag, tag, true, true);
            } else if (webUrl.contains("/video/")) {
                // Video links skip the ad rule and open the player directly.
                Intent intent = new Intent(this, SecondMainActivity.class);
                intent.putExtra("playerfragment", true);
                intent.putExtra("code", URLDecoder.decode(webUrl.split("/video/")[1]));
                intent.putExtra("title", toolBarTitle);
                // A null card item sends an empty channel instead of failing.
                intent.putExtra("channel", cardItem != null ? cardItem.getChannel() : "");
                startActivity(intent);
            } else if (webUrl.contains("applinks.example") || webUrl.contains("applinks://app") || webUrl.contains("http")) {
                handleDeepLink(webUrl, toolBarTitle, this);
            } else {
                // Anything else is taken as a bare category code and opened with the toolbar title
                // as its name.
                openVideoFragment(webUrl, toolBarTitle, false, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens SecondMainActivity's video list for a code and display name, behind an interstitial
     * when the adCounter rule picks this open. There is no tap or premium test here;
     * showInterstitialIfReady returns false for premium users, so they get the direct open.
     */
    public void openVideoFragment(String code, String name, boolean openedByTap, boolean sliding) {
        try {

            Log.d("itemopen", "the code is: " + code);
            Log.d("itemopen", "the effect_name is: " + name);

            boolean fragmentOpened = false;
            try {
                if (adCounter % 3 == 0 && interstitialAd != null) {
                    interstitialPending = false;
                    // If the ad shows, the list opens from the ad's dismiss or failure callback;
                    // if not, fragmentOpened stays false and the direct post below runs.
                    fragmentOpened = showInterstitialIfReady();
                } else {
                    try {
                        interstitialPending = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                adCounter++;
            } catch (Exception e) {
                e.printStackTrace();
            }

            Handler h = new Handler();
            pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent(MainActivity.this, SecondMainActivity.class);
                        intent.putExtra("videofragment", true);
                        intent.putExtra("code", code);
                        intent.putExtra("name", name);
                        intent.putExtra("sliding", "true");
                        // openedByTap travels as the boolean "tag" extra: true for tag links,
                        // false for category links.
                        intent.putExtra("tag", openedByTap);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            if (!fragmentOpened) {
                h.postDelayed(pendingRunnable, 10);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only forwards to the superclass, so the result of the update flow started with request code
     * 167 is not inspected.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * On the home tab the first back press leads to an exit confirmation, behind an interstitial
     * when one is loaded and the user is not premium. On other tabs, or after that first press,
     * back works normally, and if anything throws the default handling runs.
     */
    @Override
    public void onBackPressed() {
        try {
            // Check if we are at the home screen
            if (bottomNav.getSelectedItemId() == R.id.newTrackHomeFragment) {
                if (!exitPrompted) {
                    exitPrompted = true;
                    pendingRunnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                confirmExit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };

                    if (AppConfig.premium || interstitialAd == null) {
                        try {
                            Handler h = new Handler();
                            h.postDelayed(pendingRunnable, 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // The ad's dismiss or failure callback posts pendingRunnable, so
                        // confirmExit appears after the ad closes.
                        showInterstitialIfReady();
                    }
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            super.onBackPressed();
        }
    }

    /**
     * Non-null only when onCreate ran the update check on this launch; onResume uses that to
     * decide whether to look for an update in progress.
     */
    AppUpdateManager updateManager = null;

    /**
     * Sets up the screen in a fixed order: theme and locale before super.onCreate, then the update
     * check, notification and analytics bookkeeping, bottom navigation pruning, the one-time
     * offer, billing, remote fetches and ad loading. The last block routes pendingLink or requests
     * the splash dialog. Most steps have their own try, so one failing step does not stop the
     * next.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            SharedPreferences sp = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            // The theme must be set before super.onCreate and setContentView for the views to use
            // it.
            if (sp.getBoolean("premiumapp", false)) {
                this.setTheme(R.style.Base_Theme_JuneDesignPremium);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            SharedPreferences sp = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            String language = sp.getString("languageset", "en");
            Locale locale = new Locale(language);
            // English is the resources' default, so only other languages are pushed into the
            // configuration here.
            if (!language.equals("en")) {
                this.applyLocale(this, locale);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_fragmented);

        try {
            PackageInfo pInfo;
            String versionName = "";

            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
            int versionCode = pInfo.versionCode;

            SharedPreferences sp = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            int updateVersionCode = sp.getInt("updateVersionCode", 0);
            // The check runs unless an update was already offered for this exact build;
            // handleUpdateInfo stores the installed versionCode when it starts a flow. With code
            // 40 installed and 40 stored, no manager is made and onResume skips its resume check.
            if (updateVersionCode != versionCode) {
                // Creates instance of the manager.
                updateManager = AppUpdateManagerFactory.create(this);

                MainActivity mainActivity = this;
                // The info arrives asynchronously; handleUpdateInfo then decides whether to start
                // the flow.
                updateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> mainActivity.handleUpdateInfo(versionCode, appUpdateInfo));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
     try {
        // premiumFromSettings is reset to false on each launch.
        this.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("premiumFromSettings", false).apply();

      }catch (Exception e){
         e.printStackTrace();
      }
        try{
            Log.d("notifyreceive",this.getSharedPreferences(getPackageName() , MODE_PRIVATE).getString("notifyreceive","abc"));
        }catch (Exception e){
         e.printStackTrace();
        }


        try {
            clearEveningNotify();

            boolean purchased = this.getSharedPreferences(getPackageName() , MODE_PRIVATE).getBoolean("purchased",false);
            purchased=true;


            if(purchased || this.getSharedPreferences(getPackageName() , MODE_PRIVATE).getBoolean("monthlySubscribed",false) ||this.getSharedPreferences(getPackageName() , MODE_PRIVATE).getBoolean("sixMonthSubscribed",false) ){

                this.getSharedPreferences(getPackageName() , MODE_PRIVATE).edit().putBoolean("premiumTaken",true).apply();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try{
            // Each of these extras logs a NotificationfromPremium event with the current language
            // and the entry point it names.
            if(getIntent().getBooleanExtra("fromEnterPremiumIntro",false)){
                try {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("language", Locale.getDefault().getLanguage());
                    bundle1.putString("fromEnterPremium", "Intro");
                    FirebaseAnalytics.getInstance(this).logEvent("NotificationfromPremium", bundle1);
                }catch (Exception e){
                    e.printStackTrace();
                }

                Log.d("enterintroPage","fromEnterPremiumIntro");

            }
            if(getIntent().getBooleanExtra("fromEnterPremiumHome",false)){

                try {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("language", Locale.getDefault().getLanguage());
                    bundle1.putString("fromEnterPremium", "Home");
                    FirebaseAnalytics.getInstance(this).logEvent("NotificationfromPremium", bundle1);
                }
                catch (Exception e){
                    e.printStackTrace();
                }

                Log.d("enterintroPage","fromEnterPremiumHome");

            }

        }catch (Exception e){
            e.printStackTrace();
        }
        try{

            // Cancels all queued WorkManager work under these three tags on every launch; work
            // under other tags is untouched.
            WorkManager.getInstance(this).cancelAllWorkByTag("NotBuyLastPageIntro");
            WorkManager.getInstance(this).cancelAllWorkByTag("NotBuyLastPageHome");
            WorkManager.getInstance(this).cancelAllWorkByTag("notEnterLastPage");
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // Looked up from the host view; setupNavigation wires the bottom bar to the host
            // fragment's controller separately.
            navController = Navigation.findNavController(this, R.id.main_content_fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The layout holds two bottom bars; this one is shown and the other hidden.
            bottomNav = findViewById(R.id.nav_view_keto);
            bottomNav.setVisibility(View.VISIBLE);
            try {
                BottomNavigationView otherNav = findViewById(R.id.nav_view);
                otherNav.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The recipe tab stays only for eleven language codes: en, de, ar, fr, es, nl, it, ru,
            // pl, fi and ro. Any other, for example "ja", removes it.
            if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("en") && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("de") && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("ar") && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("fr") && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("es") && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("nl") && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("it") && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("ru") && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("pl") && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("fi") && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("ro")) {
                bottomNav.getMenu().removeItem(R.id.recipeItem);
            }

            setupNavigation();

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The search tab is kept only for three package names, and the larger test below can
            // still remove it.
            if (!getPackageName().equals("com.ixnonor.beautyvideos") && !getPackageName().equals("com.ixnonor.crafts") && !getPackageName().equals("com.ixnonor.hairstyles")) {
                bottomNav.getMenu().removeItem(R.id.searchFragment2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Substring test: with courseLangs "en,es,fr", language "es" keeps the course tab and
            // "de" removes it.
            if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("courseLangs", "").contains(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"))) {
                bottomNav.getMenu().removeItem(R.id.dietListFragment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For any non-English language, or for any listed package, the search tab and the article
        // tab go. The package tested inside is not in the list, so it reaches that test only with
        // a non-English language, and then keeps the article tab for ar, ru, fr, es and pl.
        if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("en") || getPackageName().equals("glowing.skin.face.yoga") || getPackageName().equals("com.recipes.cookingvideos") || getPackageName().equals("learn.instruments.free") || getPackageName().equals("rstream.scarf.hijabs") || getPackageName().equals("learn.languages.free") || getPackageName().equals("songs.music.videos.stream") || getPackageName().equals("live.stream.games.esports") || getPackageName().equals("gameplay.guides.reviews.tips") || getPackageName().equals("comics.manga.reviews.toon") || getPackageName().equals("manga.comics.music.toon") || getPackageName().equals("speak.spanish.learning.apps") || getPackageName().equals("learn.drawing.tattoos") || getPackageName().equals("outfit.planner.ideas.fashion") || getPackageName().equals("short.hairstyles.steps") || getPackageName().equals("diy.recycled.craft.ideas") || getPackageName().equals("draw.cartoon.characters") || getPackageName().equals("cocktails.mixed.drinks") || getPackageName().equals("com.ixnonor.kidssongs") || getPackageName().equals("com.ixnonor.travel") || getPackageName().equals("watch.memes.funny.videos") || getPackageName().equals("book.summaries.read.novel") || getPackageName().equals("draw.anime.girl.ideas") || getPackageName().equals("car.racing.videos.bike") || getPackageName().equals("learn.draw.princess.step") || getPackageName().equals("speak.learn.french.apps") || getPackageName().equals("guided.meditation.for.work") || getPackageName().equals("app.guided.meditation.focus") || getPackageName().equals("com.ixnonor.booksummaries") || getPackageName().equals("speak.learn.korean.apps") || getPackageName().equals("ketorecipes.vegetarian") || getPackageName().equals("learn.magic.tricks") || getPackageName().equals("learn.japanese.language.speak") || getPackageName().equals("salad.recipes.weightloss") || getPackageName().equals("hiit.timers.workouts") || getPackageName().equals("yoga.weightloss.workout") || getPackageName().equals("funny.animal.videos") || getPackageName().equals("healthy.recipes.mealplans") || getPackageName().equals("jump.rope.training") || getPackageName().equals("kitty.funny.cat.videos") || getPackageName().equals("dance.weightloss.workout") || getPackageName().equals("learn.english.speaking.today") || getPackageName().equals("tasty.cake.recipe.book") || getPackageName().equals("learn.drums.beginners") || getPackageName().equals("dance.workouts.cardio.aerobic") || getPackageName().equals("low.carb.weightloss.plan") || getPackageName().equals("aerobics.workout.weightloss") || getPackageName().equals("manga.anime.toon") || getPackageName().equals("workout.for.women.female.fitness") || getPackageName().equals("com.ixnonor.crockpotrecipes") || getPackageName().equals("home.diy.idea") || getPackageName().equals("easyworkout.workoutforwomen.homegym.beginnerexercise") || getPackageName().equals("learning.guitar.chords") || getPackageName().equals("summaries.self.help.books") || getPackageName().equals("learn.knitting.Crochet.step") || getPackageName().equals("comics.toon.superheros.daily") || getPackageName().equals("draw.glow.mandalas") || getPackageName().equals("easy.airfryer.recipes") || getPackageName().equals("learn.ukulele.beginners") || getPackageName().equals("com.ixnonor.lifehacks")) {
            try {
                bottomNav.getMenu().removeItem(R.id.searchFragment2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {

                if (getPackageName().equals("com.ixnonor.ketorecipes")) {
                    if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("ar") && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("ru") && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("fr") && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("es") && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("pl")) {
                        bottomNav.getMenu().removeItem(R.id.articleRead);
                    }
                } else {
                    bottomNav.getMenu().removeItem(R.id.articleRead);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {

            // The grouping tab needs stored groupingDatas whose home object holds a non-empty
            // groups array; a missing key, an empty array or unparsable JSON (the catch) all
            // remove it.
            if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("groupingDatas", "").equals("")) {
                bottomNav.getMenu().removeItem(R.id.groupingFragment);
            } else {

                JSONObject groupingObj = new JSONObject(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("groupingDatas", ""));
                if (groupingObj.has("home")) {

                    JSONObject homeObj = groupingObj.getJSONObject("home");

                    if (homeObj.has("groups")) {
                        JSONArray jsonArray = homeObj.getJSONArray("groups");
                        if (jsonArray.length() <= 0) {
                            bottomNav.getMenu().removeItem(R.id.groupingFragment);
                        }
                    } else {
                        bottomNav.getMenu().removeItem(R.id.groupingFragment);
                    }

                } else {
                    bottomNav.getMenu().removeItem(R.id.groupingFragment);
                }
            }

        } catch (Exception e) {
            bottomNav.getMenu().removeItem(R.id.groupingFragment);
            e.printStackTrace();
        }

        // A launch from a course choice selects the course tab and navigates the controller to it
        // directly.
        if (getIntent().getBooleanExtra("fromCourseSelect", false)) {
            bottomNav.setSelectedItemId(R.id.dietListFragment);
            navController.navigate(R.id.dietListFragment, null);
            Log.d("afawefaw", "inside bottom");

        }

        try {
            // Either one-time intent turns the offer back on, since oneTimeEnabled is static and
            // is switched off further down once introductoryshow is set.
            if (getIntent().getBooleanExtra("fromOneTimeNotifiacation", false)) {
                oneTimeEnabled = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

      try {
              if (getIntent().getBooleanExtra("fromOneTimeArticle", false)) {
                  oneTimeEnabled = true;
              }
          } catch (Exception e) {
              e.printStackTrace();
          }

        try {

            // One-time offer: needs oneTimeEnabled, a network, introductoryshow already true and
            // no premiumapp. Each qualifying launch adds one to appOpenedtime, and the offer opens
            // while the new value is below 3, so from a stored 0 the next two launches show it (1
            // and 2) and the third (3) does not.
            if (oneTimeEnabled && isNetworkAvailable(this)) {
                if(getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("introductoryshow", false)){
                    if(getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("premiumapp", false)){

                    }else {

                        int value =  getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0);
                        value++;
                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt("appOpenedtime", value).apply();
                        Log.d("calendartime", "morning data is " + getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0) + " the data : " + getString(R.string.premium_discount));

                        // Handed to OneTimePurchase so it can restart the app. NEW_TASK with
                        // CLEAR_TASK drops every activity in the task before the fresh
                        // MainActivity starts, and finish runs even if starting fails.
                        OneTimePurchase.RestartCallback activityCallback1 = new OneTimePurchase.RestartCallback() {
                            @Override
                            public void restartApp(Context context) {
                                try {
                                    Intent intent = new Intent(context, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    finish();
                                }
                            }
                        };

                        // Handed to OneTimePurchase; when called, it sets a daily repeating
                        // broadcast to sendNotification that starts at the current time.
                        PremiumOneTime.ReminderCallback mCallBack1 = new PremiumOneTime.ReminderCallback() {
                            @Override
                            public void armReminder() {
                                Log.d("calendartime", "sendOneTimeNotification is inside listener ");
                                Calendar calendar1 = Calendar.getInstance();
                                Log.d("calendartime", "morning " + calendar1.getTimeInMillis() + " , " + calendar1.getTime());

                                Intent resultIntent = new Intent(MainActivity.this, sendNotification.class);
                                resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                // The same request code and intent resolve to the same
                                // PendingIntent, so re-arming replaces the earlier alarm instead
                                // of adding a second one; FLAG_IMMUTABLE is required from Android
                                // 12.
                                PendingIntent pi = PendingIntent.getBroadcast(MainActivity.this, 106, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                AlarmManager amMorning = (AlarmManager) getSystemService(Activity.ALARM_SERVICE);
                                // 86400000 ms is 24 hours. RTC_WAKEUP wakes the device, and
                                // setRepeating delivery is inexact on Android 4.4 and later.
                                amMorning.setRepeating(AlarmManager.RTC_WAKEUP, calendar1.getTimeInMillis(), 86400000, pi);

                            }
                        };
                        try{

                            if(value<3) {

                                String packageId = "keto.weightloss.diet.plan";

                                Intent i = new Intent(MainActivity.this, MainActivity.class);
                                // init runs before the offer screen starts, handing over the
                                // package name, this activity and both callbacks.
                                new OneTimePurchase().init(this.getPackageName(), mCallBack1, MainActivity.this, activityCallback1);

                                Intent intent=new Intent(MainActivity.this, PremiumOneTime.class);
                                // The offer screen receives a fixed packageId string and whichever
                                // one-time markers this launch carried.
                                intent.putExtra("packageId",packageId);

                                if (getIntent().getBooleanExtra("fromOneTimeNotifiacation", false)) {
                                    intent.putExtra("fromOneTimeNotifiacation", true);
                                }

                                if (getIntent().getBooleanExtra("fromOneTimeArticle", false)) {
                                    intent.putExtra("fromOneTimeArticle", true);
                                }

                                startActivity(intent);

                                try {
                                    Bundle bundle1 = new Bundle();
                                    bundle1.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                                    FirebaseAnalytics.getInstance(this).logEvent("oneTimeNotificationOpened", bundle1);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {

            // From here the static flag stays off for later MainActivity instances in this
            // process, unless a one-time notification or article intent turns it on again.
            if (this.getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("introductoryshow", false)) {
                oneTimeEnabled = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            if (getIntent().hasExtra("link")) {
                pendingLink = getIntent().getStringExtra("link");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            if (getIntent().hasExtra("tag")) {
                getIntent().getStringExtra("tag");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // From this point prefs is usable; the billing callbacks, SplashTask and onResume
            // depend on it.
            prefs = this.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // enablePendingPurchases is required to build the client, and setListener(this) sends
        // purchase updates to onPurchasesUpdated.
        try {
            // Initialize Billing library
            billingClient = BillingClient.newBuilder(this)
                    .enablePendingPurchases()
                    .setListener(this)
                    .build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // Code 0 is OK; on any other code neither the restore nor price loading runs
                    // from this callback, and the empty disconnect handler does nothing either.
                    if (billingResult.getResponseCode() == 0) {
                        try {
                            restorePurchases();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            loadPurchaseDetails();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            createNotificationChannels();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Tracker tracker = null;


        try {
            // The tracker comes from the application class; if the cast or call fails, AppConfig
            // is built with a null tracker.
            tracker = ((AnalyticsApplication) this.getApplication()).getTracker();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            analytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // appHelper is built only when this instance has none yet; the fetch calls below need
            // it.
            if (appHelper == null)
                appHelper = new AppConfig(this, tracker, analytics);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            appHelper.incrementAppLoad();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //App Languages
        try {
            fetchAppLanguages();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //course List
        try {
            // The course list and the extra language list are fetched only when a network is
            // reported; the app language fetch above runs regardless and simply gets no result
            // offline.
            if (isNetworkAvailable(this)) {
                fetchCourseList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // languages for dance weightloss aerobics
        try {
            // The extra language fetch runs for one package only.
            if (isNetworkAvailable(this) && getPackageName().equals("learn.dance.move.step")) {
                fetchLanguages();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Topic subscriptions run once per install, guarded by the subscribed flag. The
            // language topic is the package name, "_" and languageset, so language es gives
            // <package>_es; that name is kept in subscribedTopic, and the bare package topic is
            // dropped. Nothing here runs the block again when the language later changes.
            if (!Boolean.valueOf(prefs.getBoolean("subscribed", false))) {
                FirebaseMessaging.getInstance().subscribeToTopic("all");
                FirebaseMessaging.getInstance().subscribeToTopic("apppromotion");
                FirebaseMessaging.getInstance().subscribeToTopic(getPackageName() + "_" + prefs.getString("languageset", "en"));
                prefs.edit().putString("subscribedTopic", getPackageName() + "_" + prefs.getString("languageset", "en")).apply();
                FirebaseMessaging.getInstance().unsubscribeFromTopic(getPackageName());
                // The SIM topic uses AppConfig.simCountry as read at this moment.
                String sim = "sim_" + AppConfig.simCountry;
                FirebaseMessaging.getInstance().subscribeToTopic(sim);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("subscribed", true);
                editor.apply();

                // The version topic is also subscribed only once, with the version current at
                // first launch.
                FirebaseMessaging.getInstance().subscribeToTopic(String.valueOf(AppConfig.versionCode));

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Runs synchronously besides the run from onBillingSetupFinished; whichever call finds
            // a premium purchase sets AppConfig.premium, which the ad block right after reads.
            restorePurchases();

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Ads are initialized and the first interstitial requested only if premium is off at this
        // moment; if premium is found later, showInterstitialIfReady checks the flag again at show
        // time and shows nothing.
        if (!AppConfig.premium) {
            try {
                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });

                loadInterstitial();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            AppConfig.trackEvent("Main Activity", "started", "", true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            getIntent().getStringExtra("home");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Notification link routing, first match wins: "/articles" is tested before
            // "/article/", so a link with .../articles/5 opens the article list, not a single
            // article.
            if (pendingLink != null && pendingLink.contains("/articles")) {
                // Link opens pass openedByTap true, so openArticle skips the ad for them.
                openArticle("", true);
                try {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(this).logEvent("notificationArticlesOpened", bundle1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }else if (pendingLink != null && pendingLink.contains("/article/")) {
                String id = "";
                try {
                    // Everything after "article/" is the id: .../article/42 gives "42". A link
                    // ending in article/ splits into one piece, the index throws, the id stays
                    // empty and the list opens.
                    String[] pl = pendingLink.split("article/");
                    id = pl[1];
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (id != null && !id.isEmpty())
                    openArticle(id, true);
                else
                    openArticle("", true);

                try {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(this).logEvent("notificationArticleOpened", bundle1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (pendingLink != null && !pendingLink.isEmpty() && pendingLink.contains("applinks.example")) {
                String code = "";
                // Tag and category codes are URL-decoded, so /tags/easy%20cakes opens "easy
                // cakes". Tags open with openedByTap true and categories with false; that flag
                // does not change the ad choice in openVideoFragment.
                if (pendingLink.contains("/tags")) {
                    code = pendingLink.split("/tags/")[1];
                    code = URLDecoder.decode(code);
                    openVideoFragment(code, code, true, true);

                    try {
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(this).logEvent("notificationTagsOpened", bundle1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (pendingLink.contains("/category")) {
                    code = pendingLink.split("/category/")[1];
                    code = URLDecoder.decode(code);
                    openVideoFragment(code, code, false, true);

                    try {
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(this).logEvent("notificationCategoryOpened", bundle1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (pendingLink.contains("/video")) {
                    //directly open video page
                    code = pendingLink.split("/video/")[1];
                    code = URLDecoder.decode(code);
                    try {
                        // Video links open the player directly, with no ad, from a new CardItem
                        // that holds only the code.
                        CardItem cardItem = new CardItem();
                        cardItem.setCode(code);
                        Intent intent1 = new Intent(this, SecondMainActivity.class);
                        intent1.putExtra("playerfragment", true);
                        intent1.putExtra("code", cardItem.getCode());
                        intent1.putExtra("title", cardItem.getTitle());
                        intent1.putExtra("channel", cardItem.getChannel());
                        startActivity(intent1);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Title "push" reaches the web screens in handleDeepLink unless a
                    // catdisplayname value replaces it.
                    handleDeepLink(pendingLink, "push", this);
                    try {
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(this).logEvent("notificationDeeplinkOpened", bundle1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The splash is requested only when the launch did not come from a one-time
            // notification, appOpenedtime is not 2, there is no pendingLink, none was requested in
            // this process and the home tab is selected.
            if (!getIntent().getBooleanExtra("fromOneTimeNotifiacation", false)
                    && getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0) != 2) {
                if (pendingLink == null || pendingLink.isEmpty()) {
                    try {
                        if (!splashShown && bottomNav.getSelectedItemId() == R.id.newTrackHomeFragment) {
                            new SplashTask().execute();
                            splashShown = true;
                        }
                        // The return ends onCreate whenever pendingLink is empty, so the log below
                        // only runs for launches that skipped this branch.
                        return;
                    } catch (Exception u) {
                        u.printStackTrace();
                        return;
                    }

                }
            }
            Log.d("notshowingsplash", "true " + getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the remote splash definition and shows it as a dialog. doInBackground builds the
     * request URL off the main thread; onPostExecute starts an asynchronous Ion request whose
     * callback picks a splash entry, fills the fields below and shows splashDialog once its image
     * has loaded. The fields carry values from that callback into the click handlers.
     */
    public class SplashTask extends AsyncTask<Void, Void, Void> {
        String splashUrl;
        String message = "";
        String type = "";
        String url = "";
        String fragment = "";
        String imageUrl = "";
        String buttonText = "";
        String timesShown;

        Boolean showDialog = false;

        SplashTask() {

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                splashUrl = "https://splash.example/splash.php";
                splashUrl += appHelper.buildUrlQuery(getApplicationContext());
                splashUrl = splashUrl + "&apppage=home";
                // The first request of an install adds pass=1; the flag is cleared at once, so
                // later requests omit it even if this one fails.
                if (prefs.getBoolean("firstAppLaunch", true)) {
                    splashUrl = splashUrl + "&pass=1";
                    prefs.edit().putBoolean("firstAppLaunch", false).apply();
                }
            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {


            try {

                Builders.Any.B jsonRequest = Ion.with(getApplicationContext()).load(splashUrl);
                // The request waits up to 60 seconds and sends one extra header read from string
                // resources.
                jsonRequest.setTimeout(60000).setHeader("bolton",
                        getString(R.string.colour)).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception error, JsonObject result) {
                        try {
                            Log.e("splash_url", "result : " + result);

                            JsonObject splashObj = null;
                            try {
                                // Selection rule: the first entry whose message is not in the
                                // messageSplash history, or whose unlimited field is "true".
                                // Example: history "empty | Sale" and entries [Sale, Recipes] skip
                                // Sale (not unlimited) and pick Recipes. If no entry qualifies,
                                // splashObj stays null and the field read below throws, ending the
                                // callback.
                                JsonArray splashes = result.getAsJsonArray("splashes");

                                for (int j = 0; j < splashes.size(); j++) {
                                    String message = null;
                                    String unlimited = null;
                                    try {
                                        message = splashes.get(j).getAsJsonObject().get("message").getAsString();
                                    } catch (Exception e2) {
                                        try {
                                            e2.printStackTrace();
                                        } catch (Exception er) {

                                        }
                                    }

                                    try {
                                        unlimited = splashes.get(j).getAsJsonObject().get("unlimited").getAsString();
                                    } catch (Exception ignored) {

                                    }

                                    // A missing message leaves it null and contains(null) throws;
                                    // that exception, like a missing splashes array, lands in the
                                    // fallback to the single "splash" object.
                                    if (!(prefs.getString("messageSplash", "empty").contains(message))) {
                                        splashObj = splashes.get(j).getAsJsonObject();
                                        break;
                                    } else {
                                        if (unlimited != null && unlimited.equals("true")) {
                                            splashObj = splashes.get(j).getAsJsonObject();
                                            break;
                                        }
                                    }

                                }

                            } catch (Exception er) {
                                try {
                                    er.printStackTrace();
                                } catch (Exception ee) {
                                }
                                splashObj = result.getAsJsonObject("splash");
                            }

                            try {
                                // A missing message, image, button or type field, or a null
                                // splashObj, ends the callback here with no dialog.
                                message = splashObj.get("message").getAsString();
                                imageUrl = splashObj.get("image").getAsString();
                                buttonText = splashObj.get("button").getAsString();
                                timesShown = "0";
                                type = splashObj.get("type").getAsString();
                            } catch (Exception y) {
                                y.printStackTrace();
                                return;
                            }

                            try {
                                if (type.contains("http://oldlinks.example/")) {
                                    type = type.replace("http://oldlinks.example/", "applinks.example");
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }

                            try {
                                if (type != null
                                        && !type.equals("null")
                                        && !type.isEmpty()
                                ) {
                                    // Type decides the button action: "url" needs a url field,
                                    // "inapp" a fragment field, and "display" only closes the
                                    // dialog; a missing field for the chosen type ends the
                                    // callback.
                                    if (type.toLowerCase().equals("url")) {
                                        url = splashObj.get("url").getAsString();

                                    } else if (type.toLowerCase().equals("inapp")) {
                                        fragment = splashObj.get("fragment").getAsString();
                                    }
                                }
                            } catch (Exception y) {
                                y.printStackTrace();
                                return;
                            }

                            try {
                                // an "unlimited" splash shows again after it was clicked (the choice above picks it for that)
                                if (!prefs.getString("messageSplash", "empty").contains(message)
                                        || (splashObj.has("unlimited") && splashObj.get("unlimited").getAsString().equals("true")))

                                {
                                    showDialog = true;
                                }

                            } catch (Exception e5) {
                                e5.printStackTrace();
                            }

                            try {
                                if (showDialog) {

                                    // A new dialog each time; it is shown only from the image
                                    // callback below.
                                    splashDialog = new Dialog(MainActivity.this);
                                    try {
                                        splashDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    splashDialog.setCancelable(true);
                                    try {
                                        splashDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    splashDialog.setContentView(R.layout.flash_dialog_new);
                                    ImageView flashButton = splashDialog.findViewById(R.id.flashButton);
                                    ImageView imageFlash = splashDialog.findViewById(R.id.imageFlash);
                                    TextView textFlash = splashDialog.findViewById(R.id.textFlash);
                                    TextView buttonLabel = splashDialog.findViewById(R.id.buttonText);
                                    ImageView flashClose = splashDialog.findViewById(R.id.flashClose);
                                    textFlash.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"));
                                    textFlash.setText(message);
                                    buttonLabel.setText(buttonText);
                                    try {
                                        buttonLabel.setTypeface(getRobotoTypeface(getApplicationContext()));
                                        textFlash.setTypeface(getRobotoTypeface(getApplicationContext()));
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }

                                    try {
                                        imageFlash.setClipToOutline(true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {

                                        Log.e("splash_url", "resourse start image: " + imageUrl);

                                        // The dialog is shown only after Picasso loads the image;
                                        // a failed image means no dialog and no shown event.
                                        Picasso.get().load(imageUrl).into(imageFlash, new Callback() {

                                            @Override
                                            public void onError(Exception e) {
                                                Log.e("splash_url", "resourse failed");
                                            }

                                            @Override
                                            public void onSuccess() {
                                                try {
                                                    Log.e("splash_url", "resourse ready");
                                                    // It also needs the home tab still selected and the
                                                    // activity not paused, since the image can finish
                                                    // after the user has moved on.
                                                    if (bottomNav.getSelectedItemId() == R.id.newTrackHomeFragment) {
                                                        if (!paused) {
                                                            splashDialog.show();
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    AppConfig.trackEvent("Splash dialog shown", message, "AppVersion: " + appHelper.versionName, false);
                                                } catch (Exception y) {
                                                    y.printStackTrace();
                                                }
                                            }
                                        });


                                        Log.e("splash_url", "resourse end after image ");

                                        // Closing with the X does not add the message to the
                                        // history, so the same splash can come back in a later
                                        // process.
                                        flashClose.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    splashDialog.cancel();
                                                } catch (Exception w) {
                                                    w.printStackTrace();
                                                }
                                                try {
                                                    AppConfig.trackEvent("Splash dialog Cancelled", message, "AppVersion: " + appHelper.versionName, false);
                                                } catch (Exception y) {
                                                    y.printStackTrace();
                                                }
                                            }
                                        });


                                        // Shared by the button and the image. The message goes
                                        // into the history before the action runs, so a splash
                                        // without the unlimited flag is not picked again.
                                        View.OnClickListener flashListener = new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    //To Avoid Repeat of Splash Dialog
                                                    try {
                                                        // History is " | "-separated text: clicking
                                                        // "Recipes" with history "empty | Sale" makes it
                                                        // "empty | Sale | Recipes". Checks use contains, so
                                                        // a message that is a substring of an earlier one
                                                        // also counts as seen.
                                                        prefs.edit().putString("messageSplash", prefs.getString("messageSplash", "empty") + " | " + message).apply();

                                                    } catch (Exception o) {
                                                        o.printStackTrace();
                                                    }
                                                    try {
                                                        AppConfig.trackEvent("Splash dialog clicked", message, "AppVersion: " + appHelper.versionName, false);
                                                    } catch (Exception y) {
                                                        y.printStackTrace();
                                                    }

                                                    if (type != null
                                                            && !type.equals("null")
                                                            && !type.isEmpty()
                                                    ) {
                                                        // Type comparisons ignore case, so "URL" and "url"
                                                        // behave the same.
                                                        if (type.toLowerCase().equals("display")) {
                                                            try {
                                                                splashDialog.cancel();
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                        } else if (type.toLowerCase().equals("url")) {
                                                            // App-link targets stay in the app through
                                                            // handleDeepLink; other non-empty URLs go to any
                                                            // ACTION_VIEW handler, and the dialog closes in both
                                                            // cases.
                                                            if (url != null && url.contains("applinks.example")) {
                                                                handleDeepLink(url, "", MainActivity.this);
                                                            } else if (url != null && !url.isEmpty()) {
                                                                try {
                                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                                    intent.setData(Uri.parse(url));
                                                                    startActivity(intent);
                                                                } catch (Exception h) {
                                                                    h.printStackTrace();
                                                                }
                                                            }
                                                            splashDialog.cancel();
                                                        } else if (type.toLowerCase().equals("inapp")) {
                                                            if (fragment != null && !fragment.isEmpty()) {
                                                                // The fragment field may use another custom scheme;
                                                                // it is rewritten to the app-link host, and only
                                                                // app-link targets are routed, while other fragments
                                                                // just close the dialog.
                                                                if (fragment.contains("instacam://app")) {
                                                                    fragment = fragment.replace("instacam://app", "applinks.example");
                                                                }
                                                                if (fragment.contains("applinks.example")) {
                                                                    handleDeepLink(fragment, "", MainActivity.this);
                                                                }
                                                                try {
                                                                    splashDialog.cancel();
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }

                                                            } else {
                                                                try {
                                                                    splashDialog.cancel();
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }

                                                            }
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        };

                                        flashButton.setOnClickListener(flashListener);
                                        imageFlash.setOnClickListener(flashListener);

                                    } catch (Exception v) {
                                        Log.e("splash_url", "resourse error: " + v.getMessage());
                                        v.printStackTrace();
                                    }

                                }
                            } catch (Exception o) {
                                Log.e("splash_url", "resourse error: " + o.getMessage());
                                o.printStackTrace();
                            }

                        } catch (Exception p) {
                            p.printStackTrace();
                        }

                    }
                });
            } catch (Exception w) {
                w.printStackTrace();
            }


        }
    }


    /**
     * Releases AppConfig's ad helper and resets TileListFragment.sharedCounter to 1 before
     * destruction; each step has its own try, so a missing appHelper does not stop
     * super.onDestroy.
     */
    @Override
    protected void onDestroy() {

        try {
            appHelper.adHelper.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            TileListFragment.sharedCounter = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }


        super.onDestroy();
    }

    /**
     * Marks the activity paused and dismisses a visible splash; a dismissed splash is not shown
     * again by onResume and can return only through a new SplashTask.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            paused = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (splashDialog != null) {
                if (splashDialog.isShowing()) {
                    splashDialog.dismiss();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * showPremium is a one-shot request: it is cleared before the premium page opens, so it fires
     * once. The update check resumes only when onCreate created updateManager on this launch.
     */
    @Override
    protected void onResume() {

        try {
            if (prefs.getBoolean("showPremium", false)) {
                prefs.edit().putBoolean("showPremium", false).apply();
                openPremiumPage(AppConfig.premiumProductId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            paused = false;


        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();

        try {

            if (updateManager != null) {
                MainActivity mainActivity = this;
                updateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> mainActivity.handleUpdateResume(appUpdateInfo));


            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Loads Roboto-Regular.ttf from assets on each call; nothing is cached.
     */
    public Typeface getRobotoTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
    }


    /**
     * Connects the bottom bar to the host fragment's NavController, so tab taps navigate and the
     * selected item follows navigation changes.
     */
    public void setupNavigation() {

        try {
            NavHostFragment navHostFragment = ((NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment));
            NavController navController = navHostFragment.getNavController();
            NavigationUI.setupWithNavController(bottomNav, navController);
        } catch (Exception p) {
            p.printStackTrace();
        }

    }


    /**
     * Non-cancelable exit confirmation. Exit calls finishAffinity, closing this activity and those
     * below it in the task with the same affinity; if that throws, only this activity finishes.
     * Cancel just closes the dialog.
     */
    public void confirmExit() {

        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
            alertDialog.setCancelable(false)
                    .setMessage(R.string.sure_to_exit)
                    .setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                finishAffinity();
                            } catch (Exception e) {
                                finish();
                                e.printStackTrace();
                            }

                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.cancel();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
            AlertDialog alert1 = alertDialog.create();
            alert1.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the loaded interstitial and returns true; with no ad loaded it starts a load for a
     * later slot and returns false, and premium users always get false. openVideoFragment uses
     * false to open its screen directly.
     */
    public boolean showInterstitialIfReady() {
        if (!AppConfig.premium) {
            try {
                if (interstitialAd != null) {
                    interstitialAd.show(this);
                    return true;
                }
                // Starting a load here means a later slot may find an ad ready even though none
                // was ready this time.
                loadInterstitial();
                return false;
            } catch (Exception u) {
                u.printStackTrace();
                return false;
            }
        }
        return false;
    }


}
