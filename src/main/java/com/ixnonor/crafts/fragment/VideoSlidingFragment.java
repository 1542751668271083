/*
 * Shows a list of video cards for the "name" argument in a RecyclerView and a banner ad unless the
 * user is premium. onCreateView reads the arguments and builds a request URL. fetchVideos then
 * loads a JSON array asynchronously, turns each entry into a CardItem and hands the list to
 * populateList, which picks a layout manager and builds a VideoAdapter. When the app language is
 * English, a second request loads article suggestions into that same adapter. The query
 * "favourites" skips the network and reloads saved items on every resume. Failures show dialogs
 * that retry or leave the screen.
 */
package com.ixnonor.crafts.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.AppConfig;
import app.video.CardItem;
import app.video.VideoAdapter;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.ixnonor.crafts.activity.SecondMainActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import article.Article;

import org.json.JSONArray;
import org.json.JSONObject;

import vegan.meal.planner.plants.R;

/**
 * The root view is inflated once and cached, so all setup and the first request run once per
 * fragment instance, not on every view re-creation.
 */
public class VideoSlidingFragment extends Fragment {

    /**
     * Keys are powers of one thousand. A TreeMap is used so floorEntry in formatCount can find the
     * largest threshold that does not exceed a value.
     */
    private static final NavigableMap<Long, String> COUNT_SUFFIXES = new TreeMap<Long, String>();
    private View progressView;
    RecyclerView recyclerView;
    /**
     * Taken from the boolean "tag" argument. It picks the "?tag=" or "?lurl=" query parameter,
     * both for the first request and for the retry URL after a failed fetch.
     */
    boolean isTagSearch = false;
    AdView adView=null;
    static {
        COUNT_SUFFIXES.put(1_000L, "k");
        COUNT_SUFFIXES.put(1_000_000L, "M");
        COUNT_SUFFIXES.put(1_000_000_000L, "G");
        COUNT_SUFFIXES.put(1_000_000_000_000L, "T");
        COUNT_SUFFIXES.put(1_000_000_000_000_000L, "P");
        COUNT_SUFFIXES.put(1_000_000_000_000_000_000L, "E");
    }

