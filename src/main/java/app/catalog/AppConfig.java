/*
 * Loads app-wide settings from the package's private SharedPreferences when constructed and
 * exposes them, mostly through static fields, to the rest of the app. The constructor derives the
 * premium flag, applies the stored UI language, reads version, locale and device details, builds
 * the two request clients and the ad helper, and stores the analytics handles that the static
 * trackEvent uses later. buildQueryParams and buildUrlQuery turn this state into query strings for
 * server calls, and they can re-probe the network type as they do so. Because most fields are
 * static, each new instance overwrites the values that every caller sees.
 */
package app.catalog;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import ads.AdHelper;
import network.RequestClient;
import network.SuggestionClient;

import vegan.meal.planner.plants.R;

public class AppConfig {

    private static FirebaseAnalytics firebaseAnalytics;
    public static int versionCode;
    public static boolean premium;
    public static String premiumProductId = "rstream_premium__iap";
    public static String monthlyPrice = "0";
    public static String priceMacro = "0";
    public static String admobOverride = "false";

    public static ArrayList<String> colors;
    public static ArrayList<String> lightColors;
    private static Tracker tracker;
    public static String deviceType = "p";
    private static String packageName = "";
    private static String networkType = "unknown";
    /**
     * Starts at 3, so the first getNetworkType call already reaches the probe threshold. After
     * that, a probe runs on every third call.
     */
    private static int networkCheckCount = 3;
    /**
     * Result of the last real probe in isNetworkAvailable. trackEvent reports it as "online" or
     * "offline".
     */
    private static boolean connected;
    /**
     * Starts at 6, which is above the threshold of 5 that isNetworkAvailable checks.
     */
    private static int connectionCheckCount = 6;
    public static int totalAppLoads;
    public static String trackingId = "";
    public static String simCountry = "US";
    public String versionName = "";
    public String language = "en";
    public String inputLanguage = "";
    public String country = Locale.US.getCountry();
    /**
     * Private preferences file named after the package. It is set once in the constructor and
     * written again by incrementAppLoad.
     */
    private SharedPreferences prefs = null;
    public AdHelper adHelper;

    RequestClient primaryRequester;
    SuggestionClient secondaryRequester;



