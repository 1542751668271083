/*
 * Shows a bundled local HTML page in a WebView, but only after a network check. Once the view
 * exists, onViewCreated calls checkConnectionAndLoad. That either loads the page at once or shows
 * a dialog that cannot be cancelled: retry repeats the check, and cancel leaves the screen.
 * Loading builds the URL from the asset path, AppConfig query parameters and a dark-mode flag. It
 * then enables JavaScript and DOM storage, sets the cache mode, attaches a TrackingWebViewClient
 * and logs an analytics event with the stored language.
 */
package com.ixnonor.crafts.fragment.community;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.catalog.AppConfig;
import app.webview3.TrackingWebViewClient;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.MainActivity;

import vegan.meal.planner.plants.R;

public class CommunityFragment extends Fragment {

    WebView webView;
    TrackingWebViewClient webClient;
    /**
     * The base page address ends in '?', so whatever buildQueryParams returns is appended straight
     * after it.
     */
    String url = "file:///android_asset/onboarding/home.html?";
    AppConfig appHelper;
    SharedPreferences preferences = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_community, container, false);
    }

    /**
     * Builds the offline dialog but does not show it; callers call show(). Because
     * setCancelable(false) is set, the user must pick retry or cancel. If building throws, null is
     * returned, and the caller's show() throws inside the caller's own catch.
     */
    private AlertDialog createNoInternetDialog(Context context, View view) {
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
                                // Retry checks connectivity again. While still offline it builds
                                // and shows a fresh dialog with the same view, so the user can
                                // retry any number of times.
                                if (isNetworkAvailable(context)) {
                                    loadWebView(view);
                                } else {
                                    (createNoInternetDialog(context, view)).show();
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
                                // Dismisses the dialog and then runs the host activity's back
                                // handling to leave the screen. A failure in the back call is only
                                // logged.
                                dialog.dismiss();
                                try {
                                    (getActivity()).onBackPressed();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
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

    private void loadWebView(View v) {
        try {
            webView = v.findViewById(R.id.community_webView);

            try{
                // Reuses the host's AppConfig when the host is a MainActivity that has one. A
                // failed cast or a null field leads to a newly built AppConfig.
                appHelper = ((MainActivity)getActivity()).appHelper;
                if(appHelper == null){
                    appHelper = new AppConfig(getActivity(),null,null);
                }
            }catch (Exception e){
                appHelper = new AppConfig(getActivity(),null,null);
            }
            String url = this.url; // the field stays the bare page: a new view or a retry adds the parameters once
            url += appHelper.buildQueryParams(getActivity());
            try {
                // Masks uiMode down to its night bits. Only NIGHT_YES changes the URL, giving the
                // bare page, then the query parameters, then '&android&dark'. Day and undefined
                // modes leave the URL unchanged.
                int nightModeFlags =getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                switch (nightModeFlags) {
                    case Configuration.UI_MODE_NIGHT_YES:
                        url += "&android&dark";
                        break;

                    case Configuration.UI_MODE_NIGHT_NO:
                        break;

                    case Configuration.UI_MODE_NIGHT_UNDEFINED:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Uses the preferences file named after the package; it is handed to the tracking
            // client.
            preferences = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
            webClient = new TrackingWebViewClient(getActivity(), getActivity(), preferences);

            WebSettings webSettings = webView.getSettings();
            try {
                webSettings.setDomStorageEnabled(true);
                webSettings.setJavaScriptEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {

                // Serves cached resources whenever they are present, even expired ones, and goes
                // to the network only for missing ones.
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

            } catch (Exception e) {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                e.printStackTrace();
            }

            Log.d("communityurl", "url: " + url);
            webSettings.setAllowContentAccess(true);

            webView.loadUrl(url);
            webView.setWebViewClient(webClient);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs in its own try block, so the analytics event is still logged when the WebView setup
        // above failed. The language comes from the 'languageset' preference and defaults to 'en'
        // when unset.
        try {
            SharedPreferences sharedPreferences = (getActivity()).getSharedPreferences((getActivity()).getPackageName(), Context.MODE_PRIVATE);
            String languageType = sharedPreferences.getString("languageset", "en");
            Bundle params = new Bundle();
            params.putString("language", languageType);
            (FirebaseAnalytics.getInstance(getActivity())).logEvent("communityfragmentopened" , params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Returns false only when the active network is missing or not connected. If the lookup
     * throws, the initial true is returned, so an error counts as online and the load is
     * attempted.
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

    public void checkConnectionAndLoad(Context context, View view) {
        try {
            if (isNetworkAvailable(context)) {
                loadWebView(view);
            } else {
                (createNoInternetDialog(context, view)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first check runs only once the layout exists, because loadWebView looks up the
        // WebView inside this view.
        checkConnectionAndLoad((getContext()), view);
    }

}
