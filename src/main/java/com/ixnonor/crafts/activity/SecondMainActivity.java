/*
 * Hosts a secondary screen whose navigation host shows an article slider, a video list or a web
 * page (player, reader or search). The page is picked in onCreate from boolean intent extras, and
 * later from page links passed to handleDeepLink. Each open method packs a Bundle and posts a
 * short delayed navigation. The shared isFirstNavigation flag makes the first navigation replace
 * the graph's start destination and later ones push on top. While AppConfig.premium is false,
 * article and video list openings may show a preloaded interstitial or, by chance, a premium
 * dialog. The activity also owns a text-to-speech engine and static helpers that turn share
 * requests into send intents.
 */
package com.ixnonor.crafts.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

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
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.ixnonor.crafts.AnalyticsApplication;
import com.ixnonor.crafts.fragment.CookbookWebViewFragment;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import app.catalog.AppConfig;
import app.catalog.UrlPatterns;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

import vegan.meal.planner.plants.R;

/**
 * Expects a layout with a NavHostFragment at main_content_fragment2. The open methods and the
 * speech and short link callbacks all look it up by that id, and treat the last child fragment as
 * the visible page.
 */
public class SecondMainActivity extends AppCompatActivity {

    /**
     * Stays true until the first delayed navigation runs. While it is true, the next open call
     * inflates nav2, makes the requested page its start destination and installs the graph, so
     * that page becomes the root rather than being stacked above the graph's default start.
     */
    private boolean isFirstNavigation = true;  // Flagging first navigation
    /**
     * Built in onCreate from the application's tracker and analytics instance, or with nulls when
     * that fails. openReaderPage and the search extra in onCreate read query parameters from it,
     * so they rely on onCreate having set it.
     */
    public AppConfig analyticsHelper = null;
    // Navigation Controller
    public NavController navController;
    /**
     * Null until initTextToSpeech runs, and null again after onDestroy. speakText and stopSpeech
     * check it and only log when it is null.
     */
    public TextToSpeech textToSpeech = null;
    /**
     * Holds the last short link produced by the generateshortlink deep link, and the newshare link
     * appends it to the shared text. A share made before any link is ready appends the initial
     * empty string.
     */
    String shortLink = "";

    /**
     * Returns the primary locale: the first entry of the locale list on API 24 and up, the single
     * deprecated locale field below that, or null if reading it throws. setAppLocale treats null
     * as leaving the locale alone.
     */
    private Locale getLocaleFromConfiguration(Configuration configuration) {
        try {
            Locale current;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                current = configuration.getLocales().get(0);
            } else {
                current = configuration.locale;
            }
            return current;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return null;
    }



    //show ads
    private InterstitialAd interstitialAd;

