/*
 * Shows diet plans that a server returns as JSON, caching each response in SharedPreferences under
 * "dietListJson" for the home list or "dietListJson_" plus "currentCourseId" for a course.
 * onViewCreated sets up preferences, views and the AppConfig helper, then checkConnectionAndLoad
 * either calls loadDietPlans or shows a retry dialog. loadDietPlans starts an asynchronous request
 * and at once renders any cached JSON for the active key. A response is rendered only when no
 * cache existed; otherwise it only replaces the cache for the next load. Each render turns
 * "home.plans" into DietPlanItem objects in dietItems and passes them to a fresh adapter in
 * showDietList.
 */
package com.ixnonor.crafts.diet_list;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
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

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixnonor.crafts.activity.MainActivity;

import app.catalog.AppConfig;
import app.premium.dialog.DietPlanAdapter;
import app.premium.dialog.DietPlanItem;
import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.AsyncHttpResponseHandler;
import vegan.meal.planner.plants.R;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by MainActivity, which supplies its shared appHelper, navController and bottom
 * navigation bar. With another host the casts throw and are caught: onViewCreated falls back to a
 * new AppConfig and the dialog's Cancel skips navigation.
 */
public class DietListFragment extends Fragment {

    /**
     * Supplies the query parameters and the HTTP client used by loadDietPlans. It is set in
     * onViewCreated, so it is null until the view exists.
     */
    AppConfig apiHelper;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    SharedPreferences prefs;

    /**
     * Holds the plans of the current render. loadDietPlans clears it first, and the same list
     * object is passed to each adapter that showDietList creates.
     */
    ArrayList<DietPlanItem> dietItems = new ArrayList<>();
    /**
     * Scratch field shared by getCourseNames and getCoursePackageNames, each of which replaces it
     * with a new list. When "courseVisibility" parses, it ends up holding the package-name list,
     * because showDietList calls that method second.
     */
    ArrayList<String> cachedCourseNames = null;

