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
import app.webview2.UrlClient;
import protocol.Header;
import network.ResponseHandler;
import vegan.meal.planner.plants.R;

public class NewHome extends Fragment {

    WebView webView;
    UrlClient webClient;
    AppConfig apiClient;
    public FloatingActionButton voiceFab;
    String homeUrl = "file:///android_asset/onboarding/newhome.html";
    SharedPreferences prefs = null;

    private AlertDialog buildNoInternetDialog(Context context,View view) {
        AlertDialog dialog=null;
        try {
            dialog= new AlertDialog.Builder(context).setCancelable(false)
                            .setTitle(T(R.string.no_connection))
                            .setMessage(T(R.string.no_internet))
                            .setPositiveButton(T(R.string.retry), new DialogInterface.OnClickListener() {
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
                            .setNegativeButton(T(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        dialog.dismiss();
                                        try {
                                            ((MainActivity) j()).navController.navigate(R.id.newTrackHomeFragment, null);
                                            ((BottomNavigationView)((MainActivity) j()).findViewById(R.id.nav_view_keto)).setSelectedItemId(R.id.newTrackHomeFragment);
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
                webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        if (scrollY > oldScrollY) {
                            Log.d("webscroll", "up");
                            try {
                                if (voiceFab!=null)
                                voiceFab.l();
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        if (scrollY < oldScrollY) {
                            Log.d("webscroll", "down");
                            try {
                                if (voiceFab!=null)
                                voiceFab.t();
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
                apiClient = ((MainActivity) j()).appHelper;
                if (apiClient==null){
                    apiClient = new AppConfig(j(),null,null);
                }
            }
            catch (Exception e){
                apiClient = new AppConfig(j(),null,null);
            }
            homeUrl = homeUrl+apiClient.buildUrlQuery(j());


            try {
                if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES){
                    homeUrl = homeUrl + "&dark";
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
            prefs = s().getSharedPreferences(s().getPackageName(), Context.MODE_PRIVATE);
            webClient = new UrlClient(j(), j(), prefs);
            WebSettings webSettings = webView.getSettings();
            try{
                webSettings.setDomStorageEnabled(true);
                webSettings.setJavaScriptEnabled(true);
                webSettings.setAppCacheEnabled(true);
            }
            catch (Exception e){
                e.printStackTrace();
            }
            try {
                if (((MainActivity) j()).enabled){
                    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                    ((MainActivity) j()).enabled = false;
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

            fetchRandomCategory(T(R.string.homeurl) + "?versionCode=" + AppConfig.versionCode + apiClient.buildQueryParams(j()));
        }
        catch (Exception e){
            e.printStackTrace();
        }
        try {
            Bundle params = new Bundle();
            params.putString("language", j().getSharedPreferences(j().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
            FirebaseAnalytics.getInstance(j()).logEvent("newHomeopened", params);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void N0() {
        super.N0();
    }
    void fetchRandomCategory(String url){

        try {
            apiClient.getSecondaryRequester().get(s(), url, new ResponseHandler() {
                @Override
                public void onSuccess(int request, Header[] response, byte[] str) {

                    try {
                        SharedPreferences prefs = NewHome.this.j().getSharedPreferences(NewHome.this.j().getPackageName(), Context.MODE_PRIVATE);
                        String s = new String(str);

                        JSONArray ar = new JSONArray(s);
                        try {
                            int i = ar.length();
                            int ran = new Random().nextInt(i);
                            prefs.edit().putString("randomCategory", ar.getJSONObject(ran).getString("category")).apply();
                        }
                        catch (Exception e){
                            prefs.edit().putString("randomCategory", ar.getJSONObject(0).getString("category")).apply();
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
    public void R0(@androidx.annotation.NonNull View view, @Nullable Bundle savedInstanceState) {
        super.R0(view, savedInstanceState);
        Window window = j().getWindow();
        window.addFlags( WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLUE);
        try {
            voiceFab = view.findViewById(R.id.main_fab_voice);
            if (j().getPackageName().contains("kids"))
            voiceFab.l();
            else
                voiceFab.t();
            voiceFab.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                Intent i = new Intent(j(), SecondMainActivity.class);
                                i.putExtra("searchFragment", true);
                                j().startActivity(i);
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
        checkConnectionAndLoad(s(),view);
    }

    @Override
    public void s0(@Nullable Bundle savedInstanceState) {
        super.s0(savedInstanceState);
    }

    @Override
    public View w0(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_home, container, false);
    }

}
