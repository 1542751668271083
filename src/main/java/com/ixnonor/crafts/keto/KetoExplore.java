/*
 * Shows a list of keto diet plans in a RecyclerView, built from a JSON document that is fetched
 * over HTTP and cached in SharedPreferences under "ketojsonval". onCreate builds the request URL
 * from stored preferences. If a cache exists it parses that at once and quietly refreshes the
 * cache; if not, it calls fetchData, whose success handler stores and then parses the response.
 * parsePlans turns the JSON into DietPlanItem objects, saves a name/category summary under
 * "exploreRecipes" and installs a new adapter. When offline or after a failed request,
 * buildErrorDialog offers a retry that repeats the same fetch-store-parse path, or a cancel that
 * closes the activity.
 */
package com.ixnonor.crafts.keto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.catalog.AppConfig;
import app.dietplan.DietPlanAdapter;
import app.dietplan.DietPlanItem;

import cz.msebera.android.httpclient.Header;

import base.BaseActivity;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import vegan.meal.planner.plants.R;

public class KetoExplore extends BaseActivity {

    /**
     * Set in onCreate before any parse; parsePlans uses it directly, so a parse before onCreate
     * throws and ends in its catch.
     */
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    /**
     * Reassigned for every plan inside parsePlans, so each DietPlanItem gets its own list and the
     * field is left holding only the last plan's days.
     */
    ArrayList<String> days;
    /**
     * Rebuilt on every parse, so a second parse replaces the list rather than appending to it; the
     * adapter receives this list.
     */
    ArrayList<DietPlanItem> plans;
    /**
     * Created in onCreate; supplies the query suffix for the URL and the requester used by every
     * fetch in this class.
     */
    AppConfig apiClient;
    /**
     * App-private preferences named after the package: the cached response under "ketojsonval",
     * the summary under "exploreRecipes", and the "g" and "f" values read into the URL.
     */
    SharedPreferences prefs;

