/*
 * Turns command URLs from a player WebView page into native actions such as favourite checks and
 * toggles, opening player, category or reader screens, orientation changes, going back and lesson
 * completion. The page sends a path command, often followed by a URL-encoded JSON payload, and
 * shouldOverrideUrlLoading consumes matches by returning true. Results go back through
 * runJavascript as setFavStatus calls. Favourites live in appState.adHelper and are mirrored as
 * Gson JSON in package-named SharedPreferences, alongside flags that trigger in-app review
 * prompts. Without network, and when not offline, navigation is blocked behind a retry dialog.
 */
package app.catalog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.review.ReviewInfo;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.diet_list.LessonFinishActivity;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

import app.video.CardItem;

import vegan.meal.planner.plants.R;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.gms.tasks.Task;

public class PlayerWebViewClient extends WebViewClient {

    /**
     * Shared app state: its adHelper holds the in-memory favourites, and its language is sent with
     * the voice-search tracking events.
     */
    AppConfig appState;
    /**
     * When true, navigation continues and Retry reloads even when AppConfig.isNetworkAvailable
     * reports no connection.
     */
    boolean offline;

    Activity activity;
    /**
     * Overwritten on every shouldOverrideUrlLoading call, so the no-internet Retry button reloads
     * the most recent target, not the URL given at construction.
     */
    String webUrl;
    /**
     * Hidden once any page finishes, or when a navigation is blocked for lack of network.
     */
    ProgressWheel progressWheel;
    /**
     * Used for preferences, dialogs, intents and analytics. Several paths cast it to Activity or
     * SecondMainActivity, and with any other kind of Context those calls throw inside their own
     * catch blocks.
     */
    Context context;
    /**
     * Target of every runJavascript call and the anchor view for the favourite Snackbars.
     */
    WebView webView;

    /**
     * Only stores its arguments. Nothing loads until the WebView that uses this client navigates.
     */
    public PlayerWebViewClient(Context context, Activity activity, String webUrl, WebView webView, ProgressWheel progressWheel, boolean offline, AppConfig appState){

        this.context = context;
        this.activity = activity;
        this.webUrl = webUrl;

        try {
          if (webUrl != null) {
            webUrl.contains("player/play.html");
          }
        }
        catch (Exception e)
        {e.printStackTrace();}

        this.webView = webView;
        this.progressWheel = progressWheel;
        this.offline = offline;
        this.appState = appState;

    }

  /**
   * Launches the Play review flow on the stored activity only when the review-info request
   * succeeded. On failure no prompt appears and nothing is reported.
   */
  private void requestFirstFavReview(ReviewManager manager, Task<ReviewInfo> task) {
    if (task.isSuccessful()) {
      ReviewInfo reviewInfo = task.getResult();
      manager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener(completed -> onFirstFavReviewDone(completed));
    }
  }

    private static void onFirstFavReviewDone(Task<Void> completed) {

    }

  /**
   * Same launch logic as requestFirstFavReview, reached when the toggle counter in toggleFavourite
   * reaches exactly 5.
   */
  private void requestWatchCountReview(ReviewManager manager, Task<ReviewInfo> task) {
    if (task.isSuccessful()) {
      ReviewInfo reviewInfo = task.getResult();
      manager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener(completed -> onWatchReviewDone(completed));
    }
  }

  private static void onWatchReviewDone(Task<Void> completed) {

  }

