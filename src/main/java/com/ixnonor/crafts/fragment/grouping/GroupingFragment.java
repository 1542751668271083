/*
 * Shows groups of apps in a RecyclerView, filled from a JSON document that is cached in shared
 * preferences and refreshed from a remote endpoint. onViewCreated sets up the AppConfig, the
 * preferences and an adapter that shares the loadOrder and groupIndices lists with this fragment.
 * It then parses any cached copy at once and starts a network request. parseGroupings turns the
 * document's home.groups array into Grouping objects with their AppInfo lists and hands them to
 * the adapter. A fetched response is parsed only when no cached copy existed, but it always
 * replaces the cache for the next visit.
 */
package com.ixnonor.crafts.fragment.grouping;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.AppConfig;
import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.AsyncHttpResponseHandler;

import com.ixnonor.crafts.activity.MainActivity;

import grouping.AppInfo;
import grouping.Grouping;
import grouping.GroupingAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import vegan.meal.planner.plants.R;

public class GroupingFragment extends Fragment {

    RecyclerView recyclerView;
    AppConfig appHelper;
    /**
     * Row kinds in display order, with one 'groupings' entry per parsed group. The same list
     * object goes to the adapter's constructor and to setData.
     */
    ArrayList<String> loadOrder;
    /**
     * Holds, for each entry in loadOrder, that group's position in the parsed array. Both lists
     * grow by one per group and stay in step.
     */
    ArrayList<Integer> groupIndices;
    GroupingAdapter adapter;
    SharedPreferences preferences = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_grouping, container, false);
    }

    /**
     * Expects an object with a 'home' key holding a 'groups' array. An empty string, or a missing
     * key, leaves the adapter untouched, and each missing string field becomes an empty string. A
     * malformed entry throws before setData, so nothing new is shown. loadOrder and groupIndices
     * still keep the entries added for the groups before it.
     */
    public void parseGroupings(String data) {
        try {
            if (!data.equals("")) {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.has("home")) {
                    JSONObject innerObject = jsonObject.getJSONObject("home");
                    if (innerObject.has("groups")) {
                        JSONArray groupsArray = innerObject.getJSONArray("groups");
                        ArrayList<Grouping> groups = new ArrayList<>();
                        ArrayList<AppInfo> apps = null;
                        // For example, a groups array of two objects adds 'groupings' twice to
                        // loadOrder, adds 0 and 1 to groupIndices, and puts two Grouping objects
                        // at positions 0 and 1.
                        for (int i = 0; i < groupsArray.length(); i++) {
                            loadOrder.add("groupings");
                            groupIndices.add(i);
                            String groupId = groupsArray.getJSONObject(i).has("id") ? groupsArray.getJSONObject(i).getString("id") : "";
                            String title = groupsArray.getJSONObject(i).has("name") ? groupsArray.getJSONObject(i).getString("name") : "";
                            String shortDescription = groupsArray.getJSONObject(i).has("shortDescription") ? groupsArray.getJSONObject(i).getString("shortDescription") : "";
                            String imageUrl = groupsArray.getJSONObject(i).has("imageUrl") ? groupsArray.getJSONObject(i).getString("imageUrl") : "";
                            if (groupsArray.getJSONObject(i).has("apps")) {
                                apps = new ArrayList<>();
                                JSONArray appsArray = groupsArray.getJSONObject(i).getJSONArray("apps");
                                for (int j = 0; j < appsArray.length(); j++) {
                                    String appId = appsArray.getJSONObject(j).has("id") ? appsArray.getJSONObject(j).getString("id") : "";
                                    String appName = appsArray.getJSONObject(j).has("name") ? appsArray.getJSONObject(j).getString("name") : "";
                                    String packageName = appsArray.getJSONObject(j).has("packageName") ? appsArray.getJSONObject(j).getString("packageName") : "";
                                    String frontImageUrl = appsArray.getJSONObject(j).has("frontImageUrl") ? appsArray.getJSONObject(j).getString("frontImageUrl") : "";
                                    String backImageUrl = appsArray.getJSONObject(j).has("backImageUrl") ? appsArray.getJSONObject(j).getString("backImageUrl") : "";
                                    String color = appsArray.getJSONObject(j).has("color") ? appsArray.getJSONObject(j).getString("color") : "";
                                    AppInfo appInfo = new AppInfo(appId, appName, packageName, frontImageUrl, backImageUrl, color);
                                    // Inserting at index j into a list that holds exactly j
                                    // entries is the same as appending in array order.
                                    apps.add(j, appInfo);
                                }
                            }
                            Grouping grouping = new Grouping(groupId, title, shortDescription, imageUrl, apps);
                            groups.add(i, grouping);
                        }
                        adapter.setData(groups, loadOrder, groupIndices);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the request through AppConfig's secondary requester, with buildUrlQuery's output
     * appended to the endpoint. The call returns at once, and the result arrives later in the
     * handler below.
     */
    public void fetchGroupings() {
        try {
            String url = "https://console.example/apps-grouping-console/get-apps-api.php" + appHelper.buildUrlQuery(getActivity());
            (appHelper.getSecondaryRequester()).get(url, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // Decodes the body with the platform's default charset.
                        String data = new String(responseBody);
                        // Parses only when no cache existed, because a cached copy was already
                        // shown. With a cache, the new data is only stored and appears the next
                        // time the view is created.
                        if (preferences.getString("groupingDatas", "").equals("")) {
                            parseGroupings(data);
                        }
                        preferences.edit().putString("groupingDatas", data).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    //nothing to do
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try{
            appHelper = ((MainActivity) getActivity()).appHelper;
            if (appHelper == null) {
                appHelper = new AppConfig(getActivity(), null, null);
            }
        }catch (Exception e){
            appHelper = new AppConfig(getActivity(), null, null);
        }
        // Must be set before the cache check and before fetchGroupings, because the success
        // handler reads and writes these preferences.
        preferences = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Measures the screen size in pixels once, here, and passes it to the adapter.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        // Both lists are created before the adapter, so it holds the same objects that
        // parseGroupings later appends to.
        loadOrder = new ArrayList<>();
        groupIndices = new ArrayList<>();
        try {
            recyclerView = view.findViewById(R.id.groupingRecyclerView);
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(manager);
            adapter = new GroupingAdapter(getActivity(), getActivity(), appHelper, loadOrder, groupIndices, width, height);
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (!preferences.getString("groupingDatas", "").equals("")) { // show cached data first
                parseGroupings(preferences.getString("groupingDatas", ""));
            }
            fetchGroupings(); // then request fresh data
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