    /**
     * Builds the modal dialog shown when there is no network. It returns null if building fails,
     * in which case the caller's show() throws and that caller catches it.
     */
    private AlertDialog createNoConnectionDialog(Context context) {
        AlertDialog createdDialog = null;
        try {
            // Not cancelable, so back presses and outside touches do not close it; only Retry or
            // Cancel do.
            createdDialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(context.getString(R.string.no_connection))
                    .setMessage(context.getString(R.string.no_internet))
                    .setPositiveButton(context.getString(R.string.retry),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Retry checks the connection again. On success it loads the
                                    // plans; otherwise a new dialog is built and shown, so the
                                    // prompt keeps returning until the network is back or Cancel
                                    // is pressed.
                                    try {
                                        // if there is network connection load the plans,
                                        // else show the alert message again.
                                        if (isNetworkAvailable(context)) {
                                            loadDietPlans();
                                        } else {
                                            createNoConnectionDialog(context).show();// show alert
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                    .setNegativeButton(context.getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    //canceled
                                    try {
                                        // Cancel leaves this screen: it dismisses the dialog
                                        // first, then moves the navigation graph to
                                        // newTrackHomeFragment.
                                        dialog.dismiss();
                                        // The bottom bar's selected item is set to the same
                                        // destination as the navigate call, so the highlighted tab
                                        // matches. Any failure here, such as a host that is not
                                        // MainActivity, is only logged.
                                        try {
                                            ((MainActivity) getActivity()).navController.navigate(R.id.newTrackHomeFragment, null);
                                            BottomNavigationView navBar = (BottomNavigationView) (((MainActivity) getActivity()).findViewById(R.id.nav_view_keto));
                                            navBar.setSelectedItemId(R.id.newTrackHomeFragment);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return createdDialog;
    }

    /**
     * Reads the JSON array stored under "courseVisibility" and returns each element's "name" in
     * order; for example, [{"name":"A"},{"name":"B"}] gives ["A","B"]. It returns null when the
     * value is missing, empty, "[]" or not valid JSON, or when an element lacks "name", since
     * every exception is swallowed.
     */
    public ArrayList<String> getCourseNames(){

        try{

            // The stored value is expected to be a JSON array of objects, each read for "name"
            // here and for "package_name" in the next method.
            String courseVisibility = prefs.getString("courseVisibility","");
            // An empty array yields null rather than an empty list, the same as a missing value.
            if(!courseVisibility.equals("") && !courseVisibility.equals("[]")){
                JSONArray coursesJSONData = new JSONArray(courseVisibility);
                cachedCourseNames = new ArrayList<String>();

                for (int i=0;i<coursesJSONData.length();i++){
                    // The index equals the current size on each pass, so add(i, ...) appends.
                    cachedCourseNames.add(i,coursesJSONData.getJSONObject(i).getString("name"));
                }
                return cachedCourseNames;

            }

        }catch (Exception e){
        }

        return null;
    }

    /**
     * Same parsing as getCourseNames, but it collects "package_name". When both methods succeed on
     * the same stored value, the two lists line up index by index.
     */
    public ArrayList<String> getCoursePackageNames(){

        try{

            String courseVisibility = prefs.getString("courseVisibility","");
            if(!courseVisibility.equals("") && !courseVisibility.equals("[]")){
                JSONArray coursesJSONData = new JSONArray(courseVisibility);
                cachedCourseNames = new ArrayList<String>();

                for (int i=0;i<coursesJSONData.length();i++){
                    cachedCourseNames.add(i,coursesJSONData.getJSONObject(i).getString("package_name"));
                }
                return cachedCourseNames;

            }

        }catch (Exception e){
        }

        return null;
    }

    /**
     * Shows cached plans immediately and refreshes the cache from the server. get() only starts
     * the request and the handler runs when the response arrives, so the cached rendering further
     * down runs first. This requires prefs, apiHelper, progressBar and recyclerView from
     * onViewCreated. Any exception, including malformed cached JSON, is caught at the end and
     * nothing more is shown.
     */
    public void loadDietPlans(){

        // the list is filled anew on each load (view recreated, retry)
        dietItems.clear();
        try{
            // The helper's parameters are appended to a query that already carries page and type;
            // the course id follows as "appname" when one is chosen.
            String url = "https://content.example/app-console/get-learn-series-api.php?page=home&type=home" + apiHelper.buildQueryParams(getActivity());

            // An empty "currentCourseId" means the home list. Otherwise this id selects both the
            // server list and the "dietListJson_<id>" cache key.
            if(!prefs.getString("currentCourseId","").equals("")){
                url = url + "&appname="+prefs.getString("currentCourseId","");
            }

            Log.d("newbasevalues","url: "+ url);
            Log.d("afawefaw","url: "+ url);

            try {
                // The secondary requester from AppConfig performs the GET. A failed request does
                // nothing, so the screen keeps whatever the cached rendering below showed.
                apiHelper.getSecondaryRequester().get(url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            // Decodes the body with the platform default charset, which is UTF-8
                            // on Android.
                            String response = new String(responseBody);

                            // course related code
                            if(!prefs.getString("currentCourseId","").equals("")){
                                // A response that is empty, "[]" or identical to this course's
                                // cache goes to the else branch below, so an unchanged response
                                // triggers no re-render.
                                if (!response.equals("") && !response.equals("[]") && !response.equals(prefs.getString("dietListJson_"+prefs.getString("currentCourseId",""), ""))) {

                                    try {
                                        Log.d("afawefaw","before dietListJson top");
                                        Log.d("afawefaw","before dietListJson id: "+ "dietListJson_"+prefs.getString("currentCourseId",""));
                                        // if there is no cached json for the current course
                                        if (prefs.getString("dietListJson_"+prefs.getString("currentCourseId",""), "").equals("")) {
                                            Log.d("afawefaw","before dietListJson_ item top: "+ prefs.getString("dietListJson_"+prefs.getString("currentCourseId",""), ""));

                                            // With no cache for this course, the synchronous path
                                            // below returned without rendering. So this is the
                                            // first render: store the response, then parse it back
                                            // from prefs.
                                            prefs.edit().putString("dietListJson_"+prefs.getString("currentCourseId",""),response).apply();

                                            Log.d("afawefaw","before dietListJson_ item bottom: "+ prefs.getString("dietListJson_"+prefs.getString("currentCourseId",""), ""));

                                            // This re-reads the key just written. apply() updates
                                            // the in-memory preferences at once, so the value is
                                            // already there even though the disk write is
                                            // asynchronous.
                                            JSONObject dietListData = new JSONObject(prefs.getString("dietListJson_"+prefs.getString("currentCourseId",""), ""));
                                            // Expects {"home":{"plans":[...]}}. Any other shape
                                            // throws JSONException, which is logged, and nothing
                                            // is shown.
                                            JSONArray allDietListData = dietListData.getJSONObject("home").getJSONArray("plans");
                                            int i = 0;
                                            while (i < allDietListData.length()) {
                                                // Each field falls back to an empty string when its
                                                // key is absent, so a sparse plan object still
                                                // yields an item.
                                                String name ="";
                                                if(allDietListData.getJSONObject(i).has("name")) {
                                                    name = allDietListData.getJSONObject(i).getString("name");
                                                }
                                                String packageName ="";
                                                if(allDietListData.getJSONObject(i).has("package_name")) {
                                                    packageName = allDietListData.getJSONObject(i).getString("package_name");
                                                }
                                                String coverImage ="";
                                                if(allDietListData.getJSONObject(i).has("coverImage")) {
                                                    coverImage = allDietListData.getJSONObject(i).getString("coverImage");
                                                }
                                                String description ="";
                                                if(allDietListData.getJSONObject(i).has("description")) {
                                                    description = allDietListData.getJSONObject(i).getString("description");
                                                }
                                                // The detail text is read from the same
                                                // "description" key as the short description, so
                                                // both fields get equal values.
                                                String detailDescription ="";
                                                if(allDietListData.getJSONObject(i).has("description")) {
                                                    detailDescription = allDietListData.getJSONObject(i).getString("description");
                                                }
                                                String quoteString ="";
                                                if(allDietListData.getJSONObject(i).has("quote")) {
                                                    quoteString = allDietListData.getJSONObject(i).getString("quote");
                                                }

                                                // Goals are copied in array order into a new list
                                                // for each plan.
                                                ArrayList<String> goalsList = new ArrayList<>();
                                                if(allDietListData.getJSONObject(i).has("goals")) {
                                                    JSONArray goalsArray = allDietListData.getJSONObject(i).getJSONArray("goals");
                                                    for(int g = 0 ; g<goalsArray.length(); g++){
                                                        try {
                                                            goalsList.add(g,goalsArray.getString(g));
                                                        }catch (JSONException e){
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }


                                                // The tag is chosen at random on every render, so
                                                // the same plan can show a different tag each time
                                                // the list loads.
                                                String tagString = "";
                                                try {
                                                    // Random integer values
                                                    int min = 0;
                                                    int max = 5;

                                                    // Create a Random object
                                                    Random random = new Random();

                                                    // Generate a random integer from 0 to 5
                                                    int randomValue = min + random.nextInt(max + 1);

                                                    // nextInt(max + 1) gives 0 to 5. Values 1 to 4 pick
                                                    // featured, our_favorites, try_something_new and
                                                    // newly_added. Both 0 and 5 fall to the else, so
                                                    // trending has a 2-in-6 chance; a draw of 0, for
                                                    // example, tags the plan as trending.
                                                    if(randomValue == 1){
                                                        tagString = DietListFragment.this.getContext().getResources().getString(R.string.featured);
                                                    }else if(randomValue == 2){
                                                        tagString = DietListFragment.this.getContext().getResources().getString(R.string.our_favorites);;
                                                    }else if(randomValue == 3){
                                                        tagString = DietListFragment.this.getContext().getResources().getString(R.string.try_something_new);
                                                    }else if(randomValue ==4){
                                                        tagString = DietListFragment.this.getContext().getResources().getString(R.string.newly_added);
                                                    }else{
                                                        tagString = DietListFragment.this.getContext().getResources().getString(R.string.trending);
                                                    }
                                                }catch (Resources.NotFoundException ex){
                                                    ex.printStackTrace();
                                                }

                                                // Besides the parsed fields, each item also receives
                                                // the plan's whole JSON object as a string.
                                                dietItems.add(new DietPlanItem(name,packageName,coverImage,description,tagString,detailDescription,quoteString,goalsList,allDietListData.getJSONObject(i).toString()));
                                                i++;
                                            }

                                            // hide progress bar
                                            progressBar.setVisibility(View.GONE);
                                            showDietList(dietItems);
                                        }else{
                                            // A cache already existed and was rendered
                                            // synchronously, so the new response only overwrites
                                            // it. The screen is not refreshed, and the new plans
                                            // appear on the next load.
                                            if(!prefs.getString("currentCourseId","").equals("")){
                                                prefs.edit().putString("dietListJson_"+prefs.getString("currentCourseId",""),response).apply();
                                            }else{
                                                prefs.edit().putString("dietListJson",response).apply();
                                            }

                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }else{
                                    // Empty, "[]" or unchanged responses leave both the cache and
                                    // the screen as they are.
                                    return;
                                }

                            }else{

                                // home courses code
                                if (!response.equals("") && !response.equals("[]") && !response.equals(prefs.getString("dietListJson", ""))) {

                                    try {
                                        // if there is no cached home json, store it and show the list; else only update the cache
                                        if (prefs.getString("dietListJson", "").equals("")) {
                                            // This is the first home response and there was no
                                            // cache, so it is stored. Execution then falls through
                                            // to parse and render it below, since the synchronous
                                            // path only logged.
                                            prefs.edit().putString("dietListJson",response).apply();
                                        }else{
                                            // An existing home cache was already rendered, so the
                                            // response only replaces it and the method returns
                                            // without touching the screen. The change shows on the
                                            // next load.
                                            if(!prefs.getString("currentCourseId","").equals("")){
                                                prefs.edit().putString("dietListJson_"+prefs.getString("currentCourseId",""),response).apply();
                                            }else{
                                                prefs.edit().putString("dietListJson",response).apply();
                                            }
                                            return;
                                        }

                                        // Parses the home cache that was just written.
                                        JSONObject dietListData = new JSONObject(prefs.getString("dietListJson", ""));
                                        if(!prefs.getString("currentCourseId","").equals("")){
                                            dietListData = new JSONObject(prefs.getString("dietListJson_"+prefs.getString("currentCourseId",""), ""));
                                        }
                                        JSONArray allDietListData = dietListData.getJSONObject("home").getJSONArray("plans");
                                        int i = 0;
                                        while (i < allDietListData.length()) {
                                            String name ="";
                                            if(allDietListData.getJSONObject(i).has("name")) {
                                                name = allDietListData.getJSONObject(i).getString("name");
                                            }
                                            String packageName ="";
                                            if(allDietListData.getJSONObject(i).has("package_name")) {
                                                packageName = allDietListData.getJSONObject(i).getString("package_name");
                                            }
                                            String coverImage ="";
                                            if(allDietListData.getJSONObject(i).has("coverImage")) {
                                                coverImage = allDietListData.getJSONObject(i).getString("coverImage");
                                            }
                                            String description ="";
                                            if(allDietListData.getJSONObject(i).has("description")) {
                                                description = allDietListData.getJSONObject(i).getString("description");
                                            }
                                            String detailDescription ="";
                                            if(allDietListData.getJSONObject(i).has("description")) {
                                                detailDescription = allDietListData.getJSONObject(i).getString("description");
                                            }
                                            String quoteString ="";
                                            if(allDietListData.getJSONObject(i).has("quote")) {
                                                quoteString = allDietListData.getJSONObject(i).getString("quote");
                                            }

                                            ArrayList<String> goalsList = new ArrayList<>();
                                            if(allDietListData.getJSONObject(i).has("goals")) {
                                                JSONArray goalsArray = allDietListData.getJSONObject(i).getJSONArray("goals");
                                                for(int g = 0 ; g<goalsArray.length(); g++){
                                                    try {
                                                        goalsList.add(g,goalsArray.getString(g));
                                                    }catch (JSONException e){
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }

                                            String tagString = "";
                                            try {
                                                // Random integer values
                                                int min = 0;
                                                int max = 5;

                                                // Create a Random object
                                                Random random = new Random();

                                                // Generate a random integer from 0 to 5
                                                int randomValue = min + random.nextInt(max + 1);

                                                // Same mapping as in the course branch: 1 to 4 pick
                                                // the named tags, and 0 or 5 give trending.
                                                if(randomValue == 1){
                                                    tagString = DietListFragment.this.getContext().getResources().getString(R.string.featured);
                                                }else if(randomValue == 2){
                                                    tagString = DietListFragment.this.getContext().getResources().getString(R.string.our_favorites);;
                                                }else if(randomValue == 3){
                                                    tagString = DietListFragment.this.getContext().getResources().getString(R.string.try_something_new);
                                                }else if(randomValue ==4){
                                                    tagString = DietListFragment.this.getContext().getResources().getString(R.string.newly_added);
                                                }else{
                                                    tagString = DietListFragment.this.getContext().getResources().getString(R.string.trending);
                                                }
                                            }catch (Exception ex){
                                                // In this branch any exception, including a null
                                                // context after the fragment detaches, leaves the
                                                // tag empty and the loop continues with the next
                                                // plan.
                                                ex.printStackTrace();
                                                tagString = "";
                                            }

                                            dietItems.add(new DietPlanItem(name,packageName,coverImage,description,tagString,detailDescription,quoteString,goalsList,allDietListData.getJSONObject(i).toString()));
                                            i++;
                                        }

                                        // hide progress bar
                                        progressBar.setVisibility(View.GONE);
                                        // Hands the freshly built list to a new adapter.
                                        showDietList(dietItems);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                            }

                        }catch (Exception e){
                            Log.d("artilceitem","error in async: " +e.getMessage());
                            e.printStackTrace();
                        }

                    }
                });

            }catch(Exception e){
                e.printStackTrace();
            }


            // if there is no cached json data for the home (or the chosen course's below), wait for the api response
            if (prefs.getString("dietListJson", "").equals("") && prefs.getString("currentCourseId","").equals("")) {
                // There is nothing cached for the home list and no course is chosen. Nothing is
                // shown until the response handler stores and renders the first response.
                Log.d("dietitem"," empty ");
            }else{
                Log.d("dietitem"," content exists:  " + prefs.getString("dietListJson", ""));

                // A course is chosen, so its own cache is rendered rather than the home one.
                if(!prefs.getString("currentCourseId","").equals("")){
                    if(prefs.getString("dietListJson_"+prefs.getString("currentCourseId",""), "").equals("")){
                        // There is no cache for this course yet. The response handler stores and
                        // renders the first one, so this path stops here.
                        return;
                    }
                    JSONObject dietListData = new JSONObject(prefs.getString("dietListJson_"+prefs.getString("currentCourseId",""), ""));
                    JSONArray allDietListData = dietListData.getJSONObject("home").getJSONArray("plans");
                    for(int j=0 ; j<allDietListData.length(); j++){
                        String name ="";
                        if(allDietListData.getJSONObject(j).has("name")) {
                            name = allDietListData.getJSONObject(j).getString("name");
                        }
                        String packageName ="";
                        if(allDietListData.getJSONObject(j).has("package_name")) {
                            packageName = allDietListData.getJSONObject(j).getString("package_name");
                        }
                        String coverImage ="";
                        if(allDietListData.getJSONObject(j).has("coverImage")) {
                            coverImage = allDietListData.getJSONObject(j).getString("coverImage");
                        }
                        String description ="";
                        if(allDietListData.getJSONObject(j).has("description")) {
                            description = allDietListData.getJSONObject(j).getString("description");
                        }
                        String detailDescription ="";
                        if(allDietListData.getJSONObject(j).has("description")) {
                            detailDescription = allDietListData.getJSONObject(j).getString("description");
                        }
                        String quoteString ="";
                        if(allDietListData.getJSONObject(j).has("quote")) {
                            quoteString = allDietListData.getJSONObject(j).getString("quote");
                        }

                        ArrayList<String> goalsList2 = new ArrayList<>();
                        if(allDietListData.getJSONObject(j).has("goals")) {
                            JSONArray goalsArray = allDietListData.getJSONObject(j).getJSONArray("goals");
                            for(int g = 0 ; g<goalsArray.length(); g++){
                                try {
                                    goalsList2.add(g,goalsArray.getString(g));
                                }catch (JSONException e){
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Same random tag choice as in the response handler, with 0 and 5 both
                        // giving trending.
                        String tagString = "";
                        try {
                            // Random integer values
                            int min = 0;
                            int max = 5;

                            // Create a Random object
                            Random random = new Random();

                            // Generate a random integer from 0 to 5
                            int randomValue = min + random.nextInt(max + 1);

                            if(randomValue == 1){
                                tagString = getContext().getResources().getString(R.string.featured);
                            }else if(randomValue == 2){
                                tagString = getContext().getResources().getString(R.string.our_favorites);;
                            }else if(randomValue == 3){
                                tagString = getContext().getResources().getString(R.string.try_something_new);
                            }else if(randomValue ==4){
                                tagString = getContext().getResources().getString(R.string.newly_added);
                            }else{
                                tagString = getContext().getResources().getString(R.string.trending);
                            }
                        }catch (Resources.NotFoundException ex){
                            ex.printStackTrace();

                        }

                        // dietItems was cleared at the start and j counts from 0, so add(j, ...)
                        // appends in plan order.
                        dietItems.add(j,new DietPlanItem(name,packageName,coverImage,description,tagString,detailDescription,quoteString,goalsList2,allDietListData.getJSONObject(j).toString()));

                    }

                    // hide progress bar
                    progressBar.setVisibility(View.GONE);
                    // This rendering happens before any network response is handled, so the cached
                    // plans are shown even if the request then fails.
                    showDietList(dietItems);
                }else{
                    // No course is chosen and a home cache exists, so it is rendered. Malformed
                    // JSON here throws to the catch at the end of the method, and nothing is
                    // shown.
                    JSONObject dietListData = new JSONObject(prefs.getString("dietListJson", ""));
                    JSONArray allDietListData = dietListData.getJSONObject("home").getJSONArray("plans");
                    for(int j=0 ; j<allDietListData.length(); j++){
                        String name ="";
                        if(allDietListData.getJSONObject(j).has("name")) {
                            name = allDietListData.getJSONObject(j).getString("name");
                        }
                        String packageName ="";
                        if(allDietListData.getJSONObject(j).has("package_name")) {
                            packageName = allDietListData.getJSONObject(j).getString("package_name");
                        }
                        String coverImage ="";
                        if(allDietListData.getJSONObject(j).has("coverImage")) {
                            coverImage = allDietListData.getJSONObject(j).getString("coverImage");
                        }
                        String description ="";
                        if(allDietListData.getJSONObject(j).has("description")) {
                            description = allDietListData.getJSONObject(j).getString("description");
                        }
                        String detailDescription ="";
                        if(allDietListData.getJSONObject(j).has("description")) {
                            detailDescription = allDietListData.getJSONObject(j).getString("description");
                        }
                        String quoteString ="";
                        if(allDietListData.getJSONObject(j).has("quote")) {
                            quoteString = allDietListData.getJSONObject(j).getString("quote");
                        }

                        ArrayList<String> goalsList2 = new ArrayList<>();
                        if(allDietListData.getJSONObject(j).has("goals")) {
                            JSONArray goalsArray = allDietListData.getJSONObject(j).getJSONArray("goals");
                            for(int g = 0 ; g<goalsArray.length(); g++){
                                try {
                                    goalsList2.add(g,goalsArray.getString(g));
                                }catch (JSONException e){
                                    e.printStackTrace();
                                }
                            }
                        }

                        String tagString = "";
                        try {
                            // Random integer values
                            int min = 0;
                            int max = 5;

                            // Create a Random object
                            Random random = new Random();

                            // Generate a random integer from 0 to 5
                            int randomValue = min + random.nextInt(max + 1);

                            if(randomValue == 1){
                                tagString = getContext().getResources().getString(R.string.featured);
                            }else if(randomValue == 2){
                                tagString = getContext().getResources().getString(R.string.our_favorites);;
                            }else if(randomValue == 3){
                                tagString = getContext().getResources().getString(R.string.try_something_new);
                            }else if(randomValue ==4){
                                tagString = getContext().getResources().getString(R.string.newly_added);
                            }else{
                                tagString = getContext().getResources().getString(R.string.trending);
                            }
                        }catch (Resources.NotFoundException ex){
                            ex.printStackTrace();

                        }

                        dietItems.add(j,new DietPlanItem(name,packageName,coverImage,description,tagString,detailDescription,quoteString,goalsList2,allDietListData.getJSONObject(j).toString()));

                    }

                    // hide progress bar
                    progressBar.setVisibility(View.GONE);
                    showDietList(dietItems);
                }

            }

        }catch (Exception e) {
            e.printStackTrace();
        }



    }

    /**
     * Reports whether the active network is connected, using the NetworkInfo API. The result
     * starts as true, so if the lookup itself throws, the method still returns true and loading
     * proceeds.
     */
    public boolean isNetworkAvailable(Context context) {
        boolean isAvailable = true;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            // No active network gives null, which counts as unavailable, just like a network that
            // is present but not connected.
            if (netInfo != null && netInfo.isConnected()) {
                isAvailable = true;
            } else {
                isAvailable = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAvailable;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Opens the preferences file named after the package, private to the app. It holds both
        // the course settings and the cached plan JSON read by the methods above.
        prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

        // Both views must be found before loading, because every render path hides the progress
        // bar and fills the RecyclerView.
        progressBar = view.findViewById(R.id.dietListProgress);
        recyclerView = view.findViewById(R.id.dietListRv);

        try {
            // Reuses the activity's helper when it is set. A null helper, or a host that is not
            // MainActivity, gets a new AppConfig built from the activity with two null arguments.
            apiHelper = ((MainActivity)getActivity()).appHelper;
            if(apiHelper == null){
                apiHelper = new AppConfig(getActivity(), null, null);
            }
        }catch (Exception e){
            // fall back to a new helper
            apiHelper = new AppConfig(getActivity(), null, null);
        }

        // Loading starts each time the view is created. dietItems is cleared at the start of each
        // load, so repeated loads do not duplicate plans.
        checkConnectionAndLoad(getActivity());


    }

    /**
     * Decides between loadDietPlans and the no-connection dialog. If building the dialog failed,
     * the null dialog makes show() throw, and the exception is logged here.
     */
    public void checkConnectionAndLoad(Context context) {

        try {

            // if there is network connection load the plans,
            // else show the alert message.
            if (isNetworkAvailable(context)) {

                loadDietPlans();

            } else {
                //show alert
                createNoConnectionDialog(context).show();

            }

        } catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the list setup on every call: a new LinearLayoutManager and a new DietPlanAdapter
     * replace whatever was attached before.
     */
    public void showDietList(ArrayList<DietPlanItem> plans){
        Log.d("afawefaw","recycler view ");

        // Keeps up to 20 off-screen item views that can be rebound without going through the
        // recycled view pool.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);

        // The adapter receives the activity twice, the helper, and the course names and package
        // names read from prefs on each call. Either list can be null when "courseVisibility" is
        // empty or unreadable.
        DietPlanAdapter adapter = new DietPlanAdapter(getActivity(), getActivity(), plans,apiHelper, getCourseNames(),getCoursePackageNames());
        recyclerView.setAdapter(adapter);

    }

    /**
     * Nothing beyond the default; all setup waits for onViewCreated, when the views exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_diet_list, container, false);
    }
}
