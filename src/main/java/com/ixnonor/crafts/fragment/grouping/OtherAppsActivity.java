/*
 * Shows a bundled local HTML page in a WebView, adding query parameters from an AppConfig, the app
 * name from the launching intent and a dark-mode flag. onCreate loads the preferences and a new
 * AppConfig, finds the WebView and then checks connectivity. When online, the page loads at once.
 * Otherwise a dialog that cannot be cancelled offers retry, which repeats the check, or cancel,
 * which finishes the activity. The WebView gets a UrlOverrideClient built with the same
 * preferences and app name.
 */
package com.ixnonor.crafts.fragment.grouping;

import app.catalog.AppConfig;
import base.BaseActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import grouping.UrlOverrideClient;

import vegan.meal.planner.plants.R;

public class OtherAppsActivity extends BaseActivity {

    WebView webView;
    AppConfig appHelper;
    String url = "file:///android_asset/onboarding/newhome.html";
    SharedPreferences preferences = null;

    /**
     * Builds the offline dialog without showing it. Cancel can finish the activity only when the
     * context is an Activity, and null is returned if building throws.
     */
    private AlertDialog createNoInternetDialog(Context context) {
        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Retry repeats the check and, while still offline, builds and
                                // shows a fresh dialog.
                                if (isNetworkAvailable(context)) {
                                    loadWebView();
                                } else {
                                    createNoInternetDialog(context).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                ((Activity) context).finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * Returns false only for a missing or disconnected active network. An exception during the
     * lookup keeps the default true, so the page load is attempted.
     */
    public boolean isNetworkAvailable(Context context) {
        boolean networkAvailable = true;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            networkAvailable = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkAvailable;
    }

    public void checkConnectionAndLoad(Context context) {
        try {
            if (isNetworkAvailable(context)) {
                loadWebView();
            } else {
                (createNoInternetDialog(context)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadWebView() {
        try {
            String appName;
            UrlOverrideClient webClient;
            // The extra may be absent. In that case Java string concatenation appends
            // '&appname=null'.
            appName = getIntent().getStringExtra("appName");
            webClient = new UrlOverrideClient(this, this, preferences, appName);
            url += appHelper.buildUrlQuery(this);
            url += "&appname="+appName;
            try {
                // Only NIGHT_YES adds '&dark', after the query parameters and the '&appname='
                // part. Day and undefined modes leave the URL as it is.
                int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                switch (nightModeFlags) {
                    case Configuration.UI_MODE_NIGHT_YES:
                        url += "&dark";
                        break;

                    case Configuration.UI_MODE_NIGHT_NO:
                        break;

                    case Configuration.UI_MODE_NIGHT_UNDEFINED:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("fafewa", url);
            WebSettings webSettings = webView.getSettings();
            webSettings.setDomStorageEnabled(true);
            webSettings.setJavaScriptEnabled(true);
            // Uses cached resources whenever they are present and goes to the network only for
            // missing ones.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webSettings.setAllowContentAccess(true);
            webView.loadUrl(url);
            webView.setWebViewClient(webClient);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_apps);
        // Preferences and appHelper must exist before checkConnectionAndLoad, because loadWebView
        // hands the preferences to the client and asks appHelper for the query string.
        preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        try {
            appHelper = new AppConfig(this, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The WebView is found before the check because loadWebView reads this field.
        webView = findViewById(R.id.newHome_webView);
        checkConnectionAndLoad(this);
    }
}
