/*
 * Shows a home screen as a web page loaded from a bundled asset into a WebView, but only after
 * checking for a network connection. onViewCreated sets up a floating button that opens
 * SecondMainActivity with a search flag, then calls checkConnectionAndLoad. That call either runs
 * loadHomePage or shows a blocking dialog: retry repeats the check, and cancel switches to the
 * tracking home tab. loadHomePage builds the page URL from the shared AppConfig query and picks a
 * cache mode from a one-shot flag on MainActivity. It then starts fetchRandomCategory, which
 * stores one server category in the package-named shared preferences.
 */
package com.ixnonor.crafts.fragment.newHome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;

import java.util.Random;

import org.json.JSONArray;

import app.catalog.AppConfig;
import app.webview3.TrackingWebViewClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import cz.msebera.android.httpclient.Header;
import vegan.meal.planner.plants.R;

public class NewHome extends Fragment {

    WebView webView;
    TrackingWebViewClient webClient;
    AppConfig apiClient;
    /**
     * Public and null until onViewCreated finds it; the scroll listener checks for null before
     * hiding or showing it.
     */
    public FloatingActionButton voiceFab;
    String homeUrl = "file:///android_asset/onboarding/newhome.html";
    /**
     * Set in loadHomePage to the preferences file named after the package, the same file that
     * fetchRandomCategory writes to and the analytics step reads.
     */
    SharedPreferences prefs = null;

