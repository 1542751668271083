/*
 * Shows the app's privacy policy or terms of use in a full-screen WebView, chosen by which string
 * extra the launching intent carries. Both page addresses append the app_name2 string as a query
 * parameter. Each load goes through loadUrlIfOnline, which checks connectivity first. When
 * offline, it shows a non-cancelable dialog whose retry button re-runs the same check and whose
 * cancel button finishes the activity. Retrying while still offline builds and shows a fresh
 * dialog, so the loop lasts until the network returns or the user cancels.
 */
package com.ixnonor.crafts.onboarding_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import vegan.meal.planner.plants.R;

public class PrivacyAndTerms extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, which is why these window
        // calls come first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_privacy_and_terms);

        WebView webView = findViewById(R.id.privacyandtermsWebview);

        Intent intent = getIntent();

        // JavaScript is enabled before any load starts, so the first page already runs with it.
        webView.getSettings().setJavaScriptEnabled(true);
        String termsofusePath = "https://legal-pages.example/wellness/terms.php?apptitle=" + getResources().getString(R.string.app_name2);
        String privacyPolicyPath = "https://legal-pages.example/wellness/privacy.php?apptitle=" + getResources().getString(R.string.app_name2);

        // The two extras are checked independently; if both are present, both loads are started
        // and the terms page is requested last.
        if (intent.getStringExtra("privacy") != null) {
            loadUrlIfOnline(webView, privacyPolicyPath, this);
        }

        if (intent.getStringExtra("termsofuse") != null) {

            loadUrlIfOnline(webView, termsofusePath, this);

        }
    }

    /**
     * Reads the active network's connected state; if the lookup throws, it falls through to true
     * so the page load is still attempted.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // No active network gives null, which counts as offline.
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;

    }

    public void loadUrlIfOnline(WebView webView, String url, Context context){
        try {
            if (isNetworkAvailable(context)) {
                webView.loadUrl(url);
            } else {
                // If building failed, the dialog is null, show throws, and the catch below absorbs
                // it.
                AlertDialog alertDialog = buildRetryDialog(context, url, webView);
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AlertDialog buildRetryDialog(final Context context, final String url, final WebView webView) {
        AlertDialog alertDialog = null;
        try {
            // setCancelable(false) stops the back key and outside taps from dismissing it, so the
            // user must pick retry or cancel.
            alertDialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Retry repeats the check made by loadUrlIfOnline; each press
                                // while still offline shows a new dialog built with the same url
                                // and webView.
                                if (isNetworkAvailable(context)) {
                                    webView.loadUrl(url);
                                } else {
                                    AlertDialog alertDialog = buildRetryDialog(context, url, webView);
                                    alertDialog.show();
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
                                // The context is cast to an Activity, which holds here because
                                // onCreate passes this; a non-Activity context would throw a
                                // ClassCastException that the catch logs.
                                Activity activity = (Activity) context;
                                activity.finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .create();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null if the builder threw; callers show it without a null check and rely on their own
        // catch.
        return alertDialog;
    }
}