    /**
     * Most steps sit in their own try block, so a failure in one step is logged and the rest still
     * run. Any field left unset keeps its declared default, for example versionCode 0 or
     * deviceType "p".
     */
    public AppConfig(Context context, Tracker tracker, FirebaseAnalytics analytics) {
        Boolean purchased;

        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        totalAppLoads = prefs.getInt("total_appload", 0);
        int photoAd = prefs.getInt("photoad", 2);
        admobOverride = prefs.getString("admobOverride", "false");
        String showExitInterstitial = prefs.getString("showExitInter", "true");
        int effectAd = prefs.getInt("effectad", 2);
        String pushMsg = prefs.getString("push_message", "none");
        try {

            purchased = prefs.getBoolean("purchased", false);
            SharedPreferences.Editor editor;
            // Premium is true if any one of the three purchase flags is set. The result is written
            // to "premiumapp" with apply(), which updates the in-memory preferences at once, so
            // the read below sees the new value.
            if (purchased || prefs.getBoolean("monthlySubscribed", false) || prefs.getBoolean("sixMonthSubscribed", false)) {
                editor = prefs.edit().putBoolean("premiumapp", true);
            } else {
                editor = prefs.edit().putBoolean("premiumapp", false);
            }

            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If the block above threw, this falls back to whatever "premiumapp" already held, with
        // false as the default.
        premium = prefs.getBoolean("premiumapp", false);
        boolean hdOut = prefs.getBoolean("HDout", false);
        monthlyPrice = prefs.getString("monthlyPrice", "0");
        priceMacro = prefs.getString("price_macro", "0");

        primaryRequester = new RequestClient();
        primaryRequester.setTimeout(30000);

        secondaryRequester = new SuggestionClient();
        secondaryRequester.setTimeout(30000);

        colors = new ArrayList<>();
        lightColors = new ArrayList<>();

        // Entries are added in pairs, so colors.get(i) and lightColors.get(i) belong together, for
        // eight pairs in all. The colors entries carry an alpha byte (eight-digit ARGB), while the
        // lightColors entries are opaque six-digit values.
        colors.add("#BF3f51b5");
        lightColors.add("#d9dcf0");
        colors.add("#BF673ab7");
        lightColors.add("#e1d8f1");
        colors.add("#BF9c27b0");
        lightColors.add("#ebd4ef");
        colors.add("#BFe91e63");
        lightColors.add("#fbd2e0");
        colors.add("#BFdb4437");
        lightColors.add("#f8dad7");
        colors.add("#BFff9800");
        lightColors.add("#ffeacc");
        colors.add("#BF009688");
        lightColors.add("#cceae7");
        colors.add("#BF00bcd4");
        lightColors.add("#ccf2f6");

        language = prefs.getString("languageset", "en");

        try {
            // A stored "en" means the app follows the device's default locale rather than forcing
            // English. Any other code, such as "de", forces new Locale("de") onto the application
            // resources.
            if (language.toLowerCase().equals("en")) {
                Locale locale = new Locale(Locale.getDefault().getLanguage());
                Configuration configuration = new Configuration();
                configuration.locale = Locale.getDefault();
                context.getApplicationContext().getResources().updateConfiguration(configuration, null);
            } else {
                Locale locale = new Locale(language);
                Configuration config = new Configuration();
                config.locale = locale;
                context.getApplicationContext().getResources().updateConfiguration(config, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean fbInstalled = false;
        try {
            fbInstalled = isPackageInstalled("com.facebook.katana", context);
            try {
                if (admobOverride != null)
                    if (admobOverride.equals("true")) {

                    }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // If the package lookup fails, versionName stays "" and versionCode keeps its previous
            // value, which is 0 on a fresh start.
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pinfo.versionName;
            versionCode = pinfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        packageName = context.getPackageName();
        try {
            // Taken from the current resource configuration, so it can differ from simCountry,
            // which comes from the SIM or the network.
            country = context.getResources().getConfiguration().locale.getCountry();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // A missing pref, or a stored "en", triggers detection from telephony. getSimCountry can
        // return null, and a null later appears as the text "null" in query strings.
        simCountry = prefs.getString("simcountry101", "en").equals("en") ? getSimCountry(context)
                : prefs.getString("simcountry101", "en");

        inputLanguage  = Locale.getDefault().getLanguage();


        try {
            // deviceType stays "p" unless the is_phone resource is false, in which case it becomes
            // "t".
            if (!context.getResources().getBoolean(R.bool.is_phone)) {
                deviceType = "t";
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        try {
          if(adHelper == null){
              adHelper = new AdHelper(context);
              adHelper.init();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            int memClass = am.getMemoryClass();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The handles are kept in static fields so that the static trackEvent can reach them.
            // Until an instance has been constructed, both are null and trackEvent sends nothing.
            AppConfig.tracker = tracker;
            this.firebaseAnalytics = analytics;

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // This call probes for real, because networkCheckCount starts at 3 and the increment
            // takes it to 4.
            networkType = getNetworkType(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when PackageManager finds the package. NameNotFoundException, or any other
     * exception, leaves the result false.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        boolean found = false;
        try {
            PackageManager pm = context.getPackageManager();
            try {
                pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
                found = true;
            } catch (PackageManager.NameNotFoundException e) {
                found = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return found;
    }

    /**
     * Probes on only one call in three and returns the cached value otherwise. After a probe the
     * counter is 0, so the next two calls raise it to 1 and 2 and return the cache, and the call
     * after that reaches 3, resets it and probes again. A null context returns the cache without
     * counting.
     */
    private String getNetworkType(Context context) {
        try {
            if (context == null)
                return networkType;
            networkCheckCount++;
            if (networkCheckCount < 3)
                return networkType;

            networkCheckCount = 0;

            // This local shadows the field, and it is copied into the field once classification is
            // done.
            String networkType = "unknown";

            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

            // No active network gives "unknown". Wi-Fi gives "wifi", and a mobile connection is
            // classed by its radio technology. Any other connection type keeps "unknown", while an
            // unlisted mobile technology gives the capitalised "Unknown".
            if (info == null)
                networkType = "unknown";
            else if (info.getType() == ConnectivityManager.TYPE_WIFI)
                networkType = "wifi";
            else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        networkType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        networkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        networkType = "4G";
                        break;
                    default:
                        networkType = "Unknown";
                        break;
                }
            }

            this.networkType = networkType;

            return networkType;
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e.printStackTrace();
            }
        }
        // Reached only after an exception, and returns the value from the last successful probe.
        return networkType;
    }

    /**
     * Prefers the SIM's two-letter ISO code, lower-cased, for example "US" becomes "us". On
     * non-CDMA phones it falls back to the network's code. It returns null when neither code has
     * exactly two letters or the lookup throws.
     */
    private String getSimCountry(Context context) {
        String ret = null;
        try {
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));

            String simIso = telephonyManager.getSimCountryIso();
            if (simIso != null && simIso.length() == 2) {
                return simIso.toLowerCase(Locale.US);
            }
            if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String networkIso = telephonyManager.getNetworkCountryIso();
                if (networkIso != null && networkIso.length() == 2) {
                    return networkIso.toLowerCase(Locale.US);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * Probes when force is true, when the counter is below 5, or when the last result was "not
     * connected". A probe resets the counter to 0, so as the code stands, later calls keep
     * probing. The cached answer is returned only while the counter is 5 or more and the last
     * result was "connected".
     */
    public static boolean isNetworkAvailable(Context context, boolean force) {
        try {
            if (force || AppConfig.connectionCheckCount < 5 || !AppConfig.connected) {

                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                AppConfig.connected = networkInfo != null && networkInfo.isConnected();
                AppConfig.connectionCheckCount = 0;
                return networkInfo != null && networkInfo.isConnected();
            }

            AppConfig.connectionCheckCount += 1;
            return AppConfig.connected;
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception the method reports the device as online, so callers go ahead with
            // their network work.
            return true;
        }
    }

    /**
     * The Analytics tracker and Firebase are handled in separate try blocks, so a failure in one
     * does not stop the other. Either one is skipped if its handle is null.
     */
    public static void trackEvent(String id, String name, String category, boolean addCustomDimensions) {
        try {
            if (tracker != null) {
                try {
                tracker.setAppId(trackingId);

                String netStatus = "offline";
                if (connected) {
                    netStatus = "online";
                }

                if (addCustomDimensions) {
                    try {
                        tracker.setScreenName(id);
                        // Custom dimension 0 carries the package name, and dimension 2 carries the
                        // cached connection state. If building or sending this fails, a plain
                        // screen view without dimensions is sent instead.
                        tracker.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(0, packageName).setCustomDimension(2, netStatus).build());
                    } catch (Exception e) {
                        tracker.setScreenName(id);
                        tracker.send(new HitBuilders.ScreenViewBuilder().build());
                        e.printStackTrace();
                    }
                }
                    // The event is sent whenever the tracker exists, whatever the value of
                    // addCustomDimensions. The id becomes the category, name the action and
                    // category the label.
                    tracker.send(new HitBuilders.EventBuilder().setCategory(id).setAction(name).setLabel(category).build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // send the event to our firebase analytics
        try {
            // Logged as a "select_content" event, with id and name as the item ID and item name.
            if (firebaseAnalytics != null) {
                try {
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_ID, id);
                    params.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
                    firebaseAnalytics.logEvent("select_content", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
    }catch(
    Exception e)

    {
        e.printStackTrace();
    }

}


    /**
     * Builds a fragment that starts with "&", meant to be appended to a URL that already has a
     * query. For a non-premium user it begins "&appname=…&country=US", while premium users get
     * "&data=1&datanew=1" first.
     */
    public String buildQueryParams(Context context) {
        StringBuilder params = new StringBuilder("");
        if (premium) {
            params.append("&data=1&datanew=1");
        }

        // Only the network value is URL-encoded, and the other values are appended as they are.
        // Each call also advances the getNetworkType counter, so every third call re-probes the
        // network.
        return params
                .append("&appname=")
                .append(packageName)
                .append("&country=")
                .append(country)
                .append("&simcountry=")
                .append(simCountry)
                .append("&version=")
                .append(versionName)
                .append("&versioncode=")
                .append(versionCode)
                .append("&lang=")
                .append(language)
                .append("&inputlang=")
                .append(inputLanguage)
                .append("&network=")
                .append(URLEncoder.encode(getNetworkType(context)))
                .append("&loadcount=")
                .append(totalAppLoads)
                .append("&devtype=")
                .append(deviceType)
                .append("&n2021&android")
                .toString();
    }

    /**
     * Gives the same fields as buildQueryParams but starts with "?" for a bare URL. For premium
     * users, "data=1&datanew=1&" comes right after the "?".
     */
    public String buildUrlQuery(Context context) {
        StringBuilder params = new StringBuilder("?");
        if (premium) {
            params.append("data=1&datanew=1&");
        }

        return params
                .append("appname=")
                .append(packageName)
                .append("&country=")
                .append(country)
                .append("&simcountry=")
                .append(simCountry)
                .append("&version=")
                .append(versionName)
                .append("&versioncode=")
                .append(versionCode)
                .append("&lang=")
                .append(language)
                .append("&inputlang=")
                .append(inputLanguage)
                .append("&network=")
                .append(URLEncoder.encode(getNetworkType(context)))
                .append("&loadcount=")
                .append(totalAppLoads)
                .append("&devtype=")
                .append(deviceType)
                .append("&n2021&android")
                .toString();
    }

    /**
     * Both clients are created once in the constructor with a timeout of 30000, and the same
     * instances are returned on every call.
     */
    public SuggestionClient getSecondaryRequester() {
      return  secondaryRequester;
    }
    public RequestClient getPrimaryRequester() {
        return  primaryRequester;
    }

    /**
     * Updates the shared static count and persists it, so the next construction reads the raised
     * value from "total_appload".
     */
    public void incrementAppLoad(){
        totalAppLoads++;
        prefs.edit().putInt("total_appload", totalAppLoads).apply();
    }

}