    /**
     * Formats a count that's passed in with a thousand, million or even greater suffix
     */
    public static String formatCount(long value) {
        //Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
        if (value == Long.MIN_VALUE) return formatCount(Long.MIN_VALUE + 1);
        // A negative value formats its magnitude and adds a leading minus, so -1500 gives "-1.5k".
        if (value < 0) return "-" + formatCount(-value);
        if (value < 1000) return Long.toString(value); //deal with easy case

        // Values reaching this line are at least 1000, so a floor entry always exists; for
        // example, 2,500,000 maps to key 1,000,000 with "M".
        Map.Entry<Long, String> e = COUNT_SUFFIXES.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        // Dividing by a tenth of the threshold keeps one extra digit. For 1234 with key 1000 this
        // gives 1234 / 100 = 12.
        long truncated = value / (divideBy / 10); //the number part of the output times 10
        // A decimal is shown only for results under 10 units that are not whole. With truncated
        // 12, 1.2 differs from 1, giving "1.2k". With 10, 1.0 equals 1, giving "1k". With 150, no
        // decimal is checked and the result is "15k".
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }
    /**
     * Comes from the host activity when possible; otherwise a fresh instance is built, so later
     * code can read language, requesters and favourites from it.
     */
    AppConfig appConfig;
    View rootView;
    int memoryClass;
    /**
     * Reset to 0 in onCreateView and again in populateList, where it extends the loop bound that
     * merges ad slots into the list.
     */
    int adOffset = 3;
    /**
     * Indices in the final list that receive an ad placeholder card. The same list is also passed
     * to VideoAdapter.
     */
    ArrayList<Integer> adPositions = new ArrayList<>();
    VideoAdapter adapter = null;
    /**
     * True only when the "sliding" argument is the string "true". populateList then uses a
     * single-column vertical list instead of a two-column grid.
     */
    boolean isHorizontal = false;
    /**
     * The "name" argument. It is URL-encoded into the video request and reused for suggestions,
     * and the exact value "favourites" switches to local favourites.
     */
    String query = "";
    /**
     * Reports true only when an active network exists and is connected. If the check itself
     * throws, it returns true, so the request is attempted rather than blocked by the offline
     * dialog.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            NetworkInfo activeNetworkInfo = 	((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }
    /**
     * Returns null when the font asset cannot be loaded. Both typefaces are passed straight into
     * VideoAdapter by populateList.
     */
    public Typeface getBlackTypeface(Context context){
        try{
            return  Typeface.createFromAsset(context.getAssets(), "Roboto-Black_2.ttf");
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }
    public Typeface getRegularTypeface(Context context){
        try{
            return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Hides three items of the host's menu while this fragment is shown. This callback runs
     * because onCreateView calls setHasOptionsMenu(true).
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try{
            menu.findItem(R.id.action_next).setVisible(false);
            menu.findItem(R.id.turn_off).setVisible(false);
            menu.findItem(R.id.favs).setVisible(false);
        }catch(Exception e){
            e.printStackTrace();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }
    /**
     * Rebuilt on each successful video fetch when the language is English, then filled by the
     * suggestion request.
     */
    ArrayList<Article> suggestions = null;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        try{  setHasOptionsMenu(true);
        }catch(Exception e){
            e.printStackTrace();
        }
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.video_fragemnt_adapter, container,
                    false);

            try{
                LinearLayout slidinglinear = rootView.findViewById(R.id.slidingLinear);
            }catch(Exception e) {
                e.printStackTrace();
            }
            try{
                // The cast throws if the host is a different activity. Both that case and a null
                // helper fall back to a new AppConfig.
                appConfig = ((SecondMainActivity) getActivity()).analyticsHelper;
                if(appConfig == null){
                    appConfig = new AppConfig(getActivity(),null,null);
                }

            }catch(Exception e){
                appConfig= new AppConfig(getActivity(),null,null);
            }
            try{
                // The overlay starts hidden. It is shown after the request is started further
                // down, and populateList or a failed fetch hides it again.
                progressView = rootView.findViewById(R.id.progressView);
                progressView.setVisibility(View.GONE);
                // Setting a listener makes the overlay clickable, so taps on it are consumed
                // instead of reaching the list beneath while loading.
                progressView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }catch(Exception e) {
                e.printStackTrace();
            }
            try{
                recyclerView
                        = rootView
                        .findViewById(R.id.recyclerView);
                // This horizontal manager is only a placeholder until populateList replaces it
                // with a grid or vertical list.
                LinearLayoutManager mLayoutManager
                        = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(mLayoutManager);
                try {
                    isHorizontal = false;
                }catch( Exception e) {
                    e.printStackTrace();
                }
                // Missing arguments throw here and are caught, so isHorizontal stays false.
                String sliding = getArguments().getString("sliding");
                if(sliding != null && sliding.equals("true"))
                    isHorizontal = true;
            }catch(Exception e) {
                e.printStackTrace();
            }
            try{
                try{
                    isTagSearch = getArguments().getBoolean("tag",false);
                }catch(Exception e){
                    e.printStackTrace();
                }
                // A null name makes the equals call below throw, which is caught, so no request is
                // made.
                query = getArguments().getString("name");
                // The base URL ends before the query parameter. requestVideos appends the encoded
                // query, the version code and extra parameters.
                String url = getString(R.string.homeurl);;
                if(isTagSearch)
                    url = url +"?tag=";
                else
                    url = url + "?lurl=";
                // Only an exact match loads saved favourites synchronously through populateList.
                // Any other value starts an asynchronous network fetch.
                if(query.equals("favourites")){
                    loadFavourites();
                }else
                    requestVideos(getActivity(),url);

            }catch(Exception e){
                e.printStackTrace();
            }
            try{
                // Passed to VideoAdapter when populateList builds it. The favourites path above
                // has already called populateList before this value and the screen and memory
                // values below are set.
                networkAvailable = AppConfig.isNetworkAvailable(getActivity(),true);
                adOffset = 0;
                adPositions = new ArrayList<>();
            }catch( Exception e) {
                e.printStackTrace();
            }

            try{
                final DisplayMetrics metrics = new DisplayMetrics();

                // getRealMetrics, available from API 17, includes system bar areas; older devices
                // fall back to getMetrics. A quarter of the height is later passed to the adapter.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                    getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

                } else {

                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

                }
                screenHeight = metrics.heightPixels;
                screenWidth = metrics.widthPixels;



            }catch( Exception e) {
                e.printStackTrace();
            }
            try{

                ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                // The per-app heap limit in megabytes, passed to VideoAdapter.
                memoryClass = am.getMemoryClass();
            }catch(Exception e){
                e.printStackTrace();
            }
            try {
                progressView.setVisibility(View.VISIBLE);
                try {
                    // The last argument differs between the two events, true for "created" and
                    // false here.
                    AppConfig.trackEvent("Sliding page", "effects added", AppConfig.simCountry, false);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                AppConfig.trackEvent("Sliding page", "created", AppConfig.simCountry, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            adView = rootView.findViewById(R.id.adView);
            // Premium users get the ad view hidden and no ad request.
            if(!AppConfig.premium) {
                try {
                    adView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                try {

                    adView.setAdListener(new com.google.android.gms.ads.AdListener() {

                        @Override

                        public void onAdLoaded() {

                            super.onAdLoaded();
                        }
                    });
                    com.google.android.gms.ads.AdRequest adRequest;
                    // kids apps only request ads rated PG
                    if(!getActivity().getPackageName().contains("kids"))
                        adRequest = new com.google.android.gms.ads.AdRequest.Builder()

                                .build();
                    else{
                        // The PG rating cap is sent as an AdMob network extras bundle on the
                        // request.
                        Bundle b = new Bundle();
                        b.putString("max_ad_content_rating","PG");
                        adRequest = new com.google.android.gms.ads.AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class,b)
                                .build();
                    }

                    // Loading is asynchronous; the listener above only forwards onAdLoaded to the
                    // base class.
                    adView.loadAd(adRequest);
                }catch(Exception e){e.printStackTrace();}
            }else {
                try{
                    adView.setVisibility(View.GONE);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

        }
        return rootView;
    }

    /**
     * Hides the loading overlay and pauses the ad; adView may be null if the view was never
     * created.
     */
    @Override
    public void onPause() {
        try {

            progressView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(!AppConfig.premium) {
            try {
                if (adView != null)
                    adView.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onPause();
    }

    /**
     * Resumes the ad for non-premium users.
     */
    @Override
    public void onResume() {
        try{
            if(!AppConfig.premium) {
                try {
                    adView.resume();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch(Exception e){e.printStackTrace();}
        try{
            // Favourites are reloaded on every resume so the list reflects changes made elsewhere.
            // The adapter is detached first, then populateList installs a new one.
            if(query.equals("favourites")){
                try{
                    recyclerView.setAdapter(null);
                }catch(Exception e){
                    e.printStackTrace();
                }
                loadFavourites();
            }
        }catch(Exception e){e.printStackTrace();}
        try{
            // listLoaded is set at the end of populateList even when it fails, so the overlay is
            // hidden once any attempt has finished.
            if(listLoaded)
                progressView.setVisibility(View.GONE);

        }catch(Exception e){e.printStackTrace();}

        super.onResume();
    }
    /**
     * The "favs" tag is passed to populateList.
     */
    void loadFavourites() {
        try{
            populateList(appConfig.adHelper.getFavourites(),"favs");
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    boolean listLoaded = false;
    int screenHeight;
    int screenWidth;
    boolean networkAvailable;
    /**
     * Requests a JSON array of videos with the secondary requester. On success it builds cards,
     * populates the list and, for English, starts the suggestion request. On failure it hides the
     * overlay and offers a retry dialog.
     */
    void fetchVideos(String url) {
        try {
            Log.e("json", "json data from server " + url);
            appConfig.getSecondaryRequester().get(getContext(), url, new com.loopj.android.http.AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBytes) {
                    try {
                        // Decodes the body with the platform default charset.
                        String responseString = new String(responseBytes);
                        // A body that is not a JSON array throws here. No list is built, but the
                        // suggestion request below still runs.
                        JSONArray videos = new JSONArray(
                                responseString);
                        try {
                            ArrayList<CardItem> cardItemArrayList = new ArrayList<CardItem>();
                            // Each field is read in its own try block, so a missing key leaves
                            // only that field unset and the card is still added.
                            for (int i = 0; i < videos.length(); i++) {
                                CardItem cardItem = new CardItem();
                                try {
                                    cardItem
                                            .setAuthor(videos.getJSONObject(i).getString("channelname"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {

                                    cardItem.setImageUrl(videos.getJSONObject(i).getString(
                                            "high thumbnail"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    cardItem.setSummary(videos.getJSONObject(i).getString(
                                            "high thumbnail"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // Every video card gets the same fixed gradient colours.
                                    cardItem.setStartColor("#24C6DC");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    cardItem.setEndColor("#514A9D");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    cardItem.setTitle(videos.getJSONObject(i).getString(
                                            "title"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // The video's "id" is stored as the card URL.
                                    cardItem.setUrl(videos.getJSONObject(i).getString("id"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // Tags are optional; a missing or malformed array is ignored
                                    // silently.
                                    JSONArray tags = videos.getJSONObject(i).getJSONArray("tags");
                                    cardItem.parseTags(tags);
                                } catch (Exception e) {
                                }
                                try{
                                    // The count arrives as a string. For example, "1234567"
                                    // becomes "1.2M", and uppercasing turns "k" into "K". A
                                    // missing or non-numeric value leaves the view count unset.
                                    String viewcount = formatCount(Long.parseLong(videos.getJSONObject(i).getString(
                                            "viewcount"))).toUpperCase();
                                    cardItem.setViewCount(viewcount);
                                }catch(Exception e){

                                }
                                try {
                                    cardItemArrayList.add(cardItem);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            populateList(cardItemArrayList,"category");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The suggestion request depends only on the language, not on whether the
                    // video list parsed.
                    if (appConfig.language.equals("en"))
                        try {
                            suggestions = new ArrayList<Article>();
                            com.loopj.android.http.AsyncHttpClient magicClient = new com.loopj.android.http.AsyncHttpClient();
                            String spurl = null;
                            String enQuery = URLEncoder.encode(query, "UTF-8");
                            try {
                                // One specific package adds " Keto" to the query before encoding.
                                // Any failure here falls back to the plain encoded query.
                                if (getActivity().getPackageName().equals("com.ixnonor.ketorecipes"))
                                    spurl = "https://recipes-api.example/RIA/textMagic/neo/textMagic.php?s=loopy&dataAPI&q=" + URLEncoder.encode(query + " Keto", "UTF-8");
                                else
                                    spurl = "https://recipes-api.example/RIA/textMagic/neo/textMagic.php?s=loopy&dataAPI&q=" + enQuery;
                            } catch (Exception e) {
                                spurl = "https://recipes-api.example/RIA/textMagic/neo/textMagic.php?s=loopy&dataAPI&q=" + enQuery;
                                e.printStackTrace();
                            }
                            // Appends the extra parameters built by AppConfig, the same ones used
                            // for the video request.
                            spurl = spurl + appConfig.buildQueryParams(getActivity());
                            // This request uses its own new client instead of the secondary
                            // requester used for videos.
                            magicClient.get(spurl, new com.loopj.android.http.AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                                    try {
                                        String response = new String(responseBody);
                                        JSONArray responseArray = new JSONArray(response);
                                        // Missing keys stay as empty strings. "img" fills the
                                        // article summary and "sentences" fills its content.
                                        for (int k = 0; k < responseArray.length(); k++) {
                                            JSONObject suggestion = responseArray.getJSONObject(k);
                                            String heading = "";
                                            String summary = "";
                                            String content = "";
                                            String url = "";
                                            if (suggestion.has("heading"))
                                                heading = suggestion.getString("heading");
                                            if (suggestion.has("url"))
                                                url = suggestion.getString("url");
                                            if (suggestion.has("img"))
                                                summary = suggestion.getString("img");
                                            if (suggestion.has("sentences"))
                                                content = suggestion.getString("sentences");

                                            Article article = new Article(heading, url, summary,content);
                                            suggestions.add(article);
                                        }
                                        // Uses the adapter built by populateList. If none exists,
                                        // the exception is caught and the suggestions are dropped.
                                        adapter.setArticles(suggestions);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {

                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                }

                @Override
                public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                    try {
                        progressView.setVisibility(View.GONE);
                        buildNoConnectionDialog(getActivity(), getString(R.string.homeurl) + (isTagSearch ? "?tag=" : "?lurl=")).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Tablets (deviceType "t") get a two-column grid. Otherwise isHorizontal picks a single
     * vertical list and the default is a vertical two-column grid.
     */
    void populateList(ArrayList<CardItem> cardItemArrayList,String tag){
        try{
            RecyclerView.LayoutManager mLayoutManager = null;
            if (AppConfig.deviceType != null && AppConfig.deviceType.equals("t")) {

                mLayoutManager = new GridLayoutManager(getActivity(), 2);
                recyclerView.setLayoutManager(mLayoutManager);

            } else {
                if (isHorizontal) {

                    mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                    recyclerView.setLayoutManager(mLayoutManager);
                } else {
                    mLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
                    recyclerView.setLayoutManager(mLayoutManager);
                }
            }
            // Merges ad placeholders into the cards. count tracks the next source card and
            // advances only on non-ad slots.
            ArrayList<CardItem> finalCardItemArrayList = new ArrayList<>();
            adOffset = 0;
            int count = 0;
            // positions listed in adPositions get an ad placeholder card
            for(int i =0;i<cardItemArrayList.size()+adOffset;i++){
                // Ad placeholders are marked by the title and URL "ad" and have their own
                // gradient.
                CardItem cardItem = new CardItem();
                if(adPositions.contains(i)){

                    try{
                        cardItem.setTitle("ad");
                    }catch(Exception e){e.printStackTrace();}
                    try{
                        cardItem.setStartColor("#606c88");
                    }catch(Exception e){e.printStackTrace();}
                    try{
                        cardItem.setEndColor("#3f4c6b");
                    }catch(Exception e){e.printStackTrace();}
                    try {
                        cardItem.setAuthor("facebook");
                    }catch( Exception e){
                        e.printStackTrace();
                    }
                    try {
                        cardItem.setUrl("ad");
                    }catch( Exception e){
                        e.printStackTrace();
                    }
                }else{
                    cardItem = cardItemArrayList.get(count);
                    count++;
                }
                try {
                    finalCardItemArrayList.add(cardItem);
                }catch( Exception e){
                    e.printStackTrace();
                }
            }
            // The adapter gets a quarter of the screen height; a 2400-pixel display passes 600.
            adapter = new VideoAdapter(finalCardItemArrayList, adPositions, getRegularTypeface(getContext()),getBlackTypeface(getContext()), networkAvailable,memoryClass, getResources(), getActivity().getPackageName(), getActivity(), null, progressView,isHorizontal,recyclerView,screenWidth,screenHeight/4,query,isTagSearch);
            recyclerView.setAdapter(adapter);
            progressView.setVisibility(View.GONE);

        }catch(Exception e){
            // A null card list makes size() throw and lands here; the dialog title depends on
            // whether the query contains "fav".
            e.printStackTrace();
            String notFoundString="No videos found";
            if(query.contains("fav"))
                notFoundString = "No favourites found" ;
            // Clearing the query stops onResume from matching "favourites" and reloading into this
            // failure again.
            query = "";
            try{ new AlertDialog.Builder(getActivity())
                    .setCancelable(true)
                    .setTitle(notFoundString)

                    .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                        // Both the OK button and cancelling the dialog trigger a back press,
                        // leaving this screen.
                        public void onClick(DialogInterface dialog, int id) {
                            try{
                                getActivity().onBackPressed();
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    try{
                        getActivity().onBackPressed();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }).create().show();
            }catch(Exception e1){
                e1.printStackTrace();
            }
        }
        // Set on both success and failure, so onResume knows to hide the overlay.
        listLoaded = true;

    }
    /**
     * Builds the full URL by appending the UTF-8 encoded query, the version code and extra
     * parameters. For example, the query "green salad" is encoded as "green+salad". When offline,
     * it shows the retry dialog instead.
     */
    public void requestVideos(Context context, String URL) {
        try {
            if (isNetworkAvailable(context)) {
                fetchVideos(URL + URLEncoder.encode(query, "UTF-8")
                        + "&versionCode=" + AppConfig.versionCode+appConfig.buildQueryParams(getActivity()));
            } else {
                // The dialog receives the base URL so that a retry rebuilds the same full request.
                buildNoConnectionDialog(context, URL).show();
            }} catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * The dialog cannot be cancelled, so the user must choose. Retry re-checks the network and
     * either fetches or shows a fresh dialog; Cancel finishes the activity. It returns null if
     * building fails, and the caller's show() then throws inside its own catch.
     */
    private AlertDialog buildNoConnectionDialog(final Context context,
                                                final String URL) {
        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    try {
                                        if (isNetworkAvailable(context)) {
                                            fetchVideos(URL
                                                    + URLEncoder.encode(query, "UTF-8")
                                                    + "&versionCode="
                                                    + AppConfig.versionCode+appConfig.buildQueryParams(getActivity()));
                                        } else
                                            buildNoConnectionDialog(context, URL)
                                                    .show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                    .setNegativeButton(
                            getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {

                                    try {
                                        // Cancel works only when the context is an Activity;
                                        // otherwise the cast throws and is caught, leaving the
                                        // screen open.
                                        Activity a = (Activity) context;
                                        a.finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }).create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }
}
