/*
 * Loads keto diet plans into a RecyclerView inside a fragment, showing a progress bar until the
 * plan JSON has been parsed. onCreateView builds the request URL from stored preferences. If JSON
 * is cached under "ketojsonval" it parses that and refreshes the cache in the background; if not,
 * it calls fetchData, which stores and parses the response. parsePlans builds DietPlanItem
 * objects, saves a name/category summary under "exploreRecipes" and sets a new adapter. The
 * network check, retry dialog and adapter all use getActivity(), so these methods need the
 * fragment to be attached; the dialog's cancel button closes the host activity.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.catalog.AppConfig;
import app.dietplan.DietPlanAdapter;
import app.dietplan.DietPlanItem;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import vegan.meal.planner.plants.R;

public class KetoFragment extends Fragment {
    /**
     * Found in onCreateView; parsePlans configures it without a null check, so parsing before the
     * view exists throws into parsePlans' catch.
     */
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    /**
     * Replaced with a fresh list for each plan during parsing, so items never share a days list;
     * afterwards it holds only the last plan's days.
     */
    ArrayList<String> days;
    /**
     * A new list on every parse, so a re-parse replaces rather than appends; this is the list
     * given to the adapter.
     */
    ArrayList<DietPlanItem> plans;
    /**
     * Inflated layout returned by onCreateView and used to look up the list and the progress bar.
     */
    View rootView;
    /**
     * Visible only while no parsed data is on screen; hidden by parsePlans or straight away on the
     * cache path.
     */
    ProgressBar progressBar;
    /**
     * Built in onCreateView with the host activity; provides the URL suffix and the requester for
     * every fetch here.
     */
    AppConfig apiClient;
    /**
     * The host activity's package-named preferences, shared with any code that reads
     * "ketojsonval", "exploreRecipes", "g" or "f".
     */
    SharedPreferences prefs;

    /**
     * Returns an unshown, non-cancelable dialog for one URL, or null if building failed; getString
     * here needs the fragment attached. Callers show it themselves.
     */
    private AlertDialog buildErrorDialog(final Context ctx, final String url){
        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(ctx)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        // Retry runs fetchData's steps again: with a connection it requests the
                        // URL, stores and parses a success, and builds a new dialog on failure;
                        // without one it shows a new dialog at once. This repeats until a request
                        // succeeds or the user cancels.
                        public void onClick(final DialogInterface dialog, int which) {
                            try {
                                if (isNetworkAvailable(ctx)) {
                                    apiClient.getSecondaryRequester().get(url, new AsyncHttpResponseHandler() {

                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                            try {
                                                JSONObject json = new JSONObject(new String(responseBody));
                                                // Cached before parsing, so a response whose shape
                                                // parsePlans rejects is still stored and will be
                                                // parsed, and rejected, again on the next load.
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
                        // The cast assumes ctx is the host Activity, which holds because every
                        // caller passes getActivity(); finishing it removes this fragment too.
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
     * False when there is no active network or it is not connected.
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
        // An exception during the check counts as online, so the request goes ahead and a failure
        // is handled by onFailure.
        return true;
    }

    /**
     * Asynchronous: returns before the response arrives, leaving the progress bar up until
     * onSuccess parses the body or onFailure shows the dialog.
     */
    public void fetchData(final String url, final Context ctx) {
        try {
            if (isNetworkAvailable(ctx)) {
                apiClient.getSecondaryRequester().get(url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            // The body must be a JSON object; anything else throws and is only
                            // logged, so the progress bar stays visible and no dialog appears.
                            JSONObject json = new JSONObject(new String(responseBody));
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
                            // Any failed request, whatever the status, leads to the retry dialog,
                            // with the progress bar still showing behind it.
                            buildErrorDialog(ctx, url).show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } else {
                buildErrorDialog(ctx, url).show();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects {"plans":{"all":[...]}} with a string "name" and an array "days" in every entry and
     * an optional "cat". A missing required key anywhere aborts the whole parse in the outer
     * catch, leaving the previous adapter and summary in place.
     */
    public void parsePlans(String response) {
        try {
            JSONObject jObj = new JSONObject(response);
            JSONObject jObjPlans = jObj.getJSONObject("plans");
            JSONArray ketoRecipesArray = new JSONArray();
            try {
                // Hidden only after "plans" has been read, so text that is not valid JSON, or has
                // no "plans" key, leaves the bar visible.
                progressBar.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The entries under "all" become the list in the order they appear.
            JSONArray planArray = jObjPlans.getJSONArray("all");
            plans = new ArrayList<DietPlanItem>();
            for (int i = 0; i < planArray.length(); i++) {
                JSONObject planJson = planArray.getJSONObject(i);
                String planName = planJson.getString("name");
                // Empty unless "cat" is present and readable, so a plan without a category still
                // becomes an item with "" as its category.
                String category = "";
                JSONArray daysArray = planJson.getJSONArray("days");

                try {
                    if (planJson.has("cat")) {
                        category = planJson.getString("cat");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Example: {"name":"B","days":["x"]} yields summary {"name":"B"} and
                    // DietPlanItem("B", [x], ""); with "cat":"veg" the summary also gets
                    // "category":"veg".
                    JSONObject ketoRecipe = new JSONObject();
                    if (planJson.has("name")) {
                        ketoRecipe.put("name", planJson.getString("name"));
                    }
                    if (planJson.has("cat")) {
                        ketoRecipe.put("category", planJson.getString("cat"));
                    }
                    // Indexing by i keeps summary entries aligned with plan positions.
                    ketoRecipesArray.put(i, ketoRecipe);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A new list for each plan, so filling this one leaves earlier items unchanged.
                days = new ArrayList<>();
                for (int j = 0; j < daysArray.length(); j++) {
                    days.add(daysArray.getString(j));
                }
                plans.add(new DietPlanItem(planName, days, category));
            }
            // Written only after every entry parsed, replacing the earlier summary.
            prefs.edit().putString("exploreRecipes", ketoRecipesArray.toString()).apply();
            // The cache size and drawing cache are set again on every parse; the list settings are
            // then rebuilt with a new layout manager and adapter.
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(RecyclerView.DRAWING_CACHE_QUALITY_HIGH);
            // getActivity() is null when detached, so a response arriving after detachment throws
            // here and is only logged.
            layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            // The host activity is passed both as context and as the activity argument, together
            // with the freshly built plans.
            DietPlanAdapter adapter = new DietPlanAdapter(getActivity(), getActivity(), plans, "all", "Explore", "keto.weightloss.diet.plan", "", "", null);
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            Log.d("fahsdkjfs", "error: " + e.getMessage());
            Log.d("ioexceptionff", e.getMessage());
            Log.d("fahsdkjfs", "error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Only the superclass runs here; all loading happens in onCreateView, so it repeats whenever
     * the view is recreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Each time the view is created, the cache is parsed again, or a fetch is started, and another
     * background refresh is sent when a cache exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_keto, container, false);
        recyclerView = rootView.findViewById(R.id.you_recycler_view);
        progressBar = rootView.findViewById(R.id.ketoLoading);

        // Preferences and the client must exist before any parse, because parsePlans writes the
        // summary to prefs.
        prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        apiClient = new AppConfig(getActivity(), null, null);

        String url;
        // Unset keys fall back to "woman" and "nonveg", giving g=woman&f=nonveg in the query.
        String gender = prefs.getString("g", "woman");
        String food = prefs.getString("f", "nonveg");

        // Stored values are inserted as they are, followed by the suffix from
        // AppConfig.buildQueryParams for the host activity.
        url = "https://recipes.example/RIA/keto.php?g=" + gender + "&f=" + food + apiClient.buildQueryParams(getActivity());

        url = url + "&appname=keto.weightloss.diet.plan";

        try {
            Log.d("ketojson", url);
            String ketoData = prefs.getString("ketojsonval", "");
            // Blank or whitespace-only cache text is treated as no cache and goes to the fetch
            // branch.
            if (ketoData != null && !ketoData.trim().equals("")) {
                // Show the cached plans, then refresh the cache in the background
                progressBar.setVisibility(View.GONE);
                parsePlans(ketoData);
                // The refresh only overwrites "ketojsonval" and never re-parses, so new plans
                // appear the next time the view is created. Failures are only logged because
                // cached plans are already visible.
                if (isNetworkAvailable(getActivity())) {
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
                try {
                    // The bar is shown before the request so it covers the wait; it is hidden only
                    // once parsePlans reads the response.
                    progressBar.setVisibility(View.VISIBLE);
                    fetchData(url, getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returned even when loading failed, so the fragment still shows its layout, with an empty
        // list and possibly a spinning bar.
        return rootView;
    }
}
