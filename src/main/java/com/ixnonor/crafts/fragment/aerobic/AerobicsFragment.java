/*
 * Shows a home page in a WebView after first checking connectivity. When offline, it loops through
 * a retry dialog that back and outside taps cannot close, until the user retries with a connection
 * or closes the host activity. Once connected, setupWebView builds the page URL from the host's
 * AppConfig query, an app name and an optional dark flag. It then picks a cache mode from a
 * one-shot flag on the host activity, loads the page and logs an analytics event. It also starts
 * an asynchronous request that stores one randomly chosen category name in the app-package
 * SharedPreferences. Almost every step has its own try block, so a failure is logged and later
 * steps still run or are skipped as a group.
 */
package com.ixnonor.crafts.fragment.aerobic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import app.catalog.AppConfig;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.MainActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import app.webview3.TrackingWebViewClient;
import cz.msebera.android.httpclient.Header;
import vegan.meal.planner.plants.R;

import java.util.Random;

import org.json.JSONArray;

public class AerobicsFragment extends Fragment {

    /**
     * Base page URL. setupWebView appends its query parts to this field itself rather than to a
     * copy.
     */
    String homeUrl = "file:///android_asset/onboarding/newhome.html";
    WebView webView;
    TrackingWebViewClient webViewClient;
    /**
     * App-package SharedPreferences, assigned in setupWebView and passed to the web view client.
     */
    SharedPreferences prefs = null;
    /**
     * Source of query strings and of the HTTP requester. It is taken from the host activity, or
     * built with null arguments as a fallback.
     */
    AppConfig contentApi;

    /**
     * Builds an offline dialog that back and outside taps cannot dismiss, so the user must choose
     * retry or cancel. It returns null if building throws; the caller's show() then throws and is
     * caught there.
     */
    private AlertDialog createRetryDialog(final Context context, final View view) {
        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Retry checks again. With a connection it runs the full web
                                // setup; otherwise it shows a new dialog of the same kind, so the
                                // prompt repeats until a connection appears.
                                if (isNetworkAvailable(context)) {
                                    setupWebView(view);
                                } else {
                                    createRetryDialog(context, view).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel closes the whole host activity. The cast expects the context
                            // to be an Activity; any other context only logs an exception.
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
    private void setupWebView(final View view) {
        try {
            webView = view.findViewById(R.id.newHome_webView);
            try{
                // Reuses the host's appHelper when the host is MainActivity. Under any other host,
                // such as AerobicActivity, the cast throws and the catch builds a standalone
                // AppConfig instead.
                contentApi = ((MainActivity)getActivity()).appHelper;
                if (contentApi == null) {
                    contentApi = new AppConfig(getActivity(), null, null);
                }
            }catch (Exception e){
                contentApi = new AppConfig(getActivity(), null, null);
            }
            // AppConfig's query is appended first and the fixed app name after it, so the app name
            // follows whatever buildUrlQuery returns.
            homeUrl += contentApi.buildUrlQuery(getActivity());
            homeUrl = homeUrl + "&appname=aerobics.workout.weightloss";
            try {
                // Masking uiMode with UI_MODE_NIGHT_MASK isolates the night bits. Only
                // UI_MODE_NIGHT_YES adds the dark flag; NIGHT_NO or NIGHT_UNDEFINED leave the URL
                // unchanged.
                int nightModeFlags =
                        getResources().getConfiguration().uiMode &
                                Configuration.UI_MODE_NIGHT_MASK;
                if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                    homeUrl = homeUrl + "&dark";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            prefs = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
            webViewClient = new TrackingWebViewClient(getActivity(), getActivity(), prefs);
            WebSettings webSetting = webView.getSettings();
            try {
                // DOM storage and JavaScript are both enabled before the page loads, so the home
                // page's scripts can run and keep local data.
                webSetting.setDomStorageEnabled(true);
                webSetting.setJavaScriptEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The host's enabled flag works as a one-shot switch. The first setup after it is
                // set loads with the default cache policy and clears the flag, and every later
                // setup prefers cached content. When the host is not MainActivity the cast throws
                // and the catch also picks cache-first.
                if (((MainActivity) getActivity()).enabled) {
                    webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
                    (((MainActivity) getActivity())).enabled = false;
                } else {
                    webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
            } catch (Exception e) {
                webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                e.printStackTrace();
            }
            Log.d("newhomeopen", "url: " + homeUrl);
            webSetting.setAllowContentAccess(true);
            webView.loadUrl(homeUrl);
            webView.setWebViewClient(webViewClient);
            // Starts the category request with the class version code and AppConfig's query
            // params. Its result only updates SharedPreferences.
            fetchRandomCategory("https://videos.example/videos_api/cdn/aerobics.workout.weightloss?versionCode=" + AppConfig.versionCode + contentApi.buildQueryParams(getActivity()));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Analytics runs in its own try, so the open event is logged even when web setup failed.
        // The language comes from the languageset preference and defaults to en.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
            FirebaseAnalytics.getInstance(getActivity()).logEvent("newHomeopened", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sends an asynchronous GET through AppConfig's secondary requester. Failures are ignored,
     * which leaves any earlier stored category in place.
     */
    void fetchRandomCategory(String url){
        try{
            contentApi.getSecondaryRequester().get(getContext(), url, new AsyncHttpResponseHandler() {
                // Pick a random aerobic category from the response and store it
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)  {
                    try {
                        // getActivity() is read when the response arrives. If the fragment has
                        // detached by then, it is null and the outer catch drops the result.
                        SharedPreferences prefs = AerobicsFragment.this.getActivity().getSharedPreferences(AerobicsFragment.this.getActivity().getPackageName(), Context.MODE_PRIVATE);
                        // The body is decoded with the platform default charset and must be a JSON
                        // array; otherwise parsing throws and nothing is stored.
                        String result = new String(responseBody);
                        JSONArray categories = new JSONArray(result);
                        try {
                            int length = categories.length();
                            Random r = new Random();
                            // nextInt picks an index in [0, length), for example 0 to 4 for five
                            // entries. An empty array makes nextInt throw, and so does an entry
                            // with no category string; both cases fall through to storing the
                            // first entry's category.
                            int index = r.nextInt(length);
                            String category = categories.getJSONObject(index).getString("category");
                            prefs.edit().putString("randomAerobicCategory", category).apply();
                        } catch (Exception e) {
                            // Falls back to the first element. On an empty array this read also
                            // throws, and the outer catch leaves the preference unchanged.
                            prefs.edit().putString("randomAerobicCategory", categories.getJSONObject(0).getString("category")).apply();
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,  Throwable error)  {
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Reports whether an active network is connected. If the lookup throws, it returns true, so
     * loading is attempted anyway.
     */
    public boolean isNetworkAvailable(final Context context) {
        try {
            final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
            final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Entry point for loading: with a connection it goes straight to web setup, and otherwise the
     * retry dialog takes over.
     */
    public void checkNetworkAndLoad(final Context context, final View view) {
        try {
            if (isNetworkAvailable(context)) {
                setupWebView(view);
            } else {
                createRetryDialog(context, view).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Window window = getActivity().getWindow();
        // The system-bar-backgrounds flag must be set for the window to draw the status bar color
        // set below.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLUE);
        // getContext() here is the host activity, which the cancel button later casts to Activity
        // in order to finish it.
        checkNetworkAndLoad(getContext(), view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_aerobic, container, false);

    }
}
