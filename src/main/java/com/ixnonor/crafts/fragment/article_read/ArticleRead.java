/*
 * Shows a list of articles in a RecyclerView. It first draws from a JSON copy cached in the
 * app-package SharedPreferences, then fetches a fresh list with Ion. onCreateView keeps the root
 * view, and onViewCreated sets prefs and the screen width before parsing the cache. loadArticles
 * builds the request URL and either downloads a first list behind a snackbar or refreshes the
 * cache in the background. parseArticles turns the JSON text into ArticleItem objects, and
 * showArticles hands them to a new adapter that is attached only while a connection is present;
 * without one, a retry dialog either attaches the adapter later or moves the host to another tab.
 */
package com.ixnonor.crafts.fragment.article_read;

import app.catalog.AppConfig;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.ixnonor.crafts.activity.MainActivity;

import app.home.ArticleSectionAdapter;
import app.home.ArticleItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.JsonArray;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import vegan.meal.planner.plants.R;

public class ArticleRead extends Fragment {
    /**
     * Inflated root, set in onCreateView. The snackbars and the recycler lookup depend on it, so
     * parsing must not run before the view exists.
     */
    View rootView;
    /**
     * App-package SharedPreferences that hold the cached list under jsonval, its item count under
     * jsonvalLength and the daily seed under articleSeed. It is null until onViewCreated.
     */
    SharedPreferences prefs;
    private RecyclerView articleList;
    /**
     * Width in pixels passed to each adapter. It stays 0 if measuring in onViewCreated fails.
     */
    int screenWidth = 0;

