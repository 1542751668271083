/*
 * Shows one app's content as a list with a header row, a set of categories and a section of
 * related articles, built from two network requests. onCreate saves the header data from the
 * intent and starts loading. When a category answer is cached for this package and language, it is
 * shown at once and refreshed in the background. Category and article answers can arrive in either
 * order, and articles wait in earlyArticles until showCategories has built the adapter.
 * sectionNames and sectionIds are parallel lists, with one entry per row, shared by both parsers
 * and the adapter. With no network, a dialog offers a retry or closes the screen.
 */
package com.ixnonor.crafts.fragment.newTracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.net.URLEncoder;
import java.util.ArrayList;

import app.content.PlanSectionAdapter;
import app.home.ArticleItem;
import app.catalog.AppConfig;
import app.onboarding2.CategoryItem;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vegan.meal.planner.plants.R;

public class OtherCategoriesActivity extends AppCompatActivity {

    SharedPreferences prefs;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    /**
     * Row kinds for the adapter, kept in step with sectionIds: showCategories adds "topImage" and
     * then one "catName" per category, and parseArticles appends "articles".
     */
    ArrayList<String> sectionNames;
    /**
     * Per-row index matching sectionNames; for three categories it holds 0, 0, 1, 2, where the
     * first 0 belongs to the header row.
     */
    ArrayList<Integer> sectionIds;
    AppConfig apiRequester;
    /**
     * Null until showCategories runs; parseArticles checks it to decide whether to parse now or
     * store the answer for later.
     */
    PlanSectionAdapter adapter = null;
    String earlyArticles; // the related articles' answer when it comes before the categories: shown once they are

    /**
     * Builds a dialog that can only be closed with its buttons, since setCancelable(false) ignores
     * back presses and taps outside it.
     */
    private AlertDialog buildErrorDialog(final Context context, final String packageName, final String categoryName) {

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
                                // Retry checks the connection again; while still offline it opens
                                // a fresh copy of this dialog, so the prompt stays until the user
                                // is online or cancels.
                                if (isNetworkAvailable(context)) {
                                    // Categories are requested only when nothing is cached for
                                    // this package and language; articles are always requested
                                    // again.
                                    if (prefs.getString(packageName + "_" + prefs.getString("languageset", "en") + "_cat", "").equals("")) {
                                        fetchCategories(packageName);
                                    }
                                    fetchArticles(categoryName);

                                } else {
                                    buildErrorDialog(context, packageName, categoryName).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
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


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_categories);

        // Private preferences file named after the application package; it holds the category
        // cache and the header values written below.
        prefs = getSharedPreferences(
                getPackageName(), MODE_PRIVATE);

        apiRequester = new AppConfig(OtherCategoriesActivity.this, null, null);


        recyclerView = findViewById(R.id.subCatDataListRV);

        progressBar = findViewById(R.id.catProgressBar);

        sectionNames = new ArrayList<>();
        sectionIds = new ArrayList<>();

        // Each extra falls back to "" only if reading it throws; a missing extra reads as null.
        String title;
        try {
            title = getIntent().getStringExtra("name");
        } catch (Exception e) {
            e.printStackTrace();
            title = "";
        }
        String imageUrl;
        try {
            imageUrl = getIntent().getStringExtra("image");
        } catch (Exception e) {
            e.printStackTrace();
            imageUrl = "";
        }
        String desc;
        try {
            desc = getIntent().getStringExtra("desc");
        } catch (Exception e) {
            e.printStackTrace();
            desc = "";
        }
        String package_name;
        try {
            package_name = getIntent().getStringExtra("package_name");
        } catch (Exception e) {
            e.printStackTrace();
            package_name = "";
        }

        // The header image, name and description are stored in preferences, and the current
        // package is kept under "currentAppName".
        prefs.edit().putString("otherCatTopImage", imageUrl).apply();
        prefs.edit().putString("otherCatTopName", title).apply();
        prefs.edit().putString("currentAppName", package_name).apply();
        prefs.edit().putString("otherCatTopDesc", desc).apply();

        // loadContent runs first, so with an empty cache it has already requested categories; the
        // branch below then only shows the spinner or handles the cached case.
        loadContent(OtherCategoriesActivity.this, package_name, title);

        // Categories are cached per package and language
        if (prefs.getString(package_name + "_" + prefs.getString("languageset", "en") + "_cat", "").equals("")) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            // A cached answer is shown at once and then refreshed when online. Because the cache
            // is no longer empty, fetchCategories only updates it and does not build the list a
            // second time.
            showCategories(prefs.getString(package_name + "_" + prefs.getString("languageset", "en") + "_cat", ""));
            if (isNetworkAvailable(OtherCategoriesActivity.this)) {
                fetchCategories(package_name);
            }
        }

