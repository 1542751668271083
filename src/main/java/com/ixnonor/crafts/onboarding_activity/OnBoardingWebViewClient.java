/*
 * Routes every link the onboarding WebView tries to open and feeds in-app purchase prices into its
 * pages. shouldOverrideUrlLoading matches each URL by substring or exact text and sends it to
 * sharing, vibration, preference writes, dialogs, an external browser, activity launches or the
 * DeepLinkHandler; any URL that matches nothing is loaded back into the same view. When a premium
 * slide or page finishes loading, onPageFinished calls loadIapValues, which calls the page's
 * setIAPValues script function with cached prices or with prices fetched through PremiumPurchaser.
 * The prefs instance passed in holds the price cache, the chosen plan and the premium flags, while
 * some other flags go to the package-named preferences file. Almost every step has its own
 * try/catch, so a failure only prints a stack trace and the steps after it still run.
 */
package com.ixnonor.crafts.onboarding_activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.SplashScreen;
import com.ixnonor.crafts.work_manager.EnterPremiumIntro;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import analytics.AnalyticsLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import app.onboarding.DeepLinkHandler;
import app.onboarding.PremiumDialog;
import app.video.CardItem;

/**
 * Holds one PremiumPurchaser and one DeepLinkHandler for its whole lifetime, so price lookups and
 * handled links use the same billing helper.
 */
public class OnBoardingWebViewClient extends WebViewClient
{
    Activity activity;
    Context context;
    SharedPreferences prefs;
    /**
     * Public flag set to true whenever a premium page finishes loading and reset to false when the
     * settings variant of the premium popup link backs out; OnBoardingMainActivity reads it on back to show the PremiumDialog.
     */
    public Boolean premiumPopupShown=false;
    PremiumPurchaser billingHelper;
    DeepLinkHandler urlHandler;
    /**
     * Replaced with a new list every time a learnVideos link arrives, so it holds only the most
     * recently parsed batch.
     */
    ArrayList<CardItem> videoItems;
    /**
     * Forwarded to SplashScreen as the "link" extra on every skip path, but only when it is
     * non-null and non-empty.
     */
    String deepLink="";

    /**
     * The billing helper is created first because the link handler takes it as a constructor
     * argument. The context is used for system services, preference files and starting activities;
     * the activity is used for dialogs, window metrics, back navigation and finish.
     */
    public OnBoardingWebViewClient(Context context, Activity activity, SharedPreferences prefs, String deepLink)
    {
        this.context = context;
        this.activity = activity;
        this.prefs = prefs;
        this.deepLink = deepLink;
        Log.d("alerterror", "browserdata mcontext: " + context);
        billingHelper = new PremiumPurchaser(context,activity);
        urlHandler = new DeepLinkHandler(billingHelper,context,activity);
    }
    