    /**
     * Offline retry loop. The adapter built in showArticles is captured so that retry can attach
     * it unchanged once a connection is back.
     */
    private AlertDialog createRetryDialog(final Context context, final RecyclerView recyclerView, final ArticleSectionAdapter adapter) {
        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (isNetworkAvailable(context)) {
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    createRetryDialog(context, recyclerView, adapter).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                                // Cancel leaves this screen. The host's nav controller moves to
                                // the newTrackHomeFragment destination, and the bottom navigation
                                // is set to the same id so the highlighted tab matches. Both casts
                                // need MainActivity as the host.
                                try {
                                    (((MainActivity) getActivity())).navController.navigate(R.id.newTrackHomeFragment, null);
                                    (((BottomNavigationView) ((MainActivity) getActivity()).findViewById(R.id.nav_view_keto))).setSelectedItemId(R.id.newTrackHomeFragment);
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

    public void loadArticles() {
        try {


            AppConfig contentApi = ((MainActivity) getActivity()).appHelper;
            String url = getContext().getString(R.string.app_article_url);
            // The request URL is the article base string resource followed by AppConfig's query.
            url += contentApi.buildUrlQuery(getActivity());
            // For one specific package, the languageset preference picks a language-tagged app
            // name. Each of ar, ru, fr, es and pl adds its own suffix (fr, for example, appends
            // the _fr variant), while en or any other value adds no app name.
            if (getContext().getPackageName().equals("com.ixnonor.ketorecipes")) {
                if (prefs.getString("languageset", "en").equals("ar")) {
                    url = url + "&appname=com.ixnonor.ketorecipes_ar";
                } else if (prefs.getString("languageset", "en").equals("ru")) {
                    url = url + "&appname=com.ixnonor.ketorecipes_ru";
                } else if (prefs.getString("languageset", "en").equals("fr")) {
                    url = url + "&appname=com.ixnonor.ketorecipes_fr";
                } else if (prefs.getString("languageset", "en").equals("es")) {
                    url = url + "&appname=com.ixnonor.ketorecipes_es";
                } else if (prefs.getString("languageset", "en").equals("pl")) {
                    url = url + "&appname=com.ixnonor.ketorecipes_pl";
                }
            }

            try {
                String packageName = getActivity().getPackageName();
                // A second package maps to a different app name in the request.
                if (packageName.equals("com.ixnonor.kidscrafts")) { //kidscraft
                    url += "&appname=com.ixnonor.crafts";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Paging parameters are appended last, after any app name.
                url = url + "&rstream&page=1&num=60";
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty or blank cache means a first run, so the list is downloaded while a
            // snackbar shows. Otherwise the cached list is already on screen and the fetch only
            // refreshes it.
            String jsonval = prefs.getString("jsonval", "");
            if (jsonval == null || jsonval.trim().equals("")) {
                try {
                    final Snackbar snackbar;
                    ConnectivityManager conMgr = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    // The snackbar text depends on connectivity. When mobile info is present, the
                    // downloading message shows if either mobile or wifi is connected; when it is
                    // absent, only wifi is checked. Any other state shows the no-internet message,
                    // but the download is still attempted.
                    if (conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
                        if (conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED || conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
                            snackbar = Snackbar.make(rootView, getResources().getString(R.string.downloading_content), Snackbar.LENGTH_INDEFINITE);
                        } else {
                            snackbar = Snackbar.make(rootView, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
                        }
                    } else if (conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
                        snackbar = Snackbar.make(rootView, getResources().getString(R.string.downloading_content), Snackbar.LENGTH_INDEFINITE);
                    } else {
                        snackbar = Snackbar.make(rootView, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
                    }
                    snackbar.show();
                    // Download the article list as JSON and cache it
                    Ion.with(getContext()).load(url).asJsonArray().setCallback(new FutureCallback<JsonArray>() {
                        @Override
                        public void onCompleted(Exception e, JsonArray result) {
                            // On success the count and raw JSON text are cached before parsing, so
                            // the next open takes the cached branch. A null result leaves the
                            // indefinite snackbar up with the no-internet text.
                            if (result != null) {
                                prefs.edit().putInt("jsonvalLength", result.size()).apply();
                                prefs.edit().putString("jsonval", "" + result).apply();
                                parseArticles("" + result);
                                if (snackbar.isShown())
                                    snackbar.dismiss();
                            } else {
                                snackbar.setText(R.string.no_internet);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Refresh the cached list; the stored copy is replaced once a day and when the list's length changes
                Ion.with(getContext()).load(url).asJsonArray().setCallback(new FutureCallback<JsonArray>() {
                    @Override
                    public void onCompleted(Exception e, JsonArray result) {
                        if (result != null) {
                            try {
                                // The seed is today's date as dd-MMM-yyyy in the default locale.
                                // The first successful fetch on a new date stores the seed and
                                // overwrites the cache without redrawing, so that content appears
                                // the next time the view is built from cache.
                                Date date = Calendar.getInstance().getTime();
                                String seed = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(date);
                                if (!getContext().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("articleSeed", "").equals(seed)) {
                                    getContext().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).edit().putString("articleSeed", seed).apply();
                                    prefs.edit().putString("jsonval", "" + result).apply();
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                            // Only a change in item count redraws the list now. For example, a
                            // stored length of 60 and a result of 58 replace the cache and
                            // re-parse, while 60 and 60 leave the screen as it is.
                            if (prefs.getInt("jsonvalLength", 0) != result.size()) {
                                prefs.edit().putString("jsonval", "" + result).apply();
                                parseArticles("" + result);
                            }
                            // The count is stored after every successful fetch, so the comparison
                            // above always uses the latest result.
                            prefs.edit().putInt("jsonvalLength", result.size()).apply();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns true only for a connected active network, and also returns true when the lookup
     * throws.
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
     * The adapter is attached only while connected. Offline, even a list parsed from cache stays
     * hidden until the retry dialog attaches it.
     */
    public void checkNetworkAndLoad(final Context context, final RecyclerView recyclerView, final ArticleSectionAdapter adapter) {
        try {
            if (isNetworkAvailable(context)) {
                recyclerView.setAdapter(adapter);
            } else {
                createRetryDialog(context, recyclerView, adapter).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // prefs must be set here, before parseArticles and loadArticles, because both read it.
            prefs = (getContext().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE));
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            screenWidth = displaymetrics.widthPixels;
            String jsonval = prefs.getString("jsonval", "");
            // Cached JSON is drawn right away, before the network refresh in loadArticles, which
            // runs even if this block throws.
            if (jsonval != null && !jsonval.trim().equals("")) {
                parseArticles(jsonval);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadArticles();
    }


    /**
     * Builds one ArticleItem per array element. Missing or mistyped fields keep their defaults of
     * empty text and id 0, but invalid JSON or a non-object element stops the whole parse and
     * nothing is shown.
     */
    public void parseArticles(String jsonval) {
        try {
            ArrayList<ArticleItem> articleItems = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(jsonval);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject articleDetail = jsonArray.getJSONObject(i);
                String author = "";
                int id = 0;
                String title = "";
                String url = "";

                try {
                    if (articleDetail.has("Author")) {
                        author = articleDetail.getString("Author");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    if (articleDetail.has("id")) {
                        id = articleDetail.getInt("id");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    if (articleDetail.has("Title")) {
                        title = articleDetail.getString("Title");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    if (articleDetail.has("img")) {
                        // Only the first entry of the img and decsription arrays is used. An empty
                        // array throws JSONException and keeps the empty default.
                        JSONArray arr = articleDetail.getJSONArray("img");
                        url = arr.getString(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String articletxt = "";
                try {
                    if (articleDetail.has("decsription")) {
                        articletxt = articleDetail.getJSONArray("decsription").getString(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Index i always equals the current list size, so this adds items in array order.
                articleItems.add(i, new ArticleItem(author, title, id, url, articletxt));
            }
            showArticles(articleItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call looks up the recycler again, sets a new layout manager and builds a new adapter,
     * which replaces the previous list once attached.
     */
    public void showArticles(ArrayList<ArticleItem> articleItems) {
        try {
            articleList = rootView.findViewById(R.id.articleRecyclerView);
            // Up to 20 off-screen item views are kept for reuse before they are recycled.
            articleList.setItemViewCacheSize(20);
            articleList.setDrawingCacheEnabled(true);
            articleList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            LinearLayoutManager articleLayoutmanager = new LinearLayoutManager(getActivity());
            articleList.setLayoutManager(articleLayoutmanager);
            ArticleSectionAdapter adapter = new ArticleSectionAdapter(getActivity(), articleItems, screenWidth);
            checkNetworkAndLoad(getContext(), articleList, adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is stored for later lookups by showArticles and the snackbars.
        rootView = inflater.inflate(R.layout.fragment_article_read, container, false);
        return rootView;
    }
}