    /**
     * Builds, without showing, a dialog that cannot be cancelled, so the user must pick retry or
     * cancel. Retry re-checks the network and either loads the page or builds and shows a fresh
     * dialog, so the prompt repeats until a connection appears or the user cancels. Returns null
     * if building throws; both callers call show() inside try blocks.
     */
    private AlertDialog buildNoInternetDialog(Context context,View view) {
        AlertDialog dialog=null;
        try {
            dialog= new AlertDialog.Builder(context).setCancelable(false)
                            .setTitle(getString(R.string.no_connection))
                            .setMessage(getString(R.string.no_internet))
                            .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        if (isNetworkAvailable(context)) {
                                            loadHomePage(view);
                                        }
                                        else {
                                            buildNoInternetDialog(context,view).show();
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
                                        dialog.dismiss();
                                        // Cancel sends the user to the tracking home destination
                                        // and selects the same item in the bottom navigation, so
                                        // the tab highlight matches the screen. Both casts assume
                                        // the host is MainActivity, and any failure is only
                                        // logged.
                                        try {
                                            ((MainActivity) getActivity()).navController.navigate(R.id.newTrackHomeFragment, null);
                                            ((BottomNavigationView)((MainActivity) getActivity()).findViewById(R.id.nav_view_keto)).setSelectedItemId(R.id.newTrackHomeFragment);
                                        }
                                        catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .create();

        }
        catch (Exception e){
            e.printStackTrace();
        }
        return dialog;
    }

    private void loadHomePage(View view){
        try {
            webView = view.findViewById(R.id.newHome_webView);
            try {
                // Hides the button while content scrolls toward a larger scrollY and shows it when
                // scrolling back; equal positions change nothing. The log tags name the directions
                // as they stand.
                webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        if (scrollY > oldScrollY) {
                            Log.d("webscroll", "up");
                            try {
                                if (voiceFab!=null)
                                voiceFab.hide();
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        if (scrollY < oldScrollY) {
                            Log.d("webscroll", "down");
                            try {
                                if (voiceFab!=null)
                                voiceFab.show();
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
            catch (Exception e){
                e.printStackTrace();
            }
            try {
                // Reuses the activity's AppConfig when present; a null helper, or a host that is
                // not MainActivity (cast failure), falls back to a new AppConfig built with null
                // for its last two arguments.
                apiClient = ((MainActivity) getActivity()).appHelper;
                if (apiClient==null){
                    apiClient = new AppConfig(getActivity(),null,null);
                }
            }
            catch (Exception e){
                apiClient = new AppConfig(getActivity(),null,null);
            }
            String homeUrl = this.homeUrl; // the field stays the bare page: a new view adds the parameters once
            homeUrl = homeUrl+apiClient.buildUrlQuery(getActivity());


            try {
                // The night bit of the current configuration decides the dark flag: with system
                // dark mode on, the URL becomes asset page + query + "&dark".
                if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES){
                    homeUrl = homeUrl + "&dark";
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
            prefs = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
            webClient = new TrackingWebViewClient(getActivity(), getActivity(), prefs);
            WebSettings webSettings = webView.getSettings();
            try{
                // DOM storage and JavaScript are switched on for the bundled page; a failure here
                // is logged and loading still continues.
                webSettings.setDomStorageEnabled(true);
                webSettings.setJavaScriptEnabled(true);
            }
            catch (Exception e){
                e.printStackTrace();
            }
            try {
                // MainActivity.enabled acts as a one-shot switch. The first load after it is set
                // uses the default cache mode and clears it, so later loads in the same activity
                // prefer cached copies. Any failure, such as a host that is not MainActivity, also
                // selects cache-first.
                if (((MainActivity) getActivity()).enabled){
                    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                    ((MainActivity) getActivity()).enabled = false;
                }
                else {
                    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
            }
            catch (Exception e){
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                e.printStackTrace();
            }
            Log.d("newhomeopen", "url: " + homeUrl);
            webSettings.setAllowContentAccess(true);
            webView.loadUrl(homeUrl);

            webView.setWebViewClient(webClient);

            // Starts the category request against the homeurl string resource, with the app
            // version code and AppConfig's parameters appended. It runs only if every earlier step
            // in this try block succeeded.
            fetchRandomCategory(getString(R.string.homeurl) + "?versionCode=" + AppConfig.versionCode + apiClient.buildQueryParams(getActivity()));
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // Kept outside the load try block, so the open event is logged even when loading failed;
        // the language comes from the languageset preference, defaulting to en.
        try {
            Bundle params = new Bundle();
            params.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
            FirebaseAnalytics.getInstance(getActivity()).logEvent("newHomeopened", params);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Requests a JSON array of category objects and stores one entry's "category" string under
     * randomCategory. On request failure, or an error in the body, nothing is written and the
     * earlier stored value stays.
     */
    void fetchRandomCategory(String url){

        try {
            apiClient.getSecondaryRequester().get(getContext(), url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    try {
                        SharedPreferences prefs = NewHome.this.getActivity().getSharedPreferences(NewHome.this.getActivity().getPackageName(), Context.MODE_PRIVATE);

                        JSONArray categories = new JSONArray(new String(responseBody));
                        try {
                            // Picks a uniform index in [0, length), so 5 entries give 0 to 4. If
                            // the chosen entry has no "category" string, the first entry's value
                            // is stored instead. For an empty array nextInt throws, the fallback's
                            // getJSONObject(0) throws too, and the outer catch leaves the
                            // preference unchanged.
                            int index = new Random().nextInt(categories.length());
                            prefs.edit().putString("randomCategory", categories.getJSONObject(index).getString("category")).apply();
                        }
                        catch (Exception e){
                            prefs.edit().putString("randomCategory", categories.getJSONObject(0).getString("category")).apply();
                            e.printStackTrace();
                        }



                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when an active network reports connected. If the lookup itself throws it
     * returns true, so the page load is attempted rather than blocked.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }
        catch (Exception e){
            e.printStackTrace();
            return true;
        }
    }

    /**
     * The view passed in must contain the WebView, since loadHomePage and the dialog's retry both
     * search it.
     */
    public void checkConnectionAndLoad(Context context, View view){
        try {
            if (isNetworkAvailable(context)) {
                // If there's an active network connection, load data
                loadHomePage(view);
            } else {
                // If there's no network connection, show a dialog
                buildNoInternetDialog(context,view).show();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }



    @Override
    public void onViewCreated(@androidx.annotation.NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Colours the status bar blue. The flag is required for setStatusBarColor to take effect,
        // and the change applies to the whole host window, not just this fragment.
        Window window = getActivity().getWindow();
        window.addFlags( WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLUE);
        try {
            voiceFab = view.findViewById(R.id.main_fab_voice);
            // Package names containing "kids" hide the button, and all others show it. Tapping it
            // opens SecondMainActivity with the searchFragment extra set to true.
            if (getActivity().getPackageName().contains("kids"))
            voiceFab.hide();
            else
                voiceFab.show();
            voiceFab.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                Intent i = new Intent(getActivity(), SecondMainActivity.class);
                                i.putExtra("searchFragment", true);
                                getActivity().startActivity(i);
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });

        }
        catch (Exception e){
            e.printStackTrace();
        }
        // Runs after voiceFab is assigned, so the scroll listener added by loadHomePage finds the
        // button.
        checkConnectionAndLoad(getContext(),view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_home, container, false);
    }

}