    /**
     * Answers true only when there is an active network that reports itself connected. If the
     * lookup throws, it answers true, so links are still routed instead of being blocked by the
     * offline snackbar.
     */
    private boolean isNetworkAvailable() 
    {
        try 
        {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null active network means no connection at all and counts as offline, the same as
            // a network that exists but is not connected.
            if(connectivityManager.getActiveNetworkInfo() == null || !connectivityManager.getActiveNetworkInfo().isConnected()) 
            {
                return false;
            }
            else
            {
                return true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Gives one short pulse of 40 ms. The only caller is the vibrate link branch, and the
     * navigation is consumed without any page change.
     */
    private void vibrate(int mSeconds) 
    {
        Log.d("vibratees","here");
        try
        {
            Vibrator v = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
            // VibrationEffect exists only from API 26, so older devices use the overload that
            // takes a plain millisecond count.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                // A null vibrator service is skipped instead of dereferenced, on both API paths.
                if(v != null)
                    v.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE));
            } else
            {
                if(v != null)
                    v.vibrate(40);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    public void openInBrowser(String url, Context context)
    {
        try
        {
            if(!url.startsWith("http://") && !url.startsWith("https://"))
               url = "http://" + url;

            Log.d("feregrghh", "url: "+url);

            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK is needed because the context may not be an Activity, and Android requires
            // that flag when starting an activity from a non-Activity context.
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(browserIntent);
        }catch(Exception e){
            // A missing handler app or a malformed URL ends here and is only logged, so the
            // WebView stays on its current page.
            Log.d("feregrghh", "error: "+e.getMessage());
            e.printStackTrace();
        }



    }

    /**
     * Sends up to six values into the page through setIAPValues, each in its own try block so a
     * bad value for one does not stop the others. Lifetime, monthly and 6month fall back to an
     * asynchronous loadPrice when nothing is cached. The two period values and the trial value
     * are sent only if they are already cached; this method never fetches or writes them. Cached
     * values are sent at once on the caller's thread, and fetched ones arrive later through
     * view.post, so the page may receive them in any order.
     */
    void loadIapValues(WebView view)
    {
        try
        {
            try
            {
                // Lifetime counts as uncached when it is empty or exactly "0", so a stored "0"
                // forces a new fetch. Any other stored value X produces the call
                // setIAPValues('lifetime','X').
                String lifetime = prefs.getString("lifetime", "");
                if(!lifetime.isEmpty() && !lifetime.equals("0"))
                {
                    String runJavascript = "javascript:setIAPValues('lifetime','" + lifetime + "')";
                    view.loadUrl(runJavascript);
                }
                else
                {
                    try
                    {
                        // The product id comes from the "lifeTime_premiumId" key, with a built-in
                        // default when that key is unset. The callback stores the returned price
                        // under "lifetime", so the next call takes the cached branch.
                        billingHelper.loadPrice(context, "lifetime", prefs.getString("lifeTime_premiumId", "rstream_premium__iap"), new PremiumPurchaser.PurchaseCallback()
                        {
                            @Override
                            public void onPriceLoaded(String price)
                            {
                                try
                                {
                                    // The cache write has its own try so that a failed edit still
                                    // lets the page update below go ahead.
                                    prefs.edit().putString("lifetime", price).apply();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                final String thePrice = price;
                                // The thread that runs the callback is not controlled here, so the
                                // javascript call is posted to the view and runs on the UI thread,
                                // where WebView methods must be called.
                                view.post(new Runnable() {
                                    @Override
                                    public void run()
                                    {

                                        String runJavascript = "javascript:setIAPValues('lifetime','"+thePrice+"')";
                                        view.loadUrl(runJavascript);
                                    }
                                });

                                Log.d("pricewhensending", "lifetime : "+price);
                            }
                        });
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            try
            {
                String monthly = prefs.getString("monthly","");
                // Unlike lifetime, only an empty string marks monthly as uncached.
                if(!monthly.isEmpty())
                {
                    // cached value holds two parts separated by "b;b"
                    String[] split = monthly.split("b;b");
                    // The first part is quoted as a JS string and the second part is spliced in
                    // unquoted, so the page receives it as a script expression. For example,
                    // cached "A b;b B" becomes setIAPValues('monthly','A',B). A cached value with
                    // no separator throws on split[1], which the catch further down swallows, and
                    // in that case the fetch branch is not tried.
                    String runJavascript = "javascript:setIAPValues('monthly','"+ split[0] +"',"+ split[1] +")";
                    view.loadUrl(runJavascript);
                }
                else
                {
                    try
                    {
                        // The product id comes from the "monthly_premiumId" key, with a default id
                        // when it is unset.
                        billingHelper.loadPrice(context, "monthly", prefs.getString("monthly_premiumId", "monthly_premium_ios2"), new PremiumPurchaser.PurchaseCallback()
                        {
                            @Override
                            public void onPriceLoaded(String monthly)
                            {
                                try
                                {
                                    // only the part before "c;c" is cached and sent to the page
                                    String[] values = monthly.split("c;c");
                                    // Only the first segment is kept. A result of "A b;b B c;c C"
                                    // caches "A b;b B", which is the exact shape the cached branch
                                    // above expects.
                                    String monthlyPrice = values[0];
                                    try
                                    {
                                        if(monthlyPrice!=null)
                                            prefs.edit().putString("monthly", monthlyPrice).apply();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                    // The Runnable parses the same first segment on b;b, so a
                                    // freshly fetched price produces the same script call that the
                                    // cached path produces on later runs.
                                    view.post(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            if(values[0]!=null)
                                            {
                                                String[] split = values[0].split("b;b");
                                                String runJavascript = "javascript:setIAPValues('monthly','" + split[0] + "'," + split[1] + ")";
                                                view.loadUrl(runJavascript);
                                            }
                                        }
                                    });
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }

            }catch(Exception e){
                e.printStackTrace();
            }
            try
            {
                // Same handling as monthly, using the "6month" cache key and the
                // "six_month_premiumId" product-id key.
                String six_month = prefs.getString("6month","");
                if(!six_month.isEmpty())
                {
                    String[] split = six_month.split("b;b");
                    String runJavascript = "javascript:setIAPValues('6month','" + split[0] + "'," +  split[1] + ")";
                    view.loadUrl(runJavascript);
                }
                else
                {
                    try{
                        billingHelper.loadPrice(context,"6month",prefs.getString("six_month_premiumId", "6month_premium_ios2"),new PremiumPurchaser.PurchaseCallback(){
                            @Override
                            public void onPriceLoaded(String six_month){
                                // Cuts the result at c;c as the monthly callback does, before
                                // caching and sending it.
                                String[] values = six_month.split("c;c");
                                String sixMonthPrice = values[0];
                                try
                                {
                                    if(sixMonthPrice!=null)
                                        prefs.edit().putString("6month", sixMonthPrice).apply();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                // Posted to the view for the same UI-thread reason as the other
                                // fetched prices.
                                view.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        if(values[0]!=null)
                                        {
                                            String[] split = values[0].split("b;b");
                                            String runJavascript = "javascript:setIAPValues('6month','" + split[0] + "'," + split[1] + ")";
                                            view.loadUrl(runJavascript);
                                        }
                                    }
                                });

                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

            }catch(Exception e){
                e.printStackTrace();
            }
            try
            {
                // Sent only when something else has already stored "monthly_period"; an empty
                // value sends nothing, and the page keeps whatever it had.
                String monthlyPeriod = prefs.getString("monthly_period", "");
                if(!monthlyPeriod.isEmpty())
                {
                    String runJavascript = "javascript:setIAPValues('monthly_period'"+",'"+ monthlyPeriod +"')";
                    view.loadUrl(runJavascript);
                }

            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            try
            {
                // Follows the same cached-only rule as monthly_period, under the "6month_period"
                // key.
                String sixMonthPeriod = prefs.getString("6month_period","");
                if(!sixMonthPeriod.isEmpty())
                {
                   String runJavascript = "javascript:setIAPValues('6month_period'"+",'"+ sixMonthPeriod +"')";
                    view.loadUrl(runJavascript);
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            try
            {
                // The trial value under "6month_trial" is also cached-only and is sent as a quoted
                // string.
                String trialPeriod = prefs.getString("6month_trial","");
                if(!trialPeriod.isEmpty())
                {
                    String runJavascript = "javascript:setIAPValues('6month_trial'"+",'"+ trialPeriod +"')";
                    view.loadUrl(runJavascript);
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Acts only on URLs that contain the #slide6 anchor or a premium page (premium.html, premiumteamnew.html). It logs the analytics
     * event, pushes the prices and raises premiumPopupShown; all other pages are left alone.
     */
    @Override
    public void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);
        try
        {
            if(url.contains("#slide6") || url.contains("premium.html") || url.contains("premiumteamnew.html"))
            {
                try{
                    AnalyticsLogger.getInstance(activity).logEvent("notEnterLastPage");
                    WorkManager.getInstance(activity).cancelAllWorkByTag("notEnterLastPage");
                    WorkManager.getInstance(activity).enqueueUniqueWork("NotBuyLastPageIntro", ExistingWorkPolicy.REPLACE,
                            new OneTimeWorkRequest.Builder(EnterPremiumIntro.class).setInitialDelay(1, TimeUnit.DAYS).addTag("NotBuyLastPageIntro").build());
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                // This runs after the page load finishes, so the page's own script has been parsed
                // before setIAPValues is called.
                loadIapValues(view);
                premiumPopupShown = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }


    /**
     * Always returns true, so the WebView never navigates by itself; the last else loads unmatched
     * URLs explicitly. Branch order carries meaning: the exact premiumpop and premium matches come
     * before the broad premium substring check, every named action comes before the catch-all for
     * the in-app link host, and a bare "skip" check comes last. A URL that matches several tests
     * goes only to the first.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        try
        {
            try {
                // The URL is decoded here only for the log line; each branch below decodes it
                // again for its own use.
                Log.d("itcamehere", "Clicked url : " + URLDecoder.decode(url, StandardCharsets.UTF_8.name()));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // In-app links and bundled asset pages are handled even when offline. Any other URL
            // needs a connected network; without one, a snackbar is shown and nothing loads.
            if(url.contains("http://app-links.example/")||url.contains("file:///android_asset/") || isNetworkAvailable())
            {
                if(url.contains("http://app-links.example/sharetheapp"))
                {
                    try{
                        // Opens a chooser that shares a Play Store listing URL built from this
                        // app's package name.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Enjoy this awesome app");
                        String storeUrl = "https://play.google.com/store/apps/details?id="+activity.getPackageName();
                        intent.putExtra(Intent.EXTRA_TEXT, storeUrl);
                        context.startActivity(Intent.createChooser(intent,"Enjoy this awesome app"));
                    }catch(Exception e)
                    {
                        e.printStackTrace();
                    }

                }

                else if(url.contains("http://app-links.example/learnVideos"))
                {
                    // Decodes the URL, splits it after the learnVideos path, and parses the rest
                    // as a JSON array. For example, a suffix of [{"id":"a","title":"t"}] yields
                    // one CardItem. If nothing follows the path, split drops the trailing empty
                    // string, values[1] throws, and only the outer catch of this method handles
                    // it.
                    String[] values = URLDecoder.decode(url, StandardCharsets.UTF_8.name()).split("app-links.example/learnVideos/");
                    Log.d("aefawe","values: "+values[1]);
                    if(values[1] != null && !values[1].trim().equals(""))
                    {
                        try {

                            videoItems = new ArrayList<>();

                            ArrayList<String> ids = new ArrayList<>();

                            JSONArray videoList = new JSONArray(values[1]);
                            for(int i=0;i<videoList.length();i++)
                            {
                                // each object starts empty: a key it lacks stays empty
                                String videoId="", videoTitle="", videoHighThumbnail="", videoLowThumbnail="";
                                CardItem item = new CardItem();
                                JSONObject object = videoList.getJSONObject(i);
                                if(object.has("id"))
                                    videoId = object.getString("id");

                                if(object.has("title"))
                                    videoTitle = object.getString("title");

                                if(object.has("high thumbnail"))
                                    videoHighThumbnail = object.getString("high thumbnail");

                                if(object.has("low thumbnail"))
                                    videoLowThumbnail = object.getString("low thumbnail");
                                JSONArray array = null;
                                if(object.has("tags"))
                                    array = object.getJSONArray("tags");

                                // The id goes to setUrl, the title to setTitle, the high thumbnail
                                // to setSummary and the low thumbnail to setImageUrl; tags are
                                // parsed only when a "tags" array is present.
                                item.setUrl(videoId);
                                item.setTitle(videoTitle);
                                item.setSummary(videoHighThumbnail);
                                item.setImageUrl(videoLowThumbnail);
                                if(array != null)
                                item.parseTags(array);

                                videoItems.add(item);

                            }

                            Log.d("aefawe","end");

                        }catch (Exception e){
                            Log.d("aefawe","error: "+e.getMessage());
                            e.printStackTrace();
                        }
                    }

                }
                else if(url.contains("http://app-links.example/changePref"))
                {
                    try
                    {
                        String[] values = URLDecoder.decode(url, StandardCharsets.UTF_8.name()).split("/");
                        if((values[3] != null && values[3].trim().equals("onboarding") || values[3].trim().equals("changePref") || url.contains("skip")) && values[4] != null && !values[4].trim().equals(""))
                        {
                            // A URL with fewer than five segments throws on the index and skips
                            // this write. The handler call below has its own try and still runs.
                            prefs.edit().putString("prefsPlan", ""+values[4]).apply();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    try
                    {
                        // After the plan is stored, the full decoded URL also goes to
                        // DeepLinkHandler.
                        urlHandler.handleUrl((URLDecoder.decode(url, StandardCharsets.UTF_8.name())));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                else if(url.contains("http://app-links.example/vibrate"))
                {
                    try{
                        vibrate(100);
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                }
                else if(url.equals("http://app-links.example/premiumpop"))
                {

                    try
                    {
                        // These two flags go to the package-named preferences file, not to the
                        // prefs given to the constructor. Both are written before the dialog is
                        // built, so they are set even if the dialog fails to show.
                        activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("cancelPressedPremium",true).apply();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    try
                    {
                        activity.getSharedPreferences(activity.getPackageName(),Context.MODE_PRIVATE).edit().putBoolean("appOpened",true).apply();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    try
                    {
                        Log.d("itcamehere","above: ");
                        // The default display's width in pixels is the size value passed to
                        // PremiumDialog.
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        int width = displayMetrics.widthPixels;
                        Dialog premiumDialog = new PremiumDialog(context,activity,width);
                        premiumDialog.create();
                        premiumDialog.show();
                        Log.d("itcamehere","below: ");
                    }
                    catch (Exception e)
                    {
                        Log.d("itcamehere","error: "+e.getMessage());
                        e.printStackTrace();
                    }

                }
                else if(url.equals("http://app-links.example/premiumpopsettings"))
                {
                    // The same two flags are written as for premiumpop, but this branch clears
                    // premiumPopupShown and goes back through onBackPressed instead of showing a
                    // dialog.
                    try
                    {
                        activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("cancelPressedPremium",true).apply();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    try
                    {
                        activity.getSharedPreferences(activity.getPackageName(),Context.MODE_PRIVATE).edit().putBoolean("appOpened",true).apply();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    try
                    {
                        Log.d("itcamehere","above popsettings: ");
                        premiumPopupShown = false;
                        activity.onBackPressed();
                        Log.d("itcamehere","below popsettings: ");
                    }
                    catch (Exception e)
                    {
                        Log.d("itcamehere","error: "+e.getMessage());
                        e.printStackTrace();
                    }

                }
                else if(url.equals("http://recipes.example/premium"))
                {
                    try{
                        // Reopens OnBoardingMainActivity with the fromCardView extra. The next
                        // branch does the same for the other exact premium link.
                        Intent intent = new Intent(activity, OnBoardingMainActivity.class);
                        intent.putExtra("fromCardView", "fromCardView");
                        context.startActivity(intent);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
                else if(url.equals("http://app-links.example/premium"))
                {
                    try{
                        Intent intent = new Intent(activity, OnBoardingMainActivity.class);
                        intent.putExtra("fromCardView", "fromCardView");
                        context.startActivity(intent);
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                }
                else if(url.contains("http://app-links.example/introductory"))
                {

                    try
                    {
                        Log.d("urlidValues", "here in intro");
                        // Introductory links are only passed to DeepLinkHandler, with no
                        // preference writes.
                        urlHandler.handleUrl((URLDecoder.decode(url, StandardCharsets.UTF_8.name())));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                else if(url.contains("subscription-terms")) {
                    try
                    {
                        Log.d("urlidValues", "here in intro");
                        // Matched anywhere in the URL and opened in an external browser after
                        // decoding. It sits before the broad premium check so that such links are
                        // not sent to the handler.
                        openInBrowser(URLDecoder.decode(url, StandardCharsets.UTF_8.name()) , context);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                else if(url.contains("http://app-links.example/premium"))
                {
                    try
                    {
                        String[] values = URLDecoder.decode(url, StandardCharsets.UTF_8.name()).split("/");
                        if((values[3] != null && values[3].trim().equals("premium") || values[3].trim().equals("changePref") || url.contains("skip")) && values[4] != null && !values[4].trim().equals(""))
                        {
                            prefs.edit().putString("prefsPlan", ""+values[4]).apply();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    try{
                        urlHandler.handleUrl((URLDecoder.decode(url, StandardCharsets.UTF_8.name())));
                        Bundle bundle = new Bundle();
                        // The analytics event carries the language from the "languageset" key of
                        // the package-named preferences, defaulting to "en".
                        bundle.putString("language", context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).getString("languageset","en"));
                        FirebaseAnalytics.getInstance(context).logEvent("onboardingPremiumClicked",bundle);
                    }catch (Exception e){
                        e.printStackTrace();
                    }



                }
                else if(url.contains("http://app-links.example/refresh"))
                {
                    try
                    {
                        // Lets the page ask for the prices again. Values fetched earlier are
                        // cached by now, so repeated refreshes send cached strings at once.
                        loadIapValues(view);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else if(url.contains("http://app-links.example/privacy"))
                {
                    try{
                        // Opens PrivacyAndTerms with the "privacy" extra and then logs an
                        // analytics event tagged with the language.
                        Intent intent = new Intent(context, PrivacyAndTerms.class);
                        intent.putExtra("privacy", "privacy");
                        context.startActivity(intent);
                        Bundle bundle = new Bundle();
                        bundle.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(context).logEvent("onboardingPrivacyClicked", bundle);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                else if(url.contains("http://app-links.example/terms"))
                {
                    try {
                        // The same activity opens with the "termsofuse" extra, which selects the
                        // terms content.
                        Intent intent = new Intent(context, PrivacyAndTerms.class);
                        intent.putExtra("termsofuse", "termsofuse");
                        context.startActivity(intent);
                        Bundle bundle = new Bundle();
                        bundle.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(context).logEvent("onboardingTermsClicked", bundle);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
                else if(url.contains("http://app-links.example/skip"))
                {
                    try
                    {
                        // Stores the plan from the fifth path segment; because the URL contains
                        // "skip", only the segment count and a non-empty value decide whether the
                        // write happens.
                        String[] values = URLDecoder.decode(url, StandardCharsets.UTF_8.name()).split("/");
                        if((values[3] != null && values[3].trim().equals("onboarding") || values[3].trim().equals("changePref") || url.contains("skip")) && values[4] != null && !values[4].trim().equals("")){
                            prefs.edit().putString("prefsPlan", ""+values[4]).apply();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    try
                    {
                        try
                        {
                            // The handler runs before premiumapp is computed, so any purchase
                            // flags it writes are included in the result.
                            urlHandler.handleUrl((URLDecoder.decode(url, StandardCharsets.UTF_8.name())));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        (prefs.getBoolean("purchased",false) ||
                                prefs.getBoolean("monthlySubscribed",false) ||
                                prefs.getBoolean("sixMonthSubscribed",false) ? prefs.edit().putBoolean("premiumapp",true) : prefs.edit().putBoolean("premiumapp",false)).apply();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    try
                    {
                        Log.d("itcamehere", "skip "+URLDecoder.decode(url, StandardCharsets.UTF_8.name()));

                        // appOpened is written to the constructor's prefs before SplashScreen
                        // starts, and the deep link rides along as an extra.
                        prefs.edit().putBoolean("appOpened", true).apply();
                        Intent intent = new Intent(context, SplashScreen.class);
                        // CLEAR_TOP removes activities above an existing SplashScreen in the task.
                        // NEW_TASK allows the launch from a non-Activity context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                        try{
                            if(deepLink!=null && !deepLink.isEmpty()){
                                intent.putExtra("link", deepLink);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }



                        context.startActivity(intent);
                        // Finishing the activity removes onboarding from the back stack, so
                        // pressing back from SplashScreen does not return here.
                        activity.finish();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    try
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(context).logEvent("onboardingSkipClicked", bundle);

                    }catch (Exception e){
                        e.printStackTrace();
                    }


                }
                else if(url.contains("app-links"))
                {
                    try
                    {
                        // Catch-all for in-app links not matched above; it sends them to
                        // DeepLinkHandler first. If decoding fails, the method returns at once and
                        // skips both the premium flag update and the skip check.
                        urlHandler.handleUrl((URLDecoder.decode(url, StandardCharsets.UTF_8.name())));
                        Log.d("LOGINclicked::",  "Clicked url : " + URLDecoder.decode(url, StandardCharsets.UTF_8.name()));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        return true;
                    }
                    try
                    {
                        (prefs.getBoolean("purchased",false) ||
                                prefs.getBoolean("monthlySubscribed",false) ||
                                prefs.getBoolean("sixMonthSubscribed",false) ? prefs.edit().putBoolean("premiumapp",true) : prefs.edit().putBoolean("premiumapp",false)).apply();
                    }catch (Exception e){
                        e.printStackTrace();
                    }



                    try
                    {
                        // A skip anywhere in an otherwise unmatched in-app link, for example in a
                        // query, also leaves onboarding for SplashScreen with the same flags and
                        // the same analytics event.
                        if(URLDecoder.decode(url, StandardCharsets.UTF_8.name()).contains("skip"))
                        {
                            prefs.edit().putBoolean("appOpened", true).apply();
                            Intent intent = new Intent(context, SplashScreen.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                            try{
                                if(deepLink!=null && !deepLink.isEmpty()){
                                    intent.putExtra("link", deepLink);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            context.startActivity(intent);
                            activity.finish();

                            try
                            {
                                Bundle bundle = new Bundle();
                                bundle.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                                FirebaseAnalytics.getInstance(context).logEvent("onboardingSkipClicked", bundle);

                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
                else if(url.contains("skip"))
                {
                    try
                    {
                        // Catches "skip" in any URL outside the in-app link host. The plan is
                        // parsed as in the other skip branches, but DeepLinkHandler is never
                        // called.
                        String[] values = URLDecoder.decode(url, StandardCharsets.UTF_8.name()).split("/");
                        if((values[3] != null && values[3].trim().equals("onboarding") || values[3].trim().equals("changePref") || url.contains("skip")) && values[4] != null && !values[4].trim().equals(""))
                        {
                            prefs.edit().putString("prefsPlan", ""+values[4]).apply();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    try
                    {
                        (prefs.getBoolean("purchased",false) ||
                                prefs.getBoolean("monthlySubscribed",false) ||
                                prefs.getBoolean("sixMonthSubscribed",false) ? prefs.edit().putBoolean("premiumapp",true) : prefs.edit().putBoolean("premiumapp",false)).apply();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // Unlike the other skip branches, this launch is not wrapped in its own try. A
                    // failure here jumps to the outer catch and skips the analytics event below.
                    prefs.edit().putBoolean("appOpened", true).apply();
                    Intent intent = new Intent(context, SplashScreen.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                    try{
                        if(deepLink!=null && !deepLink.isEmpty()){
                            intent.putExtra("link", deepLink);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    context.startActivity(intent);
                    activity.finish();

                    try
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(context).logEvent("onboardingSkipClicked", bundle);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }


                else
                {
                    // Unmatched URLs load into this same WebView, because returning true would
                    // otherwise drop the navigation.
                    view.loadUrl(url);
                }

            }
            else
            {
                try
                {
                    // The snackbar is anchored to the WebView, and the URL is not loaded.
                    Snackbar.make(view,"Please check your interner connection!",Snackbar.LENGTH_LONG).show();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // Returning true tells the WebView that the URL was handled here, even after an exception
        // was caught above.
        return true;
    }
}