    /**
     * Builds the dialog but does not show it; callers call show(). It cannot be dismissed by back
     * or outside taps, so the user must choose Retry or Cancel. Cancel runs the activity's back
     * handling.
     */
    private AlertDialog buildNoInternetDialog(String message) {

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(context.getString(R.string.no_connection))
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {

                        try {
                            // Connectivity is checked again at click time rather than relying on
                            // the state when the dialog was built.
                            if (AppConfig.isNetworkAvailable(context, true) || offline) {
                                // The WebView was hidden when the navigation was blocked, so it
                                // has to be made visible before reloading.
                                webView.setVisibility(View.VISIBLE);
                                webView.loadUrl(webUrl);
                            } else {
                                // A button click dismisses the current dialog, so a new one is
                                // built and shown to keep the user prompted.
                                buildNoInternetDialog(context.getString(R.string.no_internet)).show();
                            }
                        }catch (Exception e)
                        {e.printStackTrace();}

                    }
                })
                .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            ((Activity) context).onBackPressed();
                        }catch (Exception e)
                        {e.printStackTrace();}

                    }
                })
                .create();

        return dialog;

    }

  /**
   * Tells the page whether a video is a favourite. The lookup key is code upper-cased, and the
   * page gets back id, JSON-quoted so that quotes in it stay inside a valid string literal. For
   * example, code "Salad" with id "abc" looks up "SALAD" and runs setFavStatus("abc",true) or
   * setFavStatus("abc",false).
   */
  public void checkFavStatus(String code,String id){

    Log.d("checkFavs","code : " +id);
    try {
      // A null code throws here and is swallowed, so the page receives no status.
      if (!appState.adHelper.isFavourite(code.toUpperCase())) {
        runJavascript("setFavStatus("+JSONObject.quote(id)+","+false+")");
      } else {
        runJavascript("setFavStatus("+JSONObject.quote(id)+","+true+")");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Replaces the whole stored list under favslist with the Gson JSON of cards. apply updates the
   * in-memory preferences at once and writes to disk in the background.
   */
  public void saveFavourites(ArrayList<CardItem> cards) {
    try {
      SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
      SharedPreferences.Editor ed = sharedPreferences.edit();
      ed.putString("favslist", new Gson().toJson(cards));

      ed.apply();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Receives the video id as url. The firstfav flag decides the outcome. Before the flag is set, a
   * review request starts and the toggle always goes through. After that, the toggle goes through
   * only for premium users or when monthlyPrice is null, empty or "0"; otherwise the premium
   * dialog opens and the page is told the item is not a favourite. Entries are keyed by the
   * upper-cased title, not the id.
   */
  public void toggleFavourite(String url, String title, String thumbnail) {

    try {
        CardItem card = new CardItem();
      card.setUrl(url);
      card.setTitle(title);
      card.setImageUrl(thumbnail);

        try {
          SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
          // Read before the allowed branch sets the flag, so normally only the first favourite tap
          // on an install requests a review.
          if (!sharedPreferences.getBoolean("firstfav", false)) {
            ReviewManager reviewManager = com.google.android.play.core.review.ReviewManagerFactory.create(context);
            reviewManager.requestReviewFlow().addOnCompleteListener(task -> requestFirstFavReview(reviewManager, task));
          }

        } catch (Exception e) {
          e.printStackTrace();
        }

      // after the first favourite, non-premium users get the premium offer instead of a toggle
      if (AppConfig.premium || !context.getSharedPreferences(context.getPackageName(), 0).getBoolean("firstfav", false) || AppConfig.monthlyPrice == null || AppConfig.monthlyPrice.isEmpty() || AppConfig.monthlyPrice.equals("0")) {
          try {

            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            // Set before toggling, so later non-premium taps are blocked even if the toggle below
            // throws.
            sharedPreferences.edit().putBoolean("firstfav", true).apply();
                String favStatusScript = "";

                // Because the key is the upper-cased title, titles that differ only by case share
                // one entry. A null title throws to the outer catch, which skips both the page
                // update and the counter.
                if (!appState.adHelper.isFavourite(card.getTitle().toUpperCase())) {
                appState.adHelper.addFavourite(card.getTitle().toUpperCase(), card);
                Snackbar mySnackbar = Snackbar.make(webView,  "Video added to your favourites", Snackbar.LENGTH_SHORT);
                mySnackbar.show();
                    // The full list is saved after each change so the stored copy matches
                    // adHelper.
                    saveFavourites(appState.adHelper.getFavourites());
                favStatusScript="setFavStatus("+JSONObject.quote(url)+","+true+")";
                } else {
                appState.adHelper.removeFavourite(card.getTitle().toUpperCase(), card);
                Snackbar mySnackbar = Snackbar.make(webView, "Video removed from your favourites", Snackbar.LENGTH_SHORT);
                mySnackbar.show();
                  saveFavourites(appState.adHelper.getFavourites());
                favStatusScript="setFavStatus("+JSONObject.quote(url)+","+false+")";
                }

              // Sends the new state to the page, keyed by the id that was passed in as url.
              runJavascript(favStatusScript);

            try {
              SharedPreferences activityPrefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);

              // Counts toggles that go through, capped at 10. Once the count reaches 10 it stops
              // changing, so the check for 5 below can match only once. For example, 4 becomes 5
              // and requests a review, while 9 becomes 10 and then stays at 10.
              if (activityPrefs.getInt("videoWatchCount", 0) < 10) {
                int watchcount = activityPrefs.getInt("videoWatchCount", 0);
                watchcount += 1;
                activityPrefs.edit().putInt("videoWatchCount", watchcount).apply();

                // Re-reading right after apply returns the new value, because apply updates the
                // in-memory map immediately.
                if (activityPrefs.getInt("videoWatchCount", 0) == 5) {
                  ReviewManager reviewManager = com.google.android.play.core.review.ReviewManagerFactory.create(context);
                  reviewManager.requestReviewFlow().addOnCompleteListener(task -> requestWatchCountReview(reviewManager, task));
                }

              }

            } catch (Exception e) {
              e.printStackTrace();
            }

          } catch (Exception e) {
            e.printStackTrace();
          }

      } else {
        try {
          new Random().nextInt(3);
          ((SecondMainActivity) context).showPremiumDialog();

          // Logs the blocked tap with the stored language setting, defaulting to en.
          try {
            Bundle bundle = new Bundle();
            bundle.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
            FirebaseAnalytics.getInstance(context).logEvent("favouriteSecondClickBlocked", bundle);
          } catch (Exception e) {
            e.printStackTrace();
          }

          // Resets the page's indicator to not-favourite, since nothing was changed.
          runJavascript("setFavStatus("+JSONObject.quote(url)+","+false+")");
        } catch (Exception e) {
          e.printStackTrace();
        }

      }

      // Logged on every tap, whether the toggle went through or was blocked.
      try {
        Bundle bundle = new Bundle();
        bundle.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
        FirebaseAnalytics.getInstance(context).logEvent("favouriteClick", bundle);
      } catch (Exception e) {
        e.printStackTrace();
      }

    } catch (Exception e) {
      e.printStackTrace();
    }


  }

    /**
     * Posts to the WebView's message queue so evaluation runs on the thread that owns the view,
     * whoever the caller is. No result callback is given. Callers build the command text and must
     * quote any values themselves.
     */
    public void runJavascript(String command) {
        try {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try{
                    Log.d("webview", "webview js inserted"+"javascript:" + command);
                    webView.evaluateJavascript("javascript:" + command, null);
                    }catch (Exception e)
                    {
                        Log.d("fewafew", "webview error:" + e.getMessage());
                        e.printStackTrace();}}
            });
        }catch (Exception e)
        {e.printStackTrace();}
    }

    /**
     * Hides the spinner whenever a page load completes.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        try {
            progressWheel.setVisibility(View.INVISIBLE);
        }catch (Exception e)
        {e.printStackTrace();}
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    /**
     * Branches are tried in order and the first match wins. Each one requires one of the app's
     * hosts or its deep-link scheme and excludes the food subdomain. Some also accept the
     * short-link host. Matched commands return true even when their body throws, so the WebView
     * never loads them. Unmatched URLs, and the final deep-link branch when it fails, fall through
     * to the connectivity check at the end.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

    // Recorded before matching so the no-internet Retry reloads this URL.
    webUrl=url;

    try {
      if (webUrl != null) {
        webUrl.contains("player/play.html");
      }
    }
    catch (Exception e)
    {e.printStackTrace();}

        try {

            // Search activation links are only tracked and then consumed. The voice and text
            // variants send identical events. This branch does not accept the short-link host and
            // rejects openurl paths.
            if (url != null && (url.contains("apphost.example") || url.contains("mirrorhost.example") || url.contains("deeplink://app")) && !url.contains("food.apphost.example") && !url.contains("/openurl/") && (url.contains("/activatesearch") || url.contains("/activateVoiceSearch"))) {

                if (url.contains("/activateVoiceSearch")) {
                  try {
                    AppConfig.trackEvent("Voice assistant", " open deeplink- "+url, "Language- " + appState.language + " Country- " + AppConfig.simCountry, true);
                  }catch (Exception e)
                  {e.printStackTrace();}

                } else {

                  try {
                    AppConfig.trackEvent("Voice assistant", " open deeplink- "+url, "Language- " + appState.language + " Country- " + AppConfig.simCountry, true);
                  }catch (Exception e)
                  {e.printStackTrace();}
                }

                return true;

            } else if (url != null && (url.contains("apphost.example") || url.contains("mirrorhost.example") || url.contains("deeplink://app") || url.contains("shortlink.example")) && !url.contains("food.apphost.example") && url.contains("/lessonCompleted")) {
                // CLEAR_TOP removes activities above an existing LessonFinishActivity. NEW_TASK
                // allows the start when context is not an Activity.
                try {
                    Intent intent = new Intent(context, LessonFinishActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }catch (Exception e)
                {e.printStackTrace();}

              return true;
            } else if (url != null && (url.contains("apphost.example") || url.contains("mirrorhost.example") || url.contains("deeplink://app") || url.contains("shortlink.example")) && !url.contains("food.apphost.example") && url.contains("/workoutCompleted")) {
                // Workout completion opens the same finish screen as lesson completion.
                try {
                    Intent intent = new Intent(context, LessonFinishActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }catch (Exception e)
                {e.printStackTrace();}
                return true;
            } else if (url != null && (url.contains("apphost.example") || url.contains("mirrorhost.example") || url.contains("deeplink://app") || url.contains("shortlink.example")) && !url.contains("food.apphost.example") && url.contains("/playerStatus")) {
                // Player status callbacks are logged and consumed; nothing else acts on them.
                try {
                    Log.d("playerStatus", "url: "+url);
                    try {
                      String s = url.split("playerStatus/")[1];
                    }catch (Exception e)
                    {Log.d("workoutcomplete", "error: "+e.getMessage());
                        e.printStackTrace();}
                }catch (Exception e)
                {e.printStackTrace();}
                return true;
            } else if (url != null && (url.contains("apphost.example") || url.contains("mirrorhost.example") || url.contains("deeplink://app") || url.contains("shortlink.example")) && !url.contains("food.apphost.example") && url.contains("/hideBottomBar")) {
                // Consumed so the page stays where it is; it is only logged.
                try {
                    Log.d("playerStatus", "url: "+url);

                }catch (Exception e)
                {e.printStackTrace();}
                return true;
            } else if (url != null && (url.contains("apphost.example") || url.contains("mirrorhost.example") || url.contains("deeplink://app") || url.contains("shortlink.example")) && !url.contains("food.apphost.example") && url.contains("/goback")) {
                // Runs the activity's back handling. A non-Activity context throws and is
                // swallowed, but the URL is still consumed.
                try {
                    Log.d("playerStatus", "url: "+url);
                    ((Activity) context).onBackPressed();
                }catch (Exception e)
                {e.printStackTrace();}
                return true;
            } else if (url != null && (url.contains("apphost.example") || url.contains("mirrorhost.example") || url.contains("deeplink://app") || url.contains("shortlink.example")) && !url.contains("food.apphost.example") && url.contains("/startFullscreen")) {
                // Entering fullscreen forces landscape. The stopFullscreen branch below forces
                // portrait instead of restoring an earlier orientation.
                try {
                    ((SecondMainActivity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);}catch (Exception e)
                {e.printStackTrace();}
                return true;
            } else if (url != null && (url.contains("apphost.example") || url.contains("mirrorhost.example") || url.contains("deeplink://app") || url.contains("shortlink.example")) && !url.contains("food.apphost.example") && url.contains("/stopFullscreen")) {
                try {
                    ((SecondMainActivity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);}catch (Exception e)
                {e.printStackTrace();}
                return true;
            } else if (url != null && (url.contains("apphost.example") || url.contains("mirrorhost.example") || url.contains("deeplink://app")) && !url.contains("food.apphost.example") && url.contains("/checkVideoFav/")) {
                // The payload is the text after the first checkVideoFav/ and is URL-decoded into a
                // JSON object. For example, %7B%22id%22%3A%22x1%22%2C%22title%22%3A%22Tea%22%7D
                // decodes to {"id":"x1","title":"Tea"}, which leads to a lookup under TEA and a
                // setFavStatus("x1",…) call.
                try {
                    String payload = url.split("checkVideoFav/")[1];
                    JSONObject video = new JSONObject(URLDecoder.decode(payload, "UTF-8"));
                    Log.d("checkVideoFav",URLDecoder.decode(payload, "UTF-8").toString());
                    try {
                      // Only lesson videos, those carrying lessonTitle, are remembered as the
                      // current video. A missing id skips both writes; a missing title skips only
                      // the second.
                      if (video.has("lessonTitle")) {
                        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("currentVideoId", video.getString("id")).apply();
                        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("currentVideoTitle", video.getString("title")).apply();
                      }
                    } catch (Exception e) {
                      e.printStackTrace();
                    }

                    try{
                      try {
                        // Title is the favourite key and id is the value echoed to the page,
                        // matching how toggleFavourite stores and reports entries.
                        checkFavStatus(video.getString("title"),video.getString("id"));
                      }catch (Exception e)
                      {e.printStackTrace();}

                    }catch (Exception e)
                    {e.printStackTrace();}

                }catch (Exception e)
                {e.printStackTrace();}
                    return true;
            } else if (url != null && (url.contains("apphost.example") || url.contains("mirrorhost.example") || url.contains("deeplink://app") || url.contains("shortlink.example")) && !url.contains("food.apphost.example") && url.contains("/toggleVideoFav/")) {
                try{
                    // A missing title falls back to an empty string, but a missing id or high
                    // thumbnail aborts the toggle before toggleFavourite runs.
                    String payload = url.split("toggleVideoFav/")[1];
                    JSONObject video = new JSONObject(URLDecoder.decode(payload, "UTF-8"));
                    String title = "";
                    try {
                        title = video.getString("title");
                    }catch (Exception e)
                    {e.printStackTrace();}
                    toggleFavourite(video.getString("id"), title,video.getString("high thumbnail"));}catch (Exception e)
                {e.printStackTrace();}
                return true;
            } else if (url != null && (url.contains("apphost.example") || url.contains("mirrorhost.example") || url.contains("deeplink://app") || url.contains("shortlink.example")) && !url.contains("food.apphost.example") && url.contains("/categoryFromSearch/")){
                try{
                    // Each array element starts its own SecondMainActivity in category mode with
                    // its name. An element without name is skipped, and the remaining elements
                    // still open.
                    String payload = url.split("categoryFromSearch/")[1];
                    JSONArray categories = new JSONArray(URLDecoder.decode(payload, "UTF-8"));
                    for (int i = 0; i < categories.length(); i++) {
                        JSONObject jsonobject = categories.getJSONObject(i);
                        try {
                            String title = jsonobject.getString("name");
                            String imageurl = "";
                            try {
                                imageurl = jsonobject.getString("img");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Intent intent = new Intent(context, SecondMainActivity.class);
                            intent.putExtra("playercategoryfragment",true);intent.putExtra("category",title);
                            context.startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }catch (Exception e)
                {e.printStackTrace();}
                return true;
            } else if (url != null && (url.contains("apphost.example") || url.contains("mirrorhost.example") || url.contains("deeplink://app") || url.contains("shortlink.example")) && !url.contains("food.apphost.example") && url.contains("/learnVideos/")) {
                try {
                    // Each decoded video starts its own player screen. Unlike categories, one
                    // element missing id, channelname, title or medium thumbnail stops the loop,
                    // and videos started before it stay open.
                    String payload = url.split("learnVideos/")[1];
                    JSONArray videos=new JSONArray( URLDecoder.decode(payload, "UTF-8"));
                    try {
                        for(int i=0;i<videos.length();i++) {
                            JSONObject json = videos.getJSONObject(i);
                            String videoid = json.getString("id");
                            String channelname = json.getString("channelname");
                            String title = json.getString("title");
                            String imageurl = json.getString("medium thumbnail");

                            Intent myIntent = new Intent(context, SecondMainActivity.class);
                            myIntent.putExtra("playerfragment", true);
                            myIntent.putExtra("code", videoid);
                            myIntent.putExtra("title", title);
                            myIntent.putExtra("channel", channelname);
                            context.startActivity(myIntent);
                        }
                    }catch (Exception e)
                    {e.printStackTrace();}}catch (Exception e)
                {e.printStackTrace();}
                return true;
            } else if(url!=null && (url.contains("apphost.example") || url.contains("mirrorhost.example") || url.contains("deeplink://app") || url.contains("shortlink.example")) && !url.contains("food.apphost.example") && url.contains("/viewStory/")){
                try{
                // The text after viewStory/ is appended unencoded as the reader page id and opened
                // in SecondMainActivity's reader mode.
                String storyId = url.split("viewStory/")[1];
                Intent myIntent = new Intent(context, SecondMainActivity.class);
                myIntent.putExtra("readerfragment", true);
                myIntent.putExtra("articlereader","https://reader.example/play/readingRoom.html?id="+storyId);
                context.startActivity(myIntent);} catch (Exception e) {
                e.printStackTrace();
            }
                return true;
            } else if (url != null && (url.contains("apphost.example") || url.contains("mirrorhost.example") || url.contains("deeplink://app")) && !url.contains("food.apphost.example") && !url.contains("/openurl/")) {
                try {
                    if(context!=null) {
                    ((SecondMainActivity)context).handleDeepLink(url, "", context);
                        return true;
                    }} catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }catch (Exception e)
        {e.printStackTrace();}

        // With a connection, or in offline mode, the default WebViewClient handling lets the
        // WebView load the URL. Otherwise the load is cancelled by returning true, the spinner and
        // WebView are hidden, and the retry dialog is shown.
        if (AppConfig.isNetworkAvailable(context, true) || offline) {
            return super.shouldOverrideUrlLoading(view, url);
        } else {
            progressWheel.setVisibility(View.INVISIBLE);
            buildNoInternetDialog(context.getString(R.string.no_internet)).show();
            webView.setVisibility(View.INVISIBLE);
            return true;
        }

    }

}