    /**
     * Builds a modal dialog bound to one URL without showing it; callers call show() on the
     * result. If building throws it returns null, so the caller's show() throws and the caller's
     * catch prints it.
     */
    private AlertDialog buildErrorDialog(final Context ctx, final String url){
        AlertDialog dialog = null;
        try {
            // Not cancelable, so back presses and outside taps cannot dismiss it; the user must
            // pick retry or cancel.
            dialog = new AlertDialog.Builder(ctx)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        // Retry repeats fetchData's logic for the same URL. A success stores and
                        // parses the body. No network, or a failed request, builds and shows a new
                        // dialog, so retries continue until one succeeds or the user cancels.
                        public void onClick(final DialogInterface dialog, int which) {
                            try {
                                if (isNetworkAvailable(ctx)) {
                                    apiClient.getSecondaryRequester().get(url, new AsyncHttpResponseHandler() {

                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                            try {
                                                JSONObject json = new JSONObject(new String(responseBody));
                                                // The cache write comes before parsing, so the
                                                // response is kept even if parsePlans then fails on
                                                // its shape.
                                                prefs.edit().putString("ketojsonval", "" + json).apply();
                                                parsePlans("" + json);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                            try {
                                                Log.e("error splash", error.getMessage() + statusCode);
                                                buildErrorDialog(ctx, url).show();
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    });
                                }
                                else {
                                    buildErrorDialog(ctx, url).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        // Cancel treats ctx as an Activity and closes it; with any other Context
                        // the cast throws and only the stack trace is printed.
                        public void onClick(final DialogInterface dialog, int which) {
                            try {
                                ((Activity) ctx).finish();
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

    /**
     * Returns false when there is no active network or it is not connected.
     */
    public boolean isNetworkAvailable(Context ctx) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception during the check counts as connected, so the request is still sent and a
        // real outage ends in onFailure and the dialog.
        return true;
    }

    /**
     * Sends the request only when a connection is reported, otherwise shows the retry dialog at
     * once. The request is asynchronous, so this returns before anything is parsed; the list
     * appears only when onSuccess runs.
     */
    public void fetchData(final String url, final Context ctx) {
        try {
            if (isNetworkAvailable(ctx)) {
                apiClient.getSecondaryRequester().get(url, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            // The body is decoded with the platform default charset and must be a
                            // JSON object; an array or bad text throws and is only logged, leaving
                            // the list empty and the cache unchanged.
                            JSONObject json = new JSONObject(new String(responseBody));
                            // "" + json stores the object's re-serialized text rather than the raw
                            // response bytes.
                            prefs.edit().putString("ketojsonval", "" + json).apply();
                            parsePlans("" + json);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        try {
                            Log.e("error splash", error.getMessage() + statusCode);
                            // Every failed request, whatever its status code, ends in the retry
                            // dialog.
                            buildErrorDialog(ctx, url).show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } else {
                buildErrorDialog(ctx, url).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects {"plans":{"all":[...]}}, where each entry has a string "name", an array "days" and
     * an optional "cat". A missing "plans", "all", "name" or "days" aborts the whole parse in the
     * outer catch, so no adapter is set and "exploreRecipes" is not written.
     */
    public void parsePlans(String response){
        try {
            JSONObject jObj = new JSONObject(response);
            JSONObject jObjPlans = jObj.getJSONObject("plans");
            // Summary of every plan, saved to preferences only after the loop finishes.
            JSONArray ketoRecipesArray = new JSONArray();
            JSONArray planArray = jObjPlans.getJSONArray("all");
            plans=new ArrayList<DietPlanItem>();
            for (int i = 0; i < planArray.length(); i++) {
                JSONObject planJson = planArray.getJSONObject(i);
                String planName = planJson.getString("name");
                JSONArray daysArray = planJson.getJSONArray("days");
                // Stays empty when "cat" is absent or unreadable, so a plan without a category
                // still produces an item.
                String category = "";
                try {
                    if (planJson.has("cat")) {
                        category = planJson.getString("cat");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // For {"name":"A","days":["d1","d2"],"cat":"low"} this builds
                    // {"name":"A","category":"low"}, and below DietPlanItem("A", [d1, d2], "low");
                    // an entry without "cat" gives only {"name":"A"}.
                    JSONObject ketoRecipe = new JSONObject();
                    if (planJson.has("name")) {
                        ketoRecipe.put("name", planJson.getString("name"));
                    }
                    if (planJson.has("cat")) {
                        ketoRecipe.put("category", planJson.getString("cat"));
                    }
                    // Writing at index i keeps the summary in the same order as plans.
                    ketoRecipesArray.put(i, ketoRecipe);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                days = new ArrayList<>();
                for (int j = 0; j < daysArray.length(); j++) {
                    days.add(daysArray.getString(j));
                }
                plans.add(new DietPlanItem(planName, days, category));
            }
            // Replaces the previous summary each time a parse completes.
            prefs.edit().putString("exploreRecipes", ketoRecipesArray.toString()).apply();

            // The layout manager and adapter are created anew on each parse, so a later parse
            // replaces everything shown.
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(RecyclerView.DRAWING_CACHE_QUALITY_HIGH);
            layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            DietPlanAdapter adapter = new DietPlanAdapter(this, KetoExplore.this, plans, "all", "Explore", "keto.weightloss.diet.plan", "", "", null);
            recyclerView.setAdapter(adapter);
        }catch (Exception e) {
            Log.d("fahsdkjfs","error: "+e.getMessage());
            Log.d("ioexceptionff", e.getMessage());
            Log.d("fahsdkjfs","error: "+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The URL is built before the cache is checked because both branches use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_keto_explore);

        recyclerView = findViewById(R.id.you_recycler_view);
        // Must be set before parsePlans runs, because parsing writes the summary back to these
        // preferences.
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        apiClient = new AppConfig(this, null, null);

        String url;
        // If the keys were never written, the query gets g=woman&f=nonveg.
        String gender = prefs.getString("g", "woman");
        String food = prefs.getString("f", "nonveg");
        // Stored values are inserted as they are, followed by whatever AppConfig.buildQueryParams
        // returns for this activity.
        url = "https://recipes.example/RIA/keto.php?g=" + gender + "&f=" + food + apiClient.buildQueryParams(this);

        url = url + "&appname=keto.weightloss.diet.plan";

        try {
            Log.d("ketoexplore",url);
            String ketoData = prefs.getString("ketojsonval", "");
            // A cache that is empty or only whitespace counts as missing and leads to a fetch that
            // shows the retry dialog on failure.
            if (ketoData != null && !ketoData.trim().equals("")) {
                // Show the cached plans, then refresh the cache in the background
                parsePlans(ketoData);
                // This refresh only rewrites the cache and never calls parsePlans, so new data
                // appears on the next onCreate. Its failures are only logged, with no dialog,
                // because cached plans are already on screen.
                if (isNetworkAvailable(this)) {
                        apiClient.getSecondaryRequester().get(url, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                try {
                                    JSONObject json = new JSONObject(new String(responseBody));
                                    prefs.edit().putString("ketojsonval", "" + json).apply();
                                } catch (Exception e) {
                                    try {
                                        e.printStackTrace();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                try {
                                    Log.e("error splash", error.getMessage() + statusCode);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                }
            }
            else {
                // With no cache the list stays empty until fetchData's response is parsed.
                try {
                    fetchData(url, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