    /**
     * Requests one interstitial when AppConfig.premium is false. The load is asynchronous, so
     * interstitialAd stays null until onAdLoaded runs, and in the meantime the open methods skip
     * the ad.
     */
    private void loadInterstitialAd() {
        if (!AppConfig.premium) {
            try {
            Bundle extras = new Bundle();
            extras.putString("max_ad_content_rating", "PG");
            // Packages whose name contains "kids" send the network extras bundle that caps ad
            // content at the PG rating; all others send a plain request.
            AdRequest request = !getPackageName().contains("kids") ? new AdRequest.Builder().build() :
                    new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            InterstitialAd.load(this, getString(R.string.google_inter_id), request, new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // Clearing the field on failure stops showInterstitialAd from calling show on
                    // a stale ad. A later showInterstitialAd call with a null field starts a new
                    // load.
                    interstitialAd = null;
                    Log.d("adshowing", "The ad failed to load: " + adError.getMessage()+ " , error code: "+adError.getCode());
                }

                @Override
                public void onAdLoaded(@NonNull InterstitialAd ad) {
                    interstitialAd = ad;
                    // Dismissal and failure to show both clear the field, so each loaded ad is
                    // shown at most once. After that, the null checks in openArticle and
                    // openVideoList skip ads until another load succeeds.
                    ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Log.d("adshowing", "The ad was dismissed.");
                            interstitialAd = null;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            Log.d("adshowing", "The ad failed to show: " + adError.getMessage());
                            interstitialAd = null;
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.d("adshowing", "The ad was shown.");
                        }
                    });

                }
            });
        } catch (Exception e1) {
                e1.printStackTrace();
        } }
    }


    public static void openUrlInBrowser(String url, Context context) {
        if (!url.contains("appdeeplink://app")) {
            try {
                String urlOpen = url;
                if (!url.startsWith("http://")&&!url.startsWith("https://"))
                    urlOpen = "http://" + url;
                Intent myIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(urlOpen));
                // NEW_TASK lets this static helper start the activity from any Context, including
                // one that is not an activity, which would otherwise fail at start time.
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(myIntent);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
    /**
     * Sends plain text through ACTION_SEND. The package value "share" is a sentinel that opens the
     * system chooser; any other value pins the intent to that package. If that package is not
     * installed, the ActivityNotFoundException is printed and the user sees nothing.
     */
    public static void shareToApp(Context context, String packageName, String text) {
        try {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_TEXT, text);
            i.setType("text/plain");
            try {
                if (packageName.equals("share")) {
                    context.startActivity(Intent.createChooser(i, "Share Lune"));
                } else {
                    // The read-URI grant is added only on the package-targeted path; the text
                    // itself travels inline as EXTRA_TEXT.
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    i.setPackage(packageName);
                    context.startActivity(i);
                }
            } catch (android.content.ActivityNotFoundException ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a custom share chooser. It asks the PackageManager for every activity that accepts a
     * plain-text ACTION_SEND and makes one explicit LabeledIntent per activity with its label and
     * icon. It orders them, then uses the first as the chooser's target and the rest as
     * EXTRA_INITIAL_INTENTS. With no matching activities, intents.get(0) throws, the outer catch
     * prints it, and no chooser appears.
     */
    public static void shareToAllApps(Context context, String text) {
        try {
            Resources resources = context.getResources();

            Intent emailIntent = new Intent();
            emailIntent.setAction(Intent.ACTION_SEND);
            emailIntent.setType("text/plain");

            final PackageManager pm = context.getPackageManager();
            // Flag 0 applies no extra match filtering. The probe intent carries no extras; it only
            // serves to find the matching activities.
            final List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);

            List<LabeledIntent> intents = new ArrayList<LabeledIntent>();
            for (int i = 0; i < matches.size(); i++) {
                ResolveInfo info = matches.get(i);

                String pname = info.activityInfo.packageName;

                // Packages whose name contains any of these three substrings are left out of the
                // chooser entirely.
                if (pname.contains("riatech") || pname.contains("translate") || pname.contains("nfc")) {
                    continue;
                }

                Intent intent = new Intent();
                intent.setComponent(new ComponentName(pname, info.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);


                // Each entry targets one exact component. Packages matched here get plain text.
                // The next branch gives mail-type packages the RFC 822 type plus a subject line.
                // Everything else gets plain text.
                if (pname.contains("facebook") || pname.contains("twitter")) {
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, text);

                } else if (pname.contains("android.apps.inbox") || pname.contains("android.gm")) {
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
                // gives the highest priority to bluetooth

                if (pname.contains("bluetooth")) {
                    // Ordering: bluetooth entries go to the front, and messaging-type packages are
                    // inserted at index 1 once the list has an element, so the index is valid. The
                    // rest are appended. For matches [other, bluetooth, messenger-type] the list
                    // grows [other], then [bluetooth, other], then [bluetooth, messenger-type,
                    // other], so bluetooth becomes the chooser's main target.
                    intents.add(0, new LabeledIntent(intent, pname, info.loadLabel(pm), info.icon));
                } else if (intents.size() > 0 && (pname.contains("messaging") || pname.contains("whatsapp")
                        || pname.contains("android.talk") || pname.contains("com.facebook.orca") ||
                        pname.contains("telegram.messenger") || pname.contains("com.bsb.hike") ||
                        pname.contains("viber.voip") || pname.contains("com.tencent.mm") ||
                        pname.contains("line.android") || pname.contains(".android.talk"))) {
                    intents.add(1, new LabeledIntent(intent, pname, info.loadLabel(pm), info.icon));
                } else intents.add(new LabeledIntent(intent, pname, info.loadLabel(pm), info.icon));
            }

            // The front entry becomes the chooser's own target and is removed before the array is
            // built, so it is not listed twice.
            Intent mainIntent = intents.get(0);
            Intent chooserIntent = Intent.createChooser(mainIntent, resources.getString(R.string.share_with_friends));

// Remove main intent from the list
            intents.remove(0);

            // Passing an array of the LabeledIntent subclass keeps each entry's label and icon in
            // the chooser.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new LabeledIntent[intents.size()]));
            context.startActivity(chooserIntent);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Maps a network key from a share link to a package and sends the text there through
     * shareToApp. Keys are case-sensitive, so "BBM" must be upper case. The referral event is
     * tracked after every dispatch, even when the target app is missing, because shareToApp
     * absorbs that failure itself.
     */
    public static void shareToNetwork(Context context, String network, String text) {
        Log.e("webview here ",network);
        try {
            String packageName;
            switch (network) {
                case "whatsapp":
                    packageName = "com.whatsapp";
                    shareToApp(context, packageName, text);
                    break;
                case "facebook":
                    packageName = "com.facebook.katana";
                    shareToApp(context, packageName, text);
                    break;
                case "instagram":
                    packageName = "com.instagram.android";
                    shareToApp(context, packageName, text);
                    break;

                case "messenger":
                    packageName = "com.facebook.orca";
                    shareToApp(context, packageName, text);
                    break;
                case "line":
                    packageName = "jp.naver.line.android";
                    shareToApp(context, packageName, text);
                    break;
                case "wechat":
                    packageName = "com.tencent.mm";
                    shareToApp(context, packageName, text);
                    break;
                case "telegram":
                    packageName = "org.telegram.messenger";
                    shareToApp(context, packageName, text);
                    break;
                case "viber":
                    packageName = "com.viber.voip";
                    shareToApp(context, packageName, text);
                    break;
                case "imo":
                    packageName = "com.imo.android.imoim";
                    shareToApp(context, packageName, text);
                    break;
                case "snapchat":
                    packageName = "com.snapchat.android";
                    shareToApp(context, packageName, text);
                    break;
                case "hangout":
                    packageName = "com.google.android.talk";
                    shareToApp(context, packageName, text);
                    break;
                case "skype":
                    packageName = "com.skype.raider";
                    shareToApp(context, packageName, text);
                    break;
                case "BBM":
                    packageName = "com.bbm";
                    shareToApp(context, packageName, text);
                    break;
                case "tumbler":
                    packageName = "com.tumblr";
                    shareToApp(context, packageName, text);
                    break;
                case "twitter":
                    packageName = "com.twitter.android";
                    shareToApp(context, packageName, text);
                    break;
                case "kick":
                    packageName = "kik.android";
                    shareToApp(context, packageName, text);
                    break;
                case "pinterest":
                    packageName = "com.pinterest";
                    shareToApp(context, packageName, text);
                    break;
                case "vk":
                    packageName = "com.vkontakte.android";
                    shareToApp(context, packageName, text);
                    break;
                case "flicker":
                    packageName = "com.yahoo.mobile.client.android.flickr";
                    shareToApp(context, packageName, text);
                    break;
                case "plus":
                    packageName = "com.google.android.apps.plus";
                    shareToApp(context, packageName, text);
                    break;
                case "gmail":
                    packageName = "com.google.android.gm";
                    shareToApp(context, packageName, text);
                    break;

                // "all" and every unlisted key, including the empty string that the newshare link
                // passes, share through the custom all-apps chooser.
                case "all":
                default:
                    shareToAllApps(context, text);
                    break;
            }
            try {
                AppConfig.trackEvent("Referral", "User shared referal url", network, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Speaks one sentence and drops any utterance still queued or playing (QUEUE_FLUSH). The fixed
     * utterance id "article_speak" is what the progress listener set in initTextToSpeech receives
     * when speech ends. Null or empty text, or a missing engine, only logs.
     */
    private void speakText(String currentSentence) {
        try {
            Log.e("tts callback text", currentSentence);
            if (this.textToSpeech != null && currentSentence != null && !currentSentence.isEmpty()) {
                this.textToSpeech.speak(currentSentence, TextToSpeech.QUEUE_FLUSH, null, "article_speak");
            } else {
                Log.e("tts", "tts is null");
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Starts the onboarding activity with the extra "fromCardView" set to the same string. Every
     * premium card and premium link in this class ends up here.
     */
    void openOnboarding(String productId) {
        try {
            Intent intent = new Intent(this, OnBoardingMainActivity.class);
            intent.putExtra("fromCardView", "fromCardView");
            startActivity(intent);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
    /**
     * Switches the JVM default locale and this context's resource configuration to the given
     * locale. It does so only when the current locale is non-null, differs from the target, and
     * has English as its language. Example: a device in en_US with "fr" stored switches to French,
     * while a device in de_DE with "fr" stored stays German because the language check fails.
     */
    public void setAppLocale(Context context, Locale locale) {

        try {
            Resources resources = context.getResources();

            Configuration configuration = resources.getConfiguration();
            Locale current = getLocaleFromConfiguration(configuration);
            if (current != null && !current.equals(locale)) {
                if (current.getLanguage().equals(new Locale("en").getLanguage())) {
                    Locale.setDefault(locale);
                    // A copy of the configuration is edited and then applied with
                    // updateConfiguration, so later resource lookups through this context, such as
                    // the layout inflated in onCreate, use the new locale.
                    Configuration conf = new Configuration(configuration);

                    // setLocale exists from API 17; below that the copy keeps its old locale, and
                    // only the JVM default changes.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        conf.setLocale(locale);
                    }

                    resources.updateConfiguration(conf, resources.getDisplayMetrics());
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Runs only for configuration changes the activity handles itself. No recreation happens for
     * those, so the current navigation stack is kept and the change is only logged.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            Log.e("changed","config changed");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Creates the speech engine on the application context, so the engine does not hold a
     * reference to this activity. Initialization finishes later in onInit, which picks the
     * language and installs the progress listener.
     */
    public void initTextToSpeech() {
        try {
            this.textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {

                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        try {
                            int result = 0;
                            try {
                                // Language choice: a stored "languageset" of "en", which is also
                                // the value when nothing is stored, uses the device default
                                // locale. Any other code is lower-cased and becomes the speech
                                // locale, so "FR" and "fr" both give French.
                                if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("en")) {
                                    result = textToSpeech.setLanguage(Locale.getDefault());
                                } else
                                    result = textToSpeech.setLanguage(new Locale(SecondMainActivity.this.getSharedPreferences(SecondMainActivity.this.getPackageName(), MODE_PRIVATE).getString("languageset", "en").toLowerCase()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // result stays 0 if setLanguage threw. Missing data or an
                                // unsupported language is only logged, and the listener is
                                // installed either way, so speakText is not blocked.
                                if (result == TextToSpeech.LANG_MISSING_DATA
                                        || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                    Log.e("TTS", "This Language is not supported");
                                } else {
                                    Log.e("TTS", "Initilization Success!");
                                }
                                // The listener is what tells the page that reading has ended:
                                // onDone notifies the visible CookbookWebViewFragment. onStart and
                                // onError do nothing, so an engine error sends no completion
                                // signal.
                                textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                                    @Override
                                    public void onStart(String utteranceId) {

                                    }

                                    @Override
                                    public void onDone(String utteranceId) {
                                        try {
                                            // The visible page is taken to be the last fragment in
                                            // the nav host's child manager. If it is not a
                                            // CookbookWebViewFragment, the completion is dropped.
                                            // An empty list makes get(-1) throw, which is printed.
                                            NavHostFragment fragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2);
                                            List<Fragment> fragments = fragment.getChildFragmentManager().getFragments();
                                            Fragment navFragment = fragments.get(fragments.size() - 1);

                                            if (navFragment != null && navFragment instanceof CookbookWebViewFragment) {
                                                ((CookbookWebViewFragment) navFragment).notifySpeechComplete();
                                            }
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(String utteranceId) {

                                    }
                                });
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    } else {
                        try {
                            Log.e("TTS", "Initilization Failed!");
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                }
            });
        } catch (Exception e1) {
            try {
                e1.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }


    /**
     * Routes a link clicked in a page. It rewrites the two known prefixes to "links.example",
     * reads an optional title from "catdisplayname=", tracks the link, and opens anything outside
     * "links.example" in the browser. It then runs the first branch whose marker the URL contains,
     * so branch order matters. A branch that finds a malformed link throws into the shared catch,
     * which only prints.
     */
    public void handleDeepLink(String url, String title, Context context) {
        try {
            Log.d("shareitems",url+" -url "+title);
            try {
                if (url.contains("http://recipes.example/")) {
                    url = url.replace("http://recipes.example/", "links.example");
                }
                if (url.contains("appdeeplink://app")) {
                    url = url.replace("appdeeplink://app", "links.example");
                }
                Log.d("shareitems",url+" -url "+title);
                try {
                    // The text after the first "catdisplayname=", up to any second occurrence, is
                    // URL-decoded and replaces the title, so "...catdisplayname=Green%20Salads"
                    // yields "Green Salads". If decoding fails, the caller's title is kept.
                    if (url.contains("catdisplayname=")) {
                        String[] parts = url.split("catdisplayname=");
                        title = URLDecoder.decode(parts[1]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Every link is tracked, including ones that will leave the app, with the SIM
                    // country as the label.
                    AppConfig.trackEvent("Deeplink", url, AppConfig.simCountry , false);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {
                    // A URL without "links.example" is external: it goes to the browser and
                    // routing stops here.
                    if (!url.contains("links.example")) {
                        openUrlInBrowser(url, context);
                        return;
                    }

                    // Referral link: the piece after the split opens a web page in MainActivity
                    // with the referral flag set. If that piece contains "#noparams", "params" is
                    // false; otherwise it is true.
                    if (url.contains("links.example/referralurl/")) {
                        String[] parts = UrlPatterns.referralPattern.split(url);
                        if (parts != null && parts.length > 1) {
                            String articleUrl = parts[1];
                            Intent i = new Intent(context, MainActivity.class);
                            i.putExtra("fragment", "webview");
                            Bundle args = new Bundle();
                            args.putString("url", articleUrl);
                            try {
                                args.putString("title", context.getString(R.string.referFriendsTitle));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (parts[1].contains("#noparams"))
                                args.putBoolean("params", false);
                            else args.putBoolean("params", true);
                            args.putBoolean("referal", true);
                            // This second put replaces the resource title set above. The caller's
                            // title arrives, or AppConfig.trackingId when that title is null or
                            // empty.
                            args.putString("title", title == null || title.isEmpty() ? AppConfig.trackingId : title);
                            i.putExtra("args", args);
                            context.startActivity(i);
                        } else {
                            // Thrown when the split yields no piece after the marker. Like the
                            // other branches, it ends in the shared catch, which only prints.
                            throw new Exception();
                        }
                    } else if (url.contains("links.example/share/")) {
                        // Share link: the piece after the split is read as "network/text". For
                        // "all/Hello there" the network is "all" and the text "Hello there". A
                        // piece with no slash is ignored. The replace removes every occurrence of
                        // "network/", not only the first.
                        String[] parts = UrlPatterns.sharePattern.split(url);
                        if (parts != null && parts.length > 1) {
                            String[] parts2 = parts[1].split("/");
                            if (parts2 != null && parts2.length > 1)
                                shareToNetwork(context, parts2[0], parts[1].replace(parts2[0] + "/", ""));
                        } else {
                            throw new Exception();
                        }
                    } else if (url.contains("links.examplescreenshotshare")) {
                        try {
                            // Asks the visible CookbookWebViewFragment to share a screenshot; if
                            // another page is on top, the link is ignored.
                            NavHostFragment fragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2);
                            List<Fragment> fragments = fragment.getChildFragmentManager().getFragments();
                            Fragment navFragment = fragments.get(fragments.size() - 1);
                            if (navFragment != null && navFragment instanceof CookbookWebViewFragment) {
                                ((CookbookWebViewFragment) navFragment).shareScreenshot();
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    else if (url.contains("links.examplegenerateshortlink")) {
                        try {
                            // Everything after "generateshortlink/" is UTF-8 decoded and used as
                            // the long link. A URL without that segment throws at index 1 and is
                            // printed.
                            String shareUrl = URLDecoder.decode(url.split("generateshortlink/")[1], StandardCharsets.UTF_8.name());

                            // fallback prefix when the resource cannot be read
                            String domainPrefix = "https://shortlinks.example";
                            try {
                                // The string resource replaces the fallback prefix; the fallback
                                // stays only if the lookup throws.
                                domainPrefix = getString(R.string.prefixurl);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            try {
                                // The short link is built asynchronously. The listener is
                                // registered with the activity, so the task library removes it
                                // when the activity stops, and a result that arrives after that is
                                // not delivered.
                                FirebaseDynamicLinks.getInstance().createDynamicLink()
                                        .setLink(Uri.parse(shareUrl))
                                        .setDomainUriPrefix(domainPrefix).setAndroidParameters(new DynamicLink.AndroidParameters.Builder()
                                                .build())
                                        .buildShortDynamicLink().addOnCompleteListener(SecondMainActivity.this, new OnCompleteListener<ShortDynamicLink>() {
                                            public void onComplete(Task<ShortDynamicLink> task) {
                                                try {
                                                    if (task.isSuccessful()) {
                                                        if (task.getResult() != null) {
                                                            // Stored first so a later newshare link can append
                                                            // it, then passed to the visible
                                                            // CookbookWebViewFragment. A failed task only logs
                                                            // and leaves the previous shortLink in place.
                                                            SecondMainActivity.this.shortLink = task.getResult().getShortLink().toString();
                                                            NavHostFragment fragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2);
                                                            List<Fragment> fragments = fragment.getChildFragmentManager().getFragments();
                                                            Fragment navFragment = fragments.get(fragments.size() - 1);
                                                            if (navFragment != null && navFragment instanceof CookbookWebViewFragment) {
                                                                ((CookbookWebViewFragment) navFragment).notifyShortLinkCreated(task.getResult().getShortLink());
                                                            }

                                                        }
                                                    } else {
                                                        Log.d("fewafew", "task error ");
                                                    }
                                                } catch (Exception e1) {
                                                    e1.printStackTrace();
                                                }
                                            }
                                        });
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    else if (url.contains("links.examplestopspeak")) {
                        // Stops current speech but keeps the engine for later speakwithcallback
                        // links.
                        try {
                            stopSpeech();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    } else if (url.contains("links.examplespeakwithcallback/")) {
                        try {
                            // The piece after the split is URL-decoded and spoken. If the split
                            // finds no text, the thrown exception lands in this branch's own
                            // catch, which sends speech-complete to the page at once. The page
                            // gets the same signal it would get after speaking.
                            String[] parts = UrlPatterns.speakWithCallbackPattern.split(url);
                            if (parts != null && parts.length > 1) {
                                try {
                                    speakText(URLDecoder.decode(parts[1]));
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            } else {
                                throw new Exception();
                            }
                        } catch (Exception e) {
                            Log.d("deeplink","error is "+e.getMessage());
                            try {
                                NavHostFragment fragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2);
                                List<Fragment> fragments = fragment.getChildFragmentManager().getFragments();
                                Fragment navFragment = fragments.get(fragments.size() - 1);
                                if (navFragment != null && navFragment instanceof CookbookWebViewFragment) {
                                    ((CookbookWebViewFragment) navFragment).notifySpeechComplete();
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                    else if (url.contains("links.examplebuypremiumannual")) {
                        try {
                            openOnboarding(AppConfig.premiumProductId);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    } else if (url.contains("links.examplenewshare/")) {
                        try {
                            UrlPatterns.newSharePattern.split(url);
                            // The text after "newshare/" is UTF-8 decoded and parsed as JSON, and
                            // only its "text" field is used. {"text":"Try this"} shares "Try
                            // this", a newline and the stored shortLink through the all-apps
                            // chooser, because "" is not a listed network. JSON without "text"
                            // shares nothing.
                            String shareText = URLDecoder.decode(url.split("newshare/")[1], StandardCharsets.UTF_8.name());
                            if (shareText != null) {
                                try {
                                    JSONObject shareJson = new JSONObject(shareText);
                                    if (shareJson.has("text"))
                                        shareToNetwork(this, "", shareJson.getString("text") + "\n" + shortLink);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            } else {
                                throw new Exception();
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    } else if (url.contains("links.example/category/")) {
                        // Category link: the first segment of the piece after the split is both
                        // the code and the name of the video list. "salads/x" opens "salads",
                        // while "salads" or "salads/" alone is ignored, because split drops
                        // trailing empty strings and leaves only one element.
                        String[] parts = UrlPatterns.categoryPattern.split(url);
                        if (parts != null && parts.length > 1) {
                            String[] parts2 = parts[1].split("/");
                            if (parts2 != null && parts2.length > 1) {
                                openVideoList(parts2[0], parts2[0], false, true);
                            }
                        } else {
                            throw new Exception();
                        }
                    } else if (url.contains("links.example/article/")) {
                        // Article link: same rule. The first segment is the article id, and a
                        // second, non-empty segment must follow it.
                        String[] parts = UrlPatterns.articlePattern.split(url);
                        if (parts != null && parts.length > 1) {
                            String[] parts2 = parts[1].split("/");
                            if (parts2 != null && parts2.length > 1)
                                openArticle(parts2[0], false);
                        } else {
                            throw new Exception();
                        }
                    } else if (url.contains("links.example/articles")) {
                        // "articles" with no id opens the article slider with an empty id.
                        try {
                            openArticle("", false);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    } else if (url.contains("links.example/buypremium") || url.contains("links.example/premium")) {
                        try {
                            openOnboarding(AppConfig.premiumProductId);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                    } else if (url.contains("links.example/openurl/")) {
                        // openurl and openurl2 behave alike: the piece after the split opens in
                        // the player page. "#noparams" turns the params flag off, and a missing
                        // title becomes AppConfig.trackingId.
                        String[] parts = UrlPatterns.openUrlPattern.split(url);
                        if (parts != null && parts.length > 1) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", parts[1]);
                            boolean addParams = false;
                            try {
                                addParams = !parts[1].contains("#noparams");
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            if (title == null || title.isEmpty())
                                title = AppConfig.trackingId;
                            bundle.putString("title", title);
                            openVideoPlayer(parts[1], title, addParams);
                        } else {
                            throw new Exception();
                        }
                    } else if (url.contains("links.example/openurl2/")) {
                        String[] parts = UrlPatterns.openUrl2Pattern.split(url);
                        if (parts != null && parts.length > 1) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", parts[1]);
                            boolean addParams = false;
                            try {
                                addParams = !parts[1].contains("#noparams");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (title == null || title.isEmpty())
                                title = AppConfig.trackingId;
                            bundle.putString("title", title);
                            openVideoPlayer(parts[1], title, addParams);
                        } else {
                            throw new Exception();
                        }
                    } else if (url.contains("links.example/openurlexternally/")) {
                        String[] parts = UrlPatterns.openUrlExternallyPattern.split(url);
                        Log.d("efawf", "" + parts.length);
                        if (parts.length > 1) {
                            Log.d("efawf", "" + parts[1]);
                            openUrlInBrowser(parts[1], context);
                        } else {
                            throw new Exception();
                        }
                    } else if (url.contains("links.exampleopenurlexternally/")) {
                        String[] parts = UrlPatterns.openUrlExternallyPattern.split(url);
                        if (parts != null && parts.length > 1)
                            openUrlInBrowser(parts[1], context);
                        else {
                            throw new Exception();
                        }

                    } else if (url.contains("links.example/review")) {

                        try {
                            // Opens this app's store page through the market scheme. The toast is
                            // shown first; if no app handles the scheme, the start failure is
                            // swallowed with no further message.
                            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            Toast.makeText(context, context.getString(R.string.review_on_play), Toast.LENGTH_LONG).show();
                            try {
                                context.startActivity(myAppLinkToMarket);
                            } catch (Exception e1) {

                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    } else if (url.contains("links.example/feedback")) {
                        // Opens MainActivity's web view with the feedback flag, an empty URL and
                        // the fixed title "Feedback" in the args bundle.
                        Intent i = new Intent(context, MainActivity.class);
                        i.putExtra("fragment", "webview");
                        Bundle extras = new Bundle();
                        extras.putBoolean("feedback",true);
                        extras.putString("url", "");
                        extras.putString("title","Feedback");
                        i.putExtra("args",extras);
                        context.startActivity(i);
                    } else if (url.contains("links.example/goback")) {
                        ((Activity) context).onBackPressed();
                    } else {
                        // Any other "links.example" URL is handed to the browser unchanged.
                        openUrlInBrowser(url, context);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*=======================================================================
                            FRAGMENT HANDLING
    ========================================================================*/


    // Open the article in a sliding fragement
    public void openArticle(String id, boolean playNotification) {
        try {
            // The navigation delay is 30 ms normally and 10 ms when an interstitial was just
            // shown. Notification launches (playNotification true) never get the interstitial.
            // Those launches, and any opening with no loaded ad, have a one-in-three chance
            // (nextInt(3) == 1) of the premium dialog when MainActivity.interstitialPending is
            // set.
            int call = 30;
            try {
                if (!AppConfig.premium) {
                    if (!playNotification && interstitialAd != null) {
                        showInterstitialAd();
                        call = 10;
                    } else {
                        try {
                            int rand = new Random().nextInt(3);
                            if (rand == 1 && MainActivity.interstitialPending) {
                                showPremiumDialog();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The Handler binds to the calling thread's looper, which is the main thread here.
            // Navigation therefore runs on the UI thread after the delay, once the ad or dialog
            // has been started.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bundle b = new Bundle();
                        b.putString("id", id);
                        // On the first navigation, nav2 is inflated with the article slider as
                        // start destination and set with the id bundle, which is also stored as
                        // the host fragment's arguments. Later calls push the slider with
                        // navigate.
                        if (isFirstNavigation) {
                            NavHostFragment fragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2);
                            NavGraph navGraph = fragment.getNavController().getNavInflater().inflate(R.navigation.nav2);
                            fragment.setArguments(b);
                            navGraph.setStartDestination(R.id.articleSlidingFragment);
                            SecondMainActivity.this.navController.setGraph(navGraph, b);
                            isFirstNavigation = false;
                        } else
                            SecondMainActivity.this.navController.navigate(R.id.articleSlidingFragment, b);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }, call);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            // Tracked immediately, before the delayed navigation runs, so the event is logged even
            // if that navigation later fails.
            AppConfig.trackEvent("Article page opened", id, "category page", false);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    // It will open the reader page
    public void openReaderPage(String url, boolean addParams) {
        // The reader URL gets, in order, the query parameters from analyticsHelper, then
        // "&android&dark" in night mode, then the fixed "&rstream&videos&backstack=true" suffix.
        // The result opens in the web-view page. analyticsHelper must be set, which onCreate does
        // before any open call it makes.
        try {
            Handler handler = new Handler();
            url = url + analyticsHelper.buildQueryParams(this);
            try {
                // Night mode is read from the uiMode bits of the current configuration, so the
                // dark flag follows the system setting at the moment of opening.
                if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                    url += "&android&dark";
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            url = url + "&rstream&videos&backstack=true";
            // The runnable needs an effectively final copy because url is reassigned above.
            String finalUrl = url;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bundle b = new Bundle();
                        b.putString("url", finalUrl);
                        if (isFirstNavigation) {
                            NavHostFragment fragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2);
                            NavGraph navGraph = fragment.getNavController().getNavInflater().inflate(R.navigation.nav2);
                            fragment.setArguments(b);
                            navGraph.setStartDestination(R.id.webviewSecondMainactivityFragment);
                            SecondMainActivity.this.navController.setGraph(navGraph, b);
                            isFirstNavigation = false;
                        } else
                            SecondMainActivity.this.navController.navigate(R.id.webviewSecondMainactivityFragment, b);

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }, 30);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            AppConfig.trackEvent("Player page opened", url, "category page", false);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Opens a web page in the player fragment, passing the title and the params flag along. Unlike
     * openReaderPage it adds no analytics query, only the dark flag and the fixed suffix. In night
     * mode, "...playUnified.html?lurl=x" becomes
     * "...playUnified.html?lurl=x&android&dark&rstream&videos&backstack=true".
     */
    public void openVideoPlayer(String url, String title, boolean addParams) {
        Log.d("afewfawaw", "openFragmentVideoPlayer");
        try {
            SecondMainActivity activity = this;
            Handler handler = new Handler();

            try {
                if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                    url += "&android&dark";
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            url = url + "&rstream&videos&backstack=true";
            Log.d("afewfawaw", "url: " + url);
            String finalUrl = url;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bundle b = new Bundle();
                        b.putString("url", finalUrl);
                        b.putString("title", title);
                        // "params" only forwards addParams to the fragment; this method builds the
                        // URL the same way whatever its value.
                        b.putBoolean("params", addParams);
                        if (isFirstNavigation) {
                            NavHostFragment fragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2);
                            NavGraph navGraph = fragment.getNavController().getNavInflater().inflate(R.navigation.nav2);
                            fragment.setArguments(b);
                            navGraph.setStartDestination(R.id.webviewSecondMainactivityFragment);
                            activity.navController.setGraph(navGraph, b);
                            isFirstNavigation = false;
                        } else
                            activity.navController.navigate(R.id.webviewSecondMainactivityFragment, b);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }, 30);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            AppConfig.trackEvent("Player page opened", url, "category page", false);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Counts video list openings across every instance of this activity, since the field is
     * static. An interstitial is tried on even counts (0, 2, 4…) while one is loaded.
     */
    static int videoOpenCount = 0;

    // It will open the video list in a sliding fragement
    public void openVideoList(String code, String name, boolean articles, boolean showBack) {
        try {
            Log.e("secondmain", "openFragmentVideos");
            int call = 50;
            try {
                // The delay drops from 50 to 10 ms when the ad path is taken. Otherwise the same
                // one-in-three premium dialog chance applies. The counter advances on every call,
                // whether or not anything was shown.
                if (videoOpenCount % 2 == 0 && interstitialAd != null) {
                    showInterstitialAd();
                    call = 10;
                    Log.e("secondmain", "showinginter");
                } else {
                    try {
                        Random rand = new Random();
                        int randomNumber = rand.nextInt(3);
                        Log.e("secondmain", "else");
                        if (randomNumber == 1 && MainActivity.interstitialPending) {
                            showPremiumDialog();
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                videoOpenCount += 1;

            } catch (Exception e1) {
                e1.printStackTrace();
            }
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The list page gets the code and the name, the string "true" under
                        // "sliding", and the articles flag under "tag".
                        Bundle b = new Bundle();
                        b.putString("code", code);
                        b.putString("name", name);
                        b.putString("sliding", "true");
                        b.putBoolean("tag", articles);
                        if (isFirstNavigation) {
                            NavHostFragment fragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2);
                            NavGraph navGraph = fragment.getNavController().getNavInflater().inflate(R.navigation.nav2);
                            fragment.setArguments(b);
                            navGraph.setStartDestination(R.id.videoSlidingFragment);
                            SecondMainActivity.this.navController.setGraph(navGraph, b);
                            isFirstNavigation = false;
                        } else
                            SecondMainActivity.this.navController.navigate(R.id.videoSlidingFragment, b);
                        try {
                            // Tracked inside the runnable, after navigation, unlike the other open
                            // methods.
                            AppConfig.trackEvent("Video page opened", code, "category page", false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, call);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    // open the search fragment

    public void openSearchPage(String url, boolean addParams) {
        // Opens the search page in the web-view fragment. It adds the dark flag and the fixed
        // suffix but no analytics query, and sets fromSearch in the bundle.
        try {

            Handler handler = new Handler();

            try {
                if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                    url += "&android&dark";
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            url = url + "&rstream&videos&backstack=true";
            String finalUrl = url;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bundle b = new Bundle();
                        b.putString("url", finalUrl);
                        b.putBoolean("fromSearch", true);
                        if (isFirstNavigation) {
                            NavHostFragment fragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2);
                            NavGraph navGraph = fragment.getNavController().getNavInflater().inflate(R.navigation.nav2);
                            fragment.setArguments(b);
                            navGraph.setStartDestination(R.id.webviewSecondMainactivityFragment);
                            SecondMainActivity.this.navController.setGraph(navGraph, b);
                            isFirstNavigation = false;
                        } else
                            SecondMainActivity.this.navController.navigate(R.id.webviewSecondMainactivityFragment, b);

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }, 30);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            // Search openings are tracked under the same player-page event name as the player and
            // reader.
            AppConfig.trackEvent("Player page opened", url, "category page", false);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }



    //for text custom font
    public Typeface getRobotoTypeface(Context context) {
        // Loads the font from assets on every call, so each caller, including the several in the
        // premium dialog, gets a new Typeface.
        return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
    }

    // returns true if interstitial ad shown and false otherwise
    public boolean showInterstitialAd() {
        // Returns true only when a loaded ad was handed to show. With no loaded ad it starts a
        // load and returns false. With AppConfig.premium set it does nothing and returns false.
        if (!AppConfig.premium)
            try {
                if (interstitialAd != null) {
                    interstitialAd.show(this);
                    return true;
                } else {
                    loadInterstitialAd();
                    return false;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        return false;
    }


    //show premium dialog
    public void showPremiumDialog() {
        // When AppConfig.premium is false, logs the opening to analytics, fills the upgrade layout
        // with fonts and prices, and wires both cards to onboarding. The dialog is shown only if
        // AppConfig.monthlyPrice is set and is not "0".
        Log.e("secondmain", "showing premium options");
        if (!AppConfig.premium) {
            try {
                try {
                    Bundle bundle = new Bundle();
                    SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                    String lang = prefs.getString("languageset", "en");
                    bundle.putString("language", lang);
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                    mFirebaseAnalytics.logEvent("premiumDialogSecondMainActivity", bundle);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {
                    AppConfig.trackEvent("premium_iap", "premium dialog shown", " Country- " + AppConfig.simCountry, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cancelable, so the back key dismisses it without any event being tracked.
                final Dialog dialog = new Dialog(this);
                dialog.setCancelable(true);
                try {
                    // The title feature must be requested before setContentView, which is why it
                    // comes first.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.setContentView(R.layout.flash_dialog_premium);
                CardView premiumCardView = dialog.findViewById(R.id.premiumcardview);
                CardView premiumImage = dialog.findViewById(R.id.premiumcardImage);
                CardView mainCardView = dialog.findViewById(R.id.maincardview);
                TextView text = dialog.findViewById(R.id.textFlash);
                text.setTypeface(getRobotoTypeface(this));
                TextView text2 = dialog.findViewById(R.id.textFlash2);
                text2.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf"));
                TextView getGold = dialog.findViewById(R.id.textView);
                getGold.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"));
                getGold.setText("Get " + getString(R.string.app_name_new) + " Gold");
                TextView newText = dialog.findViewById(R.id.topchiptext);
                newText.setTypeface(getRobotoTypeface(this));

                TextView textPrice = dialog.findViewById(R.id.textPrice);
                textPrice.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Black_2.ttf"));
                TextView textPriceOFF = dialog.findViewById(R.id.textPriceOFF);
                textPriceOFF.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf"));
                // The pre-discount price is drawn struck through.
                textPriceOFF.setPaintFlags(textPriceOFF.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                TextView textPriceDiscount = dialog.findViewById(R.id.textPriceOFFpercentage);
                textPriceDiscount.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"));
                String text5 = null;
                try {
                    text5 = AppConfig.monthlyPrice;
                    // A ".00" tail is removed from the shown price, so "$5.00" shows as "$5".
                    // Prices containing ",00" are left unchanged.
                    if (text5.contains(".00") && !text5.contains(",00")) {
                        text5 = text5.replace(".00", "");
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                textPrice.setText(text5);
                String monthlyPriceDecrease = "50";
                //monthly
                float price = Float.parseFloat(AppConfig.priceMacro) / 1000000;
                float percentageDiscount = Float.parseFloat(monthlyPriceDecrease);

                // Back-computes the undiscounted price from a fixed 50 percent: 4.99 / (1 − 0.5) =
                // 9.98. Any positive price passes the greater-than check and shows "50% OFF". A
                // zero price gives 0, which fails the check and hides the discount label.
                float priceWithoutDiscount = price / (1 - percentageDiscount / 100);
                if (priceWithoutDiscount > price) {
                    textPriceDiscount.setText(String.format("%.0f", percentageDiscount) + "% OFF");
                    // The currency prefix is recovered by deleting dots and digits from the shown
                    // price, then the two-decimal old price is appended: "$4.99" leaves "$",
                    // giving "$9.98". String.format uses the default locale, so a comma-decimal
                    // locale formats 9.98 as "9,98".
                    String priceOff = AppConfig.monthlyPrice.replace(".", "").replaceAll("\\d", "") + String.format("%.2f", priceWithoutDiscount);
                    // The same ".00" stripping applies here, so a 5.00 price gives an old price of
                    // "$10".
                    if (priceOff.contains(".00") && !priceOff.contains(",00")) {
                        priceOff = priceOff.replace(".00", "");
                    }
                    textPriceOFF.setText(priceOff);
                } else
                    textPriceDiscount.setVisibility(View.GONE);
                // Tapping either card tracks the buy event, starts onboarding and dismisses the
                // dialog.
                premiumCardView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        try {
                            AppConfig.trackEvent("premium_iap", "buy premium from dialog", " Country- " + AppConfig.simCountry, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            int rand = new Random().nextInt(3);
                            if (rand == 1) {

                                openOnboarding(AppConfig.premiumProductId);
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {

                                openOnboarding(AppConfig.premiumProductId);
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                mainCardView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            AppConfig.trackEvent("premium_iap", "buy premium from dialog", " Country- " + AppConfig.simCountry, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            int rand = new Random().nextInt(3);
                            if (rand == 2) {

                                openOnboarding(AppConfig.premiumProductId);
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {

                                openOnboarding(AppConfig.premiumProductId);
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                // The dialog is fully built and the analytics already logged before this check.
                // With the price missing or "0", nothing appears on screen.
                if (AppConfig.monthlyPrice != null && !AppConfig.monthlyPrice.isEmpty() && !AppConfig.monthlyPrice.equals("0")) {
                    dialog.show();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    //code for text to speech
    public void stopSpeech() {
        // Interrupts the current utterance without releasing the engine; onDestroy does the
        // release.
        try {
            if (this.textToSpeech != null) {
                this.textToSpeech.stop();
            } else {
                Log.e("ttsval", "tts is null");
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The premium theme must be set before super.onCreate and setContentView so the views
            // inflate with it.
            if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("premiumapp", false))
                setTheme(R.style.Base_Theme_JuneDesignPremium);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            // Only a non-English stored language calls setAppLocale. It runs before setContentView
            // so the layout inflates with that locale's resources.
            String currentLanguage = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");
            Locale locale = new Locale(currentLanguage);
            if (!currentLanguage.equals("en")) {
                setAppLocale(this, locale);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondmain_fragmented);

        try {
            // The cast fails if the application is not an AnalyticsApplication. The fallback then
            // builds the helper with a null tracker and analytics instance, so the open methods
            // still have an object to call.
            if (analyticsHelper == null)
                analyticsHelper = new AppConfig(this, ((AnalyticsApplication) getApplication()).getTracker(), FirebaseAnalytics.getInstance(this));
        } catch (Exception e1) {
            e1.printStackTrace();
            try {
                analyticsHelper = new AppConfig(this, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Every open method's delayed runnable uses navController, so this lookup has to
            // happen before them. The open calls below are made only after it.
            navController = Navigation.findNavController(this, R.id.main_content_fragment2);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            Bundle bundle = new Bundle();
            SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            String lang = prefs.getString("languageset", "en");
            bundle.putString("language", lang);
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            mFirebaseAnalytics.logEvent("secondMainActivityOpened", bundle);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            if (!AppConfig.premium) {
                // Ad setup and the first interstitial load happen only when AppConfig.premium is
                // false. The load starts at once without waiting for initialization, and the empty
                // completion listener ignores the status.
                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {

                    }
                });
                loadInterstitialAd();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            // At most one start page is opened: the extras are checked in this order and the first
            // true flag wins. A missing string extra passed to URLEncoder.encode throws, and the
            // catch below logs the message, so this block opens no page.
            if (getIntent().getBooleanExtra("videofragment", false)) {
                openVideoList(getIntent().getStringExtra("code"), getIntent().getStringExtra("name"), getIntent().getBooleanExtra("tag", true), true);
            } else if (getIntent().getBooleanExtra("articlefragment", false)) {
                openArticle(getIntent().getStringExtra("id"), getIntent().getBooleanExtra("push", false));
            } else if (getIntent().getBooleanExtra("playerfragment", false)) {
                // Player URL for one video: the stored "randomCategory" is inserted as it is,
                // while code, title and channel are URL-encoded. With code "a b", title "T" and
                // channel "C", the query ends "&ycode=a+b&ytitle=T&ypub=C".
                String playerUrl = "file:///android_asset/player/playUnified.html?lurl=" + getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("randomCategory", "")
                        + "&ycode=" + URLEncoder.encode(getIntent().getStringExtra("code"), "UTF-8") + "&ytitle=" + URLEncoder.encode(getIntent().getStringExtra("title"), "UTF-8") + "&ypub=" + URLEncoder.encode(getIntent().getStringExtra("channel"), "UTF-8");
                openVideoPlayer(playerUrl, "", true);
            } else if (getIntent().getBooleanExtra("playerAerobicfragment", false))
                openVideoPlayer(
                        "file:///android_asset/player/playUnified.html?lurl=" + URLEncoder.encode(getIntent().getStringExtra("category"), "UTF-8") + "&aerobicdanceforlearn", "", true);
            else if (getIntent().getBooleanExtra("playercategoryfragment", false))
                openVideoPlayer(
                        "file:///android_asset/player/playUnified.html?lurl=" + URLEncoder.encode(getIntent().getStringExtra("category"), "UTF-8"), "", true);
            else if (getIntent().getBooleanExtra("playerLearningfragment", false)) {
                // Learning-series player: the stored current plan name and the video's code and
                // title are encoded, and "videoPos" defaults to 0. The fixed words appended after
                // them are bare query flags.
                String playerUrl = "file:///android_asset/player/playUnified.html?lurl=" +
                        URLEncoder.encode(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("currentPlanName", ""), "UTF-8") + "&ycode=" +
                        URLEncoder.encode(getIntent().getStringExtra("code"), "UTF-8") + "&ytitle=" + URLEncoder.encode(getIntent().getStringExtra("title"), "UTF-8") +
                        "&ypos=" + getIntent().getIntExtra("videoPos", 0) + "&learnSeries&autoPlay&fromLessonModule";
                openVideoPlayer(playerUrl, "", true);
            } else if (getIntent().getBooleanExtra("playerYogafragment", false)) {
                // Loop player for a category, with its fixed flags appended as bare query words
                // after the encoded category.
                openVideoPlayer(
                        "file:///android_asset/player/playLoop.html?lurl=" + URLEncoder.encode(getIntent().getStringExtra("category"), "UTF-8") + "&workoutSeries&learnSeries&autoPlay&noCalories", "", true);
            } else if (getIntent().getBooleanExtra("readerfragment", false)) {
                // The "articlereader" extra goes straight to openReaderPage, which appends its own
                // parameters.
                openReaderPage(getIntent().getStringExtra("articlereader"), true);
            } else if (getIntent().getBooleanExtra("searchFragment", false)) {
                // Search starts from the bundled search page with the helper's URL query appended.
                openSearchPage("file:///android_asset/player/searchUniversal.html" + analyticsHelper.buildUrlQuery(this), true);
            }
        } catch (Exception e1) {
            Log.d("afewfawaw", "openFragmentVideoPlayer error: " + e1.getMessage());
            e1.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        try {
            // Stops and shuts the engine down to release it, then clears the field so any late
            // speakText or stopSpeech call only logs.
            if (this.textToSpeech != null) {
                this.textToSpeech.stop();
                this.textToSpeech.shutdown();
                this.textToSpeech = null;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        super.onDestroy();
    }

}
