/*
 * Shows the local weight.html page from the app's assets in a WebView with JavaScript and DOM
 * storage enabled. The "showPlanData" intent extra chooses between an onboarding URL and a change
 * URL. Both URLs carry the query parameters from AppConfig.buildQueryParams. Before loading,
 * loadUrlOrShowRetryDialog checks connectivity. When offline, it shows a dialog that cannot be
 * dismissed; Retry checks again, and Cancel finishes the activity.
 */
package com.ixnonor.crafts.tracking_fragment;

import app.catalog.AppConfig;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.onboarding2.OnboardingWebViewClient;

import base.BaseActivity;

import vegan.meal.planner.plants.R;

public class UserWeightActivity extends BaseActivity {

    WebView webView;
    /**
     * Read once in onCreate; true selects the "change" page, false the "onboarding" page.
     */
    boolean showPlanData;
    /**
     * Used here only to build the query string for both URLs.
     */
    AppConfig webUrlBuilder;

    /**
     * Show a dialog asking the user to retry loading the URL
     */
    private AlertDialog showRetryDialog(Context activityContext, String webUrl, WebView webView) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activityContext)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                if (isNetworkAvailable(activityContext))
                                    webView.loadUrl(webUrl);
                                else
                                    showRetryDialog(activityContext, webUrl, webView).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                ((Activity) activityContext).finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

            return builder.create();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns true when the check itself throws, so a failed check falls through to loading the
     * URL rather than showing the dialog.
     */
    public boolean isNetworkAvailable(Context activityContext) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) activityContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return (activeNetworkInfo != null) && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public void loadUrlOrShowRetryDialog(WebView webView, String webUrl, Context activityContext) {
        try {
            if (isNetworkAvailable(activityContext))
                webView.loadUrl(webUrl);
            else
                showRetryDialog(activityContext, webUrl, webView).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_weight);
        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        webUrlBuilder = new AppConfig(this, null, null);

        webView = findViewById(R.id.weightWebview);
        showPlanData = getIntent().getBooleanExtra("showPlanData", false);

        // set up the web view
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // Set before any loadUrl, so the client handles the first page load too.
        OnboardingWebViewClient webViewClient = new OnboardingWebViewClient(this, this, sharedPreferences,"");
        webView.setWebViewClient(webViewClient);

        String fileAssetPath = "file:///android_asset/onboarding/";

        String onboardingUrl = fileAssetPath + "weight.html?" + webUrlBuilder.buildQueryParams(this) + "&appname=keto.weightloss.diet.plan";
        onboardingUrl += "&pageType=onboarding";

        String changeUrl = fileAssetPath + "weight.html?" + webUrlBuilder.buildQueryParams(this) + "&appname=keto.weightloss.diet.plan";
        changeUrl += "&pageType=change";

        // "prefs" is added only when "prefsPlan" is non-empty, and its value is appended without
        // URL encoding.
        if(! sharedPreferences.getString("prefsPlan", "").equals("")) {
            changeUrl += "&prefs=";
            changeUrl += sharedPreferences.getString("prefsPlan", "");
        }

        // The fragment comes after the whole query string, so any prefs value sits before
        // "#change".
        changeUrl += "#change";
        Log.d("weightWebview", "" + changeUrl);

        // load weight web content
        if (showPlanData)
            loadUrlOrShowRetryDialog(webView, changeUrl, this);
        else
            loadUrlOrShowRetryDialog(webView, onboardingUrl, this);
    }
}
