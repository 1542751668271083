/*
 * Intercepts every link a WebView tries to open and turns links on a fixed in-app host into native
 * actions: sharing the app, opening video category or player screens, the premium onboarding
 * screen, the privacy or terms pages, or leaving onboarding for the splash screen. The constructor
 * keeps the context, host activity, a preferences object and an app name, and the single override
 * uses them later to start activities and write flags. Before any routing, a link outside the
 * in-app host and the bundled assets is blocked when there is no network. Most actions also log an
 * analytics event tagged with the stored language, and most steps catch their own exceptions so
 * one failure does not stop the next.
 */
package grouping;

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

import app.video.CardItem;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UrlOverrideClient extends WebViewClient {
    /**
     * Preferences passed in by the caller. Only the skip branches use it: they read the three
     * purchase flags from it and write "premiumapp" and "appOpened" to it.
     */
    SharedPreferences prefs;
    /**
     * Supplies the package name for the share link, and is finished by the skip branches once the
     * splash screen has been started.
     */
    Activity activity;
    /**
     * Starts every activity and supplies both the connectivity service and the package-named
     * preferences file used for the language tag and "currentAppName".
     */
    Context context;
    /**
     * Rebuilt from scratch on each learnVideos link, with one CardItem for each JSON element.
     */
    ArrayList<CardItem> videoItems;
    /**
     * Stored under "currentAppName" just before a video category screen is opened.
     */
    String appName;
    /**
     * Only stores references. Nothing is read until a link is clicked, so every argument must
     * still be valid when the WebView calls back.
     */
    public UrlOverrideClient(Context mainContext, Activity activity, SharedPreferences sharedPreferences, String appName){
        context =mainContext;
        this.activity = activity;
        this.appName = appName;
        try {
            prefs =sharedPreferences;
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Returns false when there is no active network info, and otherwise whether the active network
     * is connected. If the lookup itself throws, control falls through to true, so an error here
     * never blocks navigation.
     */
    private boolean isNetworkConnected() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(cm.getActiveNetworkInfo() == null){
                return false;
            }
            return cm.getActiveNetworkInfo().isConnected();
        }catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Always returns true, so the WebView never navigates on its own; links that match no route
     * are loaded explicitly at the end. Routes are tested with contains in a fixed order and the
     * first match wins, so a URL holding several markers goes to the earliest branch.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // Logging only. A malformed percent escape makes decode throw; that is logged and
            // routing still goes on.
            Log.d("itcamehere","Clicked url : "+URLDecoder.decode(url, StandardCharsets.UTF_8.name()));
        } catch (Exception e) {
            Log.d("itcamehere","Clicked error : "+e.getMessage());
            e.printStackTrace();
        }
        try{

            // Only links that leave the in-app host and the bundled assets need the network, so
            // in-app links and local pages still work offline.
            if(!url.contains("http://app-links.example/")&&!url.contains("file:///android_asset/")){
                if (!isNetworkConnected()){
                        try{
                            Snackbar.make(view,"Please check your interner connection!",Snackbar.LENGTH_LONG).show();
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    // Returning true consumes the click: the current page stays and no route runs.
                    return true;
                }
            }

            if(url.contains("http://app-links.example/sharetheapp")){
                try {
                    Bundle bundle = new Bundle();
                    // The language tag comes from the package-named preferences file, key
                    // "languageset", with "en" as the default. Every analytics block below uses
                    // the same lookup.
                    bundle.putString("language",
                            context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                                    .getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(context).logEvent("shareappfromcommunity",bundle);
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Enjoy this awesome app");
                    // The shared text links to the store listing for this package, built from the
                    // activity's package name.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="+activity.getPackageName());
                    context.startActivity(Intent.createChooser(shareIntent,"Enjoy this awesome app"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if(url.contains("http://app-links.example/videoCategory")){
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language",
                            context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                            .getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(context).logEvent("categoryOpen",bundle);
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    // Everything after the first "videoCategory/" becomes the category. If nothing
                    // follows it, the trailing empty piece is dropped, the split returns one
                    // element, and no screen opens.
                    String[] arr = url.split("videoCategory/");
                    if (arr.length >1) {
                        // Written before the activity starts, so the value is already stored when
                        // the new screen is created.
                        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                                        .edit().putString("currentAppName",appName).apply();
                        Log.d("itcamehere","item: "+ URLDecoder.decode(arr[1], StandardCharsets.UTF_8.name()));
                        Intent intent = new Intent(context, SecondMainActivity.class);
                        intent.putExtra("playercategoryfragment", true);
                        // The category is decoded and a fixed suffix is appended. For example,
                        // ".../videoCategory/Paper%20Craft" gives the extra "Paper
                        // Craft&fromVideoPlan".
                        intent.putExtra("category", URLDecoder.decode(arr[1], StandardCharsets.UTF_8.name()) + "&fromVideoPlan");
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (url.contains("http://app-links.example/learnVideos")) {
                // Unlike the other routes, the whole URL is decoded before splitting, so items[1]
                // is the raw JSON text after the prefix. If the prefix is the last text, the split
                // returns one element, reading items[1] throws, and the outer catch absorbs it.
                String[] items = URLDecoder.decode(url, StandardCharsets.UTF_8.name()).split("app-links.example/learnVideos/");
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language",
                            context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                                    .getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(context).logEvent("openVideofromcommunity",bundle);
                }catch (Exception e){
                    e.printStackTrace();
                }


                // If the JSON text after the prefix is blank, nothing opens.
                if (items[1] != null && !items[1].trim().equals("")) {
                    // These are declared outside the loop for the player below; each element
                    // starts them empty, so a field missing from one element stays empty.
                    String id="";
                    String title="";
                    String channelName="";
                    String highThumb="";
                    String lowThumb="";
                    try {
                        videoItems = new ArrayList<CardItem>();
                        JSONArray jsonarray = new JSONArray(items[1]);
                        for (int i = 0, size = jsonarray.length(); i < size; i++) {
                            CardItem item = new CardItem();
                            id = ""; title = ""; channelName = ""; highThumb = ""; lowThumb = "";
                            JSONObject objectInArray = jsonarray.getJSONObject(i);
                            if(objectInArray.has("id")){
                                id = objectInArray.getString("id");
                            }
                            if(objectInArray.has("title")){
                                title = objectInArray.getString("title");
                            }
                            if(objectInArray.has("channelname")){
                                channelName = objectInArray.getString("channelname");
                            }
                            if(objectInArray.has("high thumbnail")){
                                highThumb = objectInArray.getString("high thumbnail");
                            }
                            if(objectInArray.has("low thumbnail")){
                                lowThumb = objectInArray.getString("low thumbnail");
                            }
                            JSONArray tagsArray = null;
                            if(objectInArray.has("tags")){
                                tagsArray = objectInArray.getJSONArray("tags");
                            }


                            item.setUrl(id);

                            item.setTitle(title);
                            item.setSummary(highThumb);
                            item.setAuthor(channelName);
                            item.setImageUrl(lowThumb);
                            if(tagsArray!=null){
                                item.parseTags(tagsArray);
                            }

                            videoItems.add(item);
                        }

                        // Only one player screen opens, carrying the id, title and channel left by
                        // the last array element. An empty array opens it with empty strings.
                        Intent intent = new Intent(context, SecondMainActivity.class);
                        intent.putExtra("playerfragment", true);
                        intent.putExtra("code", id);
                        intent.putExtra("title", title);
                        intent.putExtra("channel", channelName);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
            // checked before the premium link, whose prefix it shares
            else if (url.contains("http://app-links.example/premiumlearn")) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language",
                            context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                                    .getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(context).logEvent("premiumfromcommunity",bundle);
                }catch (Exception e){
                    e.printStackTrace();
                }
               try {
                    Intent intent = new Intent(context, OnBoardingMainActivity.class);
                    intent.putExtra("fromCardView","fromCardView");
                    context.startActivity(intent);
                    // Returning here ends handling at once, with the same true as the final
                    // return.
                    return true;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            else if (url.contains("http://app-links.example/premium")) {
               try{
                   Bundle bundle = new Bundle();
                   bundle.putString("language",
                           context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                                   .getString("languageset", "en"));
                   FirebaseAnalytics.getInstance(context).logEvent("premiumfromHome",bundle);
               }catch (Exception e){
                   e.printStackTrace();
               }
                try {
                    Intent intent = new Intent(context, OnBoardingMainActivity.class);
                    intent.putExtra("fromCardView","fromCardView");
                    context.startActivity(intent);
                    return true;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            else if (url.contains("http://app-links.example/categoryFromSearch")){
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language",
                            context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                                    .getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(context).logEvent("categoryFromSearch",bundle);
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    String imageurl;
                    String item;
                    // Only the text after the marker is decoded and parsed. If nothing follows the
                    // marker, indexing [1] throws and the enclosing catch ends the branch.
                    String encodedJson = url.split("categoryFromSearch/")[1];
                    JSONArray array = new JSONArray(URLDecoder.decode(encodedJson, "UTF-8"));
                    // One category screen is started for each array element, so an array with
                    // three named entries opens three screens in turn. An element without "name"
                    // is skipped by the inner catch, and the loop continues.
                    for (int i=0;i<array.length();i++){
                        JSONObject object = array.getJSONObject(i);
                        try {
                            item = object.getString("name");
                            try {
                                // A missing "img" key is only logged, and the category screen
                                // still opens.
                                imageurl = object.getString("img");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Intent intent = new Intent(context, SecondMainActivity.class);
                            intent.putExtra("playercategoryfragment", true);
                            intent.putExtra("category", item);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
           else if (url.contains("http://app-links.example/privacy")) {
                // The analytics event is logged only after this screen starts. If starting it
                // throws, the branch returns early without logging.
                try {
                    Intent intent = new Intent(context, PrivacyAndTerms.class);
                    intent.putExtra("privacy", "privacy");
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
               try {
                   Bundle bundle = new Bundle();
                   bundle.putString("language",
                           context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                                   .getString("languageset", "en"));
                   FirebaseAnalytics.getInstance(context).logEvent("onboardingPrivacyClicked",bundle);
               }catch (Exception e){
                   e.printStackTrace();
               }
            }
           else if (url.contains("http://app-links.example/terms")) {
                // Follows the privacy route, but with the terms extra and its own event name.
                try {
                    Intent intent = new Intent(context, PrivacyAndTerms.class);
                    intent.putExtra("termsofuse", "termsofuse");
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
               try {
                   Bundle bundle = new Bundle();
                   bundle.putString("language",
                           context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                                   .getString("languageset", "en"));
                   FirebaseAnalytics.getInstance(context).logEvent("onboardingTermsClicked",bundle);
               }catch (Exception e){
                   e.printStackTrace();
               }
            }
           else if (url.contains("http://app-links.example/skip")) {
               try {
                   SharedPreferences prefs= this.prefs;
                   // "premiumapp" becomes true when any one of the three purchase flags is set,
                   // and false otherwise.
                   if((prefs != null)&&(prefs.getBoolean("purchased",false)
                           ||(prefs.getBoolean("monthlySubscribed", false))
                           ||(prefs.getBoolean("sixMonthSubscribed", false)))){
                       prefs.edit().putBoolean("premiumapp",true).apply();
                   }else {
                       prefs.edit().putBoolean("premiumapp",false).apply();
                   }
               }catch (Exception e){
                   e.printStackTrace();
               }
               try{
                   Log.d("itcamehere","skip "+URLDecoder.decode(url, StandardCharsets.UTF_8.name()));
                   // "appOpened" is written before leaving, so it stays set even if starting the
                   // splash screen then fails.
                   prefs.edit().putBoolean("appOpened",true).apply();
                   Intent intent =new Intent(context, SplashScreen.class);
                   // CLEAR_TOP closes any activities above an existing splash screen in the task.
                   // Finishing the host activity also removes the page that held this WebView.
                   intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                   context.startActivity(intent);
                   activity.finish();

               }catch (Exception e){
                   e.printStackTrace();
               }
               try {
                   Bundle bundle = new Bundle();
                   bundle.putString("language",
                           context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                                   .getString("languageset", "en"));
                   FirebaseAnalytics.getInstance(context).logEvent("onboardingSkipClicked",bundle);
               }catch (Exception e){
                   e.printStackTrace();
               }
            }
           else if (url.contains("skip")) {
               try {
                   if(!prefs.getBoolean("purchased",false)
                           &&!prefs.getBoolean("monthlySubscribed", false)
                           &&!prefs.getBoolean("sixMonthSubscribed", false)){
                       prefs.edit().putBoolean("premiumapp",false).apply();
                   }else {
                       prefs.edit().putBoolean("premiumapp",true).apply();
                   }
               }catch (Exception e){
                   e.printStackTrace();
               }
               // Unlike the branch above, these steps are not inside an inner try, so a failure
               // here skips the analytics event below and lands in the outer catch.
               prefs.edit().putBoolean("appOpened",true).apply();
               Intent intent =new Intent(context, SplashScreen.class);
               intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
               context.startActivity(intent);
               activity.finish();
               try {
                   Bundle bundle = new Bundle();
                   bundle.putString("language",
                           context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                                   .getString("languageset", "en"));
                   FirebaseAnalytics.getInstance(context).logEvent("onboardingSkipClicked",bundle);
               }catch (Exception e){
                   e.printStackTrace();
               }
            } else {
                // Any other link, whether in-app or external while online, is loaded into the same
                // WebView.
                view.loadUrl(url);
           }
        }catch (Exception e){
            // An exception that escapes a branch is logged here, and the click is still consumed
            // by the return below.
            e.printStackTrace();
        }
        return true;
    }
}