        Log.d("safefa", "name: " + title);
        Log.d("safefa", "package_name: " + package_name);

    }

    /**
     * Parses the article answer into ArticleItems and hands them to the adapter as a trailing
     * "articles" row. If the adapter does not exist yet, it stores the raw text and returns, and
     * showCategories replays it later.
     */
    public void parseArticles(String response) {
        if (adapter == null) {
            earlyArticles = response;
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(response);
            Log.d("ewafawf", "article data: " + response);

            // An empty array adds no article row.
            if (jsonArray.length() > 0) {
                ArrayList<ArticleItem> articleItems = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = jsonArray.getJSONObject(i);
                    int id = 0;
                    try {
                        // Each field is read on its own, so a missing or mistyped field falls back
                        // to 0 or "" without dropping the item.
                        if (itemObject.has("id")) {
                            id = itemObject.getInt("id");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String title;
                    try {
                        if (itemObject.has("title")) {
                            title = itemObject.getString("title");
                        } else {
                            title = "";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        title = "";
                    }
                    String imageUrl;
                    try {
                        if (itemObject.has("image")) {
                            imageUrl = itemObject.getString("image");
                            // Only the first entry of a comma-separated list is used:
                            // "a.jpg,b.jpg" becomes "a.jpg".
                            if (imageUrl.contains(",")) {
                                String[] parts = imageUrl.split(",");
                                if (parts[0] != null) {
                                    imageUrl = parts[0];
                                }
                            }
                        } else {
                            imageUrl = "";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        imageUrl = "";
                    }

                    String desc;
                    try {
                        // The key is read as "decsription", and only the first string of its array
                        // becomes the description.
                        if (itemObject.has("decsription")) {
                            JSONArray jsonArrayDesc = itemObject.getJSONArray("decsription");
                            desc = jsonArrayDesc.getString(0);
                        } else {
                            desc = "";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        desc = "";
                    }
                    String desc_title = "";

                    articleItems.add(i, new ArticleItem(desc_title, title, id, imageUrl, desc));

                }
                Log.d("ewafawf", "article page bottom");
                // One row covers all articles: the name list grows by "articles" with id 0, and
                // the adapter receives the items together with the extended lists.
                this.sectionNames.add("articles");
                this.sectionIds.add(0);
                adapter.updateData(articleItems, this.sectionNames, this.sectionIds);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the category JSON into CategoryItems, fills the row lists and creates the adapter with
     * the screen width. On success it also replays any articles that arrived early.
     */
    public void showCategories(String response) {
        try {
            Log.e("ewafawf", "catData: " + response);
            // The spinner is hidden first, so it is gone even if parsing below fails.
            progressBar.setVisibility(View.GONE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            // The header row is added before parsing; this method appends to the lists and never
            // clears them.
            sectionNames.add("topImage");
            sectionIds.add(0);

            JSONArray jsonArray = new JSONArray(response);
            ArrayList<CategoryItem> categoryItems = new ArrayList<>();


            for (int i = 0; i < jsonArray.length(); i++) {
                String cat;
                // Missing "category" or "imgurl" keys become empty strings, and each entry adds a
                // "catName" row whose id is its position.
                if (jsonArray.getJSONObject(i).has("category")) {
                    cat = jsonArray.getJSONObject(i).getString("category");
                } else {
                    cat = "";
                }

                String url;
                if (jsonArray.getJSONObject(i).has("imgurl")) {
                    url = jsonArray.getJSONObject(i).getString("imgurl");
                } else {
                    url = "";
                }

                categoryItems.add(i, new CategoryItem(cat, url));
                sectionNames.add("catName");
                sectionIds.add(i);
            }
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);

            adapter = new PlanSectionAdapter(this, categoryItems, apiRequester, sectionNames, sectionIds, width);
            recyclerView.setAdapter(adapter);
            // Articles that arrived before the adapter existed were stored by parseArticles and
            // are parsed now.
            if (earlyArticles != null) parseArticles(earlyArticles);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests articles matching the category title, which is UTF-8 URL-encoded, so "Quick Meals"
     * is sent as "Quick+Meals". A failed request is ignored, and the list then has no article row.
     */
    public void fetchArticles(String cat_title) {
        try {
            String convertedQuery = URLEncoder.encode(cat_title, "UTF-8");
            String all_article_server_url = "https://blog-api.example/blog-editing-console/blogs-search-api.php?query="
                    + convertedQuery;
            String all_article_url = all_article_server_url + apiRequester.buildQueryParams(this);
            Log.e("ewafawf", "json from server " + all_article_url);
            apiRequester.getSecondaryRequester().get(this, all_article_url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        parseArticles(new String(responseBody));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the category list for the given package, which appears both in the path and as an
     * appname parameter after the shared query string.
     */
    void fetchCategories(final String package_name) {
        try {
            String url = "https://video-api.example/videos_api/cdn/" + package_name;

            final String urlWithQuery = url + apiRequester.buildUrlQuery(this);

            final String categoriesUrl = urlWithQuery +
                    "&appname=" + package_name;

            Log.d("premiumidUrl", categoriesUrl);


            apiRequester.getSecondaryRequester().get(OtherCategoriesActivity.this, categoriesUrl, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String response = new String(responseBody);
                        try {
                            // This check must come before the cache write below. With an empty
                            // cache the answer is shown now; otherwise the list already shows the
                            // cached copy and only the cache is updated.
                            if (prefs.getString(package_name + "_" + prefs.getString("languageset", "en") + "_cat", "").equals("")) {
                                showCategories(response);
                            }
                            // The key joins the package, the language and "_cat", for example
                            // "pkg_en_cat" when no language is set, so each language keeps its own
                            // copy.
                            prefs.edit().putString(package_name + "_" + prefs.getString("languageset", "en") + "_cat", response).apply();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    try {
                        // A failure matters only when nothing is cached; then the spinner stops
                        // and the retry dialog uses the intent's "name" extra for the article
                        // search.
                        if (prefs.getString(package_name + "_" + prefs.getString("languageset", "en") + "_cat", "").equals("")) {
                            progressBar.setVisibility(View.GONE);
                            buildErrorDialog(OtherCategoriesActivity.this, package_name, getIntent().getStringExtra("name")).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            Log.d("premiumidUrl", categoriesUrl);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only for a connected active network; if the lookup itself throws, it treats the
     * network as available.
     */
    public boolean isNetworkAvailable(final Context context) {
        boolean isNetworkAvailable = true;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            if (activeNetwork != null && activeNetwork.isConnected()) {
                isNetworkAvailable = true;
            } else {
                isNetworkAvailable = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isNetworkAvailable = true;
        }
        return isNetworkAvailable;
    }

    /**
     * Starts loading. When online, it fetches categories if the cache is empty and always fetches
     * articles; when offline, it shows the retry dialog instead.
     */
    public void loadContent(final Context context, final String packageName, final String cat_name) {
        try {

            if (isNetworkAvailable(context)) {
                if (prefs.getString(packageName + "_" + prefs.getString("languageset", "en") + "_cat", "").equals("")) {
                    fetchCategories(packageName);
                }
                fetchArticles(cat_name);
            } else {
                buildErrorDialog(context, packageName, cat_name).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
