/*
 * Intercepts link clicks in a WebView and turns links on the app's own host into native actions:
 * sharing the app, opening video or category players, premium onboarding, privacy or terms pages,
 * or leaving onboarding for the splash screen. Each branch is chosen by substring matching on the
 * URL in a fixed order, logs an analytics event tagged with the stored language, and starts an
 * activity through the injected context. Video lists and search categories travel as URL-encoded
 * JSON after the last path segment. Links off the app host and outside local assets first need a
 * connected network, and anything no branch claims is loaded in the same view. The override
 * returns true on every path, so the WebView never navigates on its own.
 */
package app.webview3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.activity.SplashScreen;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.video.CardItem;

public class TrackingWebViewClient extends WebViewClient {

    /**
     * context starts each activity and supplies analytics and connectivity; activity supplies the
     * package name for the share link and is finished when onboarding is skipped.
     */
    Context context;
    Activity activity;
    /**
     * Holds the purchase, subscription and onboarding flags read and written by the skip branches,
     * plus the stored random category used for learnVideos.
     */
    SharedPreferences preferences;

    public TrackingWebViewClient(Context context, Activity activity , SharedPreferences preferences) {
        this.context = context;
        this.activity = activity;
        try {
            this.preferences=preferences;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    /**
     * Reports whether the active network is connected; if getting the service or its network info
     * throws, the final return reports true, so the click is treated as online.
     */
    private boolean isNetworkAvailable() {
        boolean check=false;
        try{
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager.getActiveNetworkInfo() != null
                    && connectivityManager.getActiveNetworkInfo().isConnected()) {

                check=true;

                return check;
            } else
            {
                return check;
            }}
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Replaced with a new list on each learnVideos click and filled with one CardItem per JSON
     * entry.
     */
    ArrayList<CardItem> videos;
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Declared at method scope so the last parsed video's id, title and channel are still set
        // after the learnVideos loop ends.
        String code = "";
        String channel = "";
        String title = "";
        try {
            // Decoding here only feeds the log line; a malformed escape is logged and the click
            // still proceeds.
            Log.d("itcamehere", "Clicked url : " + URLDecoder.decode(url, StandardCharsets.UTF_8.name()));
        }
        catch (Exception e)
        {
            Log.d("itcamehere", "Clicked error : " + e.getMessage());
            e.printStackTrace();
        }
        try {

            // External links need a connection; app links and local assets do not
            if (!url.contains("http://webapp.example/") && !url.contains("file:///android_asset/") && !isNetworkAvailable()) {
                Snackbar.make(view, "Please check your interner connection!", Snackbar.LENGTH_LONG).show();
                return true;
            }
                // Branches test with contains, so order matters and the first matching substring
                // wins.
                if (url.contains("http://webapp.example/sharetheapp")) {
                    try
                    {
                        // The analytics language comes from the preferences file named after the
                        // package, not from the injected preferences, and defaults to en.
                        Bundle bundle = new Bundle();
                        bundle.putString("language",context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(context).logEvent("shareappfromcommunity",bundle);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    try {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        String message = "Enjoy this awesome app";
                        String subject = "Enjoy this awesome app";
                        // Only the store link goes into the shared text; the message string titles
                        // the chooser and the same words fill the subject.
                        String storeUrl = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, storeUrl);
                        context.startActivity(Intent.createChooser(sendIntent, message));
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }

                    return true;
                }
                else if (url.contains("http://webapp.example/videoCategory")) {
                    try
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("language",context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(context).logEvent("categoryOpen",bundle);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    try {

                        // Everything after videoCategory/ is decoded into the category name, e.g.
                        // .../videoCategory/Hip%20Hop gives Hip Hop; with nothing after it, s has
                        // one element, no activity opens and the click is still consumed.
                        String s[] = url.split("videoCategory/");
                        if (s.length > 1) {

                            Log.d("itcamehere", "item: "+URLDecoder.decode(s[1], StandardCharsets.UTF_8.name()));
                            Intent intent = new Intent(context, SecondMainActivity.class);
                            intent.putExtra("playerAerobicfragment", true);
                            intent.putExtra("category", URLDecoder.decode(s[1], StandardCharsets.UTF_8.name()));
                            context.startActivity(intent);
                        }

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    return true;
                }
                else if (url.contains("http://webapp.example/learnVideos")) {
                    // Here the whole URL is decoded before splitting, so the JSON after
                    // learnVideos/ arrives unescaped; if the separator is absent, s has one
                    // element and reading s[1] throws, which the outer catch absorbs.
                    String s[] = URLDecoder.decode(url, StandardCharsets.UTF_8.name()).split("webapp.example/learnVideos/");

                    try
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("language",context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(context).logEvent("openVideofromcommunity",bundle);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    // A blank payload returns without parsing or opening anything, though the
                    // analytics event above has already been logged.
                    if (s[1] != null && !s[1].trim().equals("")) {

                    }
                    else {
                        return true;
                    }
                    try {
                        videos = new ArrayList<>();
                        // A payload that is not a JSON array throws here, and the catch below
                        // skips opening the player.
                        JSONArray jsonArray = new JSONArray(s[1]);

                            String highThumbnail = "";
                            String lowThumbnail = "";

                            for (int i = 0; i < jsonArray.length(); i++) {
                                CardItem myitem = new CardItem();
                                // Reset for each entry so a missing key gives an empty string
                                // rather than the previous entry's value.
                                code = ""; title = ""; channel = ""; highThumbnail = ""; lowThumbnail = "";
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                if (jsonObject.has("id")) {
                                    code = jsonObject.getString("id");
                                }
                                if (jsonObject.has("title")) {
                                    title = jsonObject.getString("title");
                                }
                                if (jsonObject.has("channelname")) {
                                    channel = jsonObject.getString("channelname");
                                }
                                // These keys contain a space, matching the payload's field names
                                // as written.
                                if (jsonObject.has("high thumbnail")) {
                                    highThumbnail = jsonObject.getString("high thumbnail");
                                }
                                if (jsonObject.has("low thumbnail")) {
                                    lowThumbnail = jsonObject.getString("low thumbnail");
                                }
                                JSONArray tags = null;
                                if (jsonObject.has("tags")) {
                                    tags = jsonObject.getJSONArray("tags");

                                }
                                // The video id goes into the URL field, the high thumbnail into
                                // the summary and the low thumbnail into the image URL.
                                myitem.setUrl(code);
                                myitem.setTitle(title);
                                myitem.setSummary(highThumbnail);
                                myitem.setAuthor(channel);
                                myitem.setImageUrl(lowThumbnail);
                                if (tags != null) {
                                    myitem.parseTags(tags);
                                }
                                videos.add(myitem);
                            }

                            // Opens the player with the last video of the list
                            Intent intent = new Intent(context, SecondMainActivity.class);

                            intent.putExtra("playerAerobicfragment", true);
                            // The category extra comes from the stored random category, not from
                            // the payload, and is empty if none is stored.
                            intent.putExtra("category", preferences.getString("randomAerobicCategory", ""));

                            // With an empty array the loop never runs, so these extras are empty
                            // strings and the player still opens.
                            intent.putExtra("code", code);
                            intent.putExtra("title", title);
                            intent.putExtra("channel", channel);
                            context.startActivity(intent);

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    return true;
                }
                else if (url.contains("http://webapp.example/premiumlearn")) {
                    try
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("language",context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(context).logEvent("premiumfromcommunity",bundle);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    try {
                        Intent intent = new Intent(context, OnBoardingMainActivity.class);
                        intent.putExtra("fromCardView", "fromCardView");
                        context.startActivity(intent);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    return true;
                }
                else if (url.contains("http://webapp.example/premium")) {
                    try
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("language",context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(context).logEvent("premiumfromHome",bundle);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    try {
                        Intent intent = new Intent(context, OnBoardingMainActivity.class);
                        intent.putExtra("fromCardView", "fromCardView");
                        context.startActivity(intent);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    return true;
                }
                else if (url.contains("http://webapp.example/categoryFromSearch")) {
                    try
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("language",context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(context).logEvent("categoryFromSearch",bundle);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    try {
                        String categoriesJson = "";
                        // The raw segment after categoryFromSearch/ is decoded and parsed as a
                        // JSON array of category objects; without the separator, indexing [1]
                        // throws into the catch below.
                        categoriesJson = url.split("categoryFromSearch/")[1];
                        categoriesJson = URLDecoder.decode(categoriesJson, "UTF-8");

                        JSONArray categories = new JSONArray(categoriesJson);
                        // Opens the first entry that has a name and stops; e.g.
                        // [{"img":"a"},{"name":"Yoga"}] skips the first, whose missing name throws
                        // into the inner catch, and opens Yoga.
                        for (int i = 0; i < categories.length(); i++) {
                            JSONObject jsonObject = categories.getJSONObject(i);
                            try {
                                String name = jsonObject.getString("name");
                                try {
                                    // The img value is read and discarded; a missing img only logs
                                    // and does not stop the category from opening.
                                    jsonObject.getString("img");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Intent intent = new Intent(context, SecondMainActivity.class);
                                intent.putExtra("playercategoryfragment", true);
                                intent.putExtra("category",name);
                                context.startActivity(intent);
                                break;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    return true;
                }


                else if (url.contains("http://webapp.example/privacy")) {
                    try
                    {
                        Intent intent = new Intent(context,PrivacyAndTerms.class);
                        intent.putExtra("privacy","privacy");
                        // The activity starts before analytics is logged, so an analytics failure
                        // cannot stop the page from opening; the terms branch keeps the same
                        // order.
                        context.startActivity(intent);
                        Bundle bundle = new Bundle();
                        bundle.putString("language",context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(context).logEvent("onboardingPrivacyClicked",bundle);
                    }
                    catch (Exception e)
                    {e.printStackTrace();}

                    return true;
                }
                else if (url.contains("http://webapp.example/terms")) {
                    try
                    {
                        Intent intent =new Intent(context,PrivacyAndTerms.class);
                        intent.putExtra("termsofuse","termsofuse");
                        context.startActivity(intent);
                        Bundle bundle = new Bundle();
                        bundle.putString("language",context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(context).logEvent("onboardingTermsClicked",bundle);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    return true;
                }
                else if (url.contains("http://webapp.example/skip")) {
                    try
                    {
                        try {
                            boolean mysub = preferences.getBoolean("purchased", false);
                            // The flag becomes true if any of the three stored purchase flags is
                            // set, and false if none is.
                            mysub = mysub || preferences.getBoolean("monthlySubscribed", false) || preferences.getBoolean("sixMonthSubscribed", false);
                            // This link marks the app as premium when a purchase or subscription is stored
                            preferences.edit().putBoolean("premiumapp", mysub).apply();
                        }
                        catch (Exception exception)
                        {
                            exception.printStackTrace();
                        }
                        try
                        {
                            Log.d("itcamehere", "skip " + URLDecoder.decode(url, StandardCharsets.UTF_8.name()));


                            // appOpened is written before the splash screen starts and the hosting
                            // activity finishes.
                            preferences.edit().putBoolean("appOpened", true).apply();

                            Intent mainIntent = new Intent(context, SplashScreen.class);

                            // NEW_TASK allows starting from a non-Activity context; CLEAR_TOP
                            // removes activities above an existing SplashScreen in the task.
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                            context.startActivity(mainIntent);
                            // Finishing the hosting activity removes it from the back stack behind
                            // the splash screen.
                            activity.finish();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        // Analytics runs after navigation and outside the inner tries, so a
                        // failure here is caught only by the enclosing try.
                        Bundle bundle = new Bundle();
                        bundle.putString("language",context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(context).logEvent("onboardingSkipClicked",bundle);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    return true;
                }
                else if (url.contains("skip")) {
                    boolean mysub=false;
                    try {
                        mysub = preferences.getBoolean("purchased", false);
                        mysub = mysub || preferences.getBoolean("monthlySubscribed", false) || preferences.getBoolean("sixMonthSubscribed", false);
                        // Same premium rule as the exact skip link, written as two explicit
                        // branches.
                        if (!mysub) {
                            preferences.edit().putBoolean("premiumapp", false).apply();
                        } else {
                            preferences.edit().putBoolean("premiumapp", true).apply();
                        }
                    }
                    catch (Exception exception)
                    {
                        exception.printStackTrace();
                    }

                    // Unlike the exact skip branch, these steps sit outside a local try, so a
                    // failure jumps to the outer catch and the skip analytics event is not logged.
                    preferences.edit().putBoolean("appOpened", true).apply();

                    Intent mainIntent = new Intent(context, SplashScreen.class);

                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                    context.startActivity(mainIntent);
                    activity.finish();

                    try
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("language",context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(context).logEvent("onboardingSkipClicked",bundle);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    return true;
                }
                else
                    view.loadUrl(url);
                    // Despite the indentation, this return follows the else and runs for every
                    // unmatched URL.
                    return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Reached only after an exception in the branches above; the click is still consumed.
        return true;
    }
}
