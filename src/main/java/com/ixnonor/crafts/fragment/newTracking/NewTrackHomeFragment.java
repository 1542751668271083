/*
 * Builds a sectioned home list in a RecyclerView, choosing which sections appear from data cached
 * in the package-named shared preferences. onViewCreated reads the festival, sub-section and story
 * responses stored on earlier visits and expands the festival JSON into separate preference keys.
 * It then assembles two parallel lists of section names and indexes for SectionAdapter. Each fetch
 * method requests fresh data and only stores the raw response, so most new data shows the next
 * time the view is created; stories are the exception and are parsed at once when none were
 * cached. prefs and appConfig must be set before any fetch runs, because the requests and their
 * callbacks use them.
 */
package com.ixnonor.crafts.fragment.newTracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.MainActivity;

import java.util.ArrayList;

import app.catalog.AppConfig;
import app.content.CategoryGroup;
import app.content.CategoryModel;
import app.content.SectionAdapter;
import app.content.StoryModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.video.CardItem;

import com.loopj.android.http.AsyncHttpResponseHandler;
import cz.msebera.android.httpclient.Header;
import vegan.meal.planner.plants.R;

public class NewTrackHomeFragment extends Fragment {

    public RecyclerView trackingRecycler;

    SharedPreferences prefs = null;
    /**
     * Stays true unless the articles block adds its own featureHead, which keeps the recent-video
     * block from adding a second one.
     */
    boolean showFeatureHead = true;
    SectionAdapter sectionAdapter = null;
    /**
     * sectionNames and sectionIndexes are parallel, so entry k of each describes row k. The index
     * is 0 for every section except otherCategories, where it is that super category's position in
     * the cached array.
     */
    ArrayList<String>sectionNames;
    ArrayList<Integer>sectionIndexes;
    AppConfig appConfig;

    /**
     * Stores the trimmed body under festivalDatas. onViewCreated expands that stored text, not
     * this response, so new settings apply on a later view creation; a failed request stores
     * nothing and keeps the old value.
     */
    public void fetchFestivalData(){
        try {
            String url= "https://api.content-service.example/festival-api.php"+appConfig.buildUrlQuery(getActivity());
            Log.e("jsonfestival", "json from new track "+url);
            appConfig.getSecondaryRequester().get(getActivity(), url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String result = new String(responseBody);
                        prefs.edit().putString("festivalDatas",result.trim()).apply();
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error){

                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stores the raw sub-section response under OtherCategories, which feeds parseOtherCategories
     * and the section count in onViewCreated; a failed request leaves the cached value.
     */
    public void fetchOtherCategories(){
        try {
            String url="https://api.content-service.example/sub-section-console/get-sub-sections-api.php?appname=com.ixnonor.crafts"+appConfig.buildQueryParams(getActivity());
            Log.e("fawehru","json from server "+url);
            appConfig.getSecondaryRequester().get(getActivity(), url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String result = new String(responseBody);

                        prefs.edit().putString("OtherCategories",result).apply();

                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error){

                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * When nothing was cached, the response is parsed immediately so the adapter gets stories on
     * this visit; otherwise the cache is only overwritten, since onViewCreated already showed the
     * cached stories. The empty check must run before the write below, or it would never see an
     * empty cache.
     */
    public void fetchStories(){
        try {
            String url="https://api.content-service.example/story-console/get-stories-api.php?page=home&type=home"+appConfig.buildQueryParams(getActivity());
            Log.d("thepremiumval","success here: "+url);
            appConfig.getSecondaryRequester().get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String result = new String(responseBody);
                        if (prefs.getString("ketoSavedStories","").equals("")){
                            parseStories(result);
                        }
                        prefs.edit().putString("ketoSavedStories",result).apply();

                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error){

                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Turns the cached OtherCategories JSON into one CategoryGroup per super category, in server
     * order, each holding its sub-sections as CategoryModels, with missing fields as empty
     * strings. Returns null when the cache is empty or unparsable, the key is absent, or the array
     * is empty. For example, two super categories with 3 and 0 sub-sections give two groups
     * holding 3 and 0 models.
     */
    public ArrayList<CategoryGroup> parseOtherCategories(){
        try {
            ArrayList<CategoryGroup> groups = new ArrayList<>();
            String val = prefs.getString("OtherCategories", "");
            JSONObject root = new JSONObject(val);
            if (root.has("super_categories")) {
                JSONArray array = root.getJSONArray("super_categories");
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        String name = "";
                        String image = "";
                        ArrayList<CategoryModel> models = new ArrayList<>();

                        if (array.getJSONObject(i).has("name")) {
                            name = array.getJSONObject(i).getString("name");
                        }
                        if (array.getJSONObject(i).has("image")) {
                            image = array.getJSONObject(i).getString("image");
                        }
                        if (array.getJSONObject(i).has("sub_sections")) {
                            JSONArray subSections = array.getJSONObject(i).getJSONArray("sub_sections");
                            for (int j = 0; j < subSections.length(); j++) {
                                String name2 = "";
                                String image2 = "";
                                String desc2 = "";
                                String pkg2 = "";
                                if (subSections.getJSONObject(j).has("name")) {
                                    name2 = subSections.getJSONObject(j).getString("name");
                                }
                                if (subSections.getJSONObject(j).has("image")) {
                                    image2 = subSections.getJSONObject(j).getString("image");
                                }
                                if (subSections.getJSONObject(j).has("short_description")) {
                                    desc2 = subSections.getJSONObject(j).getString("short_description");
                                }
                                if (subSections.getJSONObject(j).has("package_name")) {
                                    pkg2 = subSections.getJSONObject(j).getString("package_name");
                                }
                                CategoryModel categoryModel = new CategoryModel(name2, image2, desc2, pkg2);
                                // Index j always equals the current list size, so this and the
                                // group insert below act as appends.
                                models.add(j, categoryModel);
                            }
                        }
                        CategoryGroup group = new CategoryGroup(name, image, models);
                        groups.add(i, group);
                    }
                } else {
                    return null;
                }
            }
            else {
                return null;
            }
            return groups;
        }
        catch (Exception e){
            return null;
        }
    }
    /**
     * Reads home.stories into StoryModels, leaving each missing field empty, and hands them to the
     * adapter with the current section lists. An empty string, a missing key or a parse error
     * changes nothing. sectionAdapter must already exist; while it is null the call throws and is
     * only logged.
     */
    public void parseStories(String res){
        try {
            if (!res.equals("")){
                JSONObject root = new JSONObject(res);
                if (root.has("home")){
                    JSONObject home= root.getJSONObject("home");
                    if (home.has("stories")){
                        JSONArray stories = home.getJSONArray("stories");
                        ArrayList<StoryModel> models = new ArrayList<>();
                        for (int i=0;i<stories.length();i++){
                            String name="";
                            String id = "";
                            String icon_url="";
                            String cover_url="";
                            String border_colour="";
                            if (stories.getJSONObject(i).has("id")){
                                id = stories.getJSONObject(i).getString("id");
                            }
                            if (stories.getJSONObject(i).has("name")){
                                name = stories.getJSONObject(i).getString("name");
                            }
                            if (stories.getJSONObject(i).has("iconUrl")){
                                icon_url = stories.getJSONObject(i).getString("iconUrl");
                            }
                            if (stories.getJSONObject(i).has("cornerImageUrl")){
                                cover_url = stories.getJSONObject(i).getString("cornerImageUrl");
                            }
                            if (stories.getJSONObject(i).has("borderColor")){
                                border_colour = stories.getJSONObject(i).getString("borderColor");
                            }
                            StoryModel model = new StoryModel(id,name,icon_url,cover_url,border_colour);
                            models.add(i,model);
                        }
                        sectionAdapter.setStories(models,sectionNames,sectionIndexes);
                    }
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onViewCreated(@androidx.annotation.NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Uses the activity's helper, or a new AppConfig when that helper is null or the host
            // is not MainActivity.
            appConfig = ((MainActivity) getActivity()).appHelper;
            if (appConfig==null){
                appConfig = new AppConfig(getActivity(),null,null);
            }
        }
        catch (Exception e){
            appConfig = new AppConfig(getActivity(),null,null);
        }
        // Assigned before any fetch starts, because every response callback writes through this
        // field.
        prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Full display size in pixels, handed to SectionAdapter.
        int height = outMetrics.heightPixels;
        int width = outMetrics.widthPixels;
        sectionNames = new ArrayList<>();
        sectionIndexes = new ArrayList<>();


        try {

            // The request is asynchronous, so the read below sees the body stored by an earlier
            // response, not this one.
            fetchFestivalData();

            if (!prefs.getString("festivalDatas","").equals("")){
                try {
                    // Copies festival settings into flat preference keys, trimming string values.
                    // Keys absent from the JSON keep whatever an earlier run stored, and a parse
                    // error stops the copy at that point while keeping keys already written.
                    JSONObject object = new JSONObject(prefs.getString("festivalDatas",""));
                    if (object.has("festivalTopShow")){
                        prefs.edit().putBoolean("showFestivalData",object.getBoolean("festivalTopShow")).apply();
                    }
                    if (object.has("festivalTop")){
                        JSONObject topVars = object.getJSONObject("festivalTop");
                        if (topVars.has("Animation")){
                            prefs.edit().putBoolean("festivalAnimation",topVars.getBoolean("Animation")).apply();
                        }
                        if (topVars.has("Gradient")){
                            prefs.edit().putString("festivalGradientTop",topVars.getString("Gradient").trim()).apply();
                        }
                        if (topVars.has("BackgroundImage")){
                            prefs.edit().putString("festivalBgTop",topVars.getString("BackgroundImage").trim()).apply();
                        }
                        if (topVars.has("MainImage")){
                            prefs.edit().putString("festivalMainTop",topVars.getString("MainImage").trim()).apply();
                        }
                        if (topVars.has("PremiumBackgournd")){
                            prefs.edit().putString("festivalPremiumBg",topVars.getString("PremiumBackgournd").trim()).apply();
                        }
                    }
                    if (object.has("festivalCardShow")){
                        prefs.edit().putBoolean("festivalCardShow",object.getBoolean("festivalCardShow")).apply();
                    }
                    if (object.has("festivalCard")){
                        JSONObject festCard = object.getJSONObject("festivalCard");
                        if (festCard.has("cardBackground")){
                            prefs.edit().putString("festivalCardBg",festCard.getString("cardBackground").trim()).apply();
                        }
                        if (festCard.has("cardMainImage")){
                            prefs.edit().putString("festivalCardIv",festCard.getString("cardMainImage").trim()).apply();
                        }
                        if (festCard.has("cardHeadText")){
                            prefs.edit().putString("festivalCardHeadText",festCard.getString("cardHeadText").trim()).apply();
                        }
                        if (festCard.has("cardSubText")){
                            prefs.edit().putString("festivalCardSubText",festCard.getString("cardSubText").trim()).apply();
                        }
                        if (festCard.has("type")){
                            prefs.edit().putString("festivalCardOpenType",festCard.getString("type").trim()).apply();
                        }
                        if (festCard.has("CardData")){
                            // CardData is stored as the JSON text of whatever value it holds,
                            // object or otherwise.
                            prefs.edit().putString("festivalCardData",festCard.get("CardData").toString()).apply();
                        }
                    }

                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // Fixed first row. Every section adds a name and an index as a pair, so both lists stay
        // the same length.
        sectionNames.add("homePremiumLayout");
        sectionIndexes.add(0);

        // The stories row appears only when a stories response was cached on an earlier visit.
        if (!prefs.getString("ketoSavedStories","").equals("")){
            sectionNames.add("LearnStories");
            sectionIndexes.add(0);
        }

        try {
            String jsonVal = prefs.getString("OtherCategories","");
            // Adds one otherCategories row per cached super category, so three entries add three
            // rows with indexes 0 to 2. A JSONException inside is caught locally, so the remaining
            // sections are still added.
            if (!jsonVal.equals("")) {
                JSONObject root = new JSONObject(jsonVal);
                if (root.has("super_categories")) {
                    try {
                        if (root.get("super_categories") != null && root.get("super_categories")!="null") {
                            JSONArray array = root.getJSONArray("super_categories");
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    sectionNames.add("otherCategories");
                                    sectionIndexes.add(i);
                                }
                            }
                        }
                    }
                    catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }
            // Skipped if the cached text itself fails to parse, since the JSONObject constructor
            // above throws before this call.
            fetchOtherCategories();
        }
        catch (Exception e){
            e.printStackTrace();
        }

        sectionNames.add("recommendedLayout");
        sectionIndexes.add(0);

        // The courses row needs a cached diet list and English; the current-plan row below also
        // needs English and excludes one package name.
        if (!prefs.getString("dietListJson","").equals("")) {
            if (prefs.getString("languageset","en").equals("en")) {
                sectionNames.add("coursesLayout");
                sectionIndexes.add(0);
            }
        }

        if (!prefs.getString("currentPlanName","").equals("")) {
            if (prefs.getString("languageset","en").equals("en")) {
                if (!getActivity().getPackageName().equals("learn.all.anime.drawing")) {
                    sectionNames.add("currentCourseLayout");
                    sectionIndexes.add(0);
                }
            }
        }

        if (!prefs.getString("jsonval","").equals("")) {
            // For the listed languages, a cached jsonval adds featureHead followed by
            // articlesLayout and clears showFeatureHead.
            if (prefs.getString("languageset","en").equals("ar") || prefs.getString("languageset","en").equals("en") || prefs.getString("languageset","en").equals("ru") || prefs.getString("languageset","en").equals("fr") || prefs.getString("languageset","en").equals("es") || prefs.getString("languageset","en").equals("pl")) {
                    sectionNames.add("featureHead");
                    sectionIndexes.add(0);
                sectionNames.add("articlesLayout");
                sectionIndexes.add(0);
                showFeatureHead = false;
            }
        }
        // Adds its own featureHead only when the articles block did not, so at most one header
        // appears per pass. For example, English with both jsonval and recentVideo cached gives
        // featureHead, articlesLayout, recentVideoLayout.
        if (!prefs.getString("recentVideo", "").equals("")) {
            if (showFeatureHead) {
                sectionNames.add("featureHead");
                sectionIndexes.add(0);
            }
            sectionNames.add("recentVideoLayout");
            sectionIndexes.add(0);
        }

        try {
            // Favourites come from appConfig.adHelper; a null or empty list, or any error reading
            // it, leaves this row out.
            ArrayList<CardItem> videoItems = appConfig.adHelper.getFavourites();
            if (videoItems != null && videoItems.size() > 0) {
                sectionNames.add("favVideoLayout");
                sectionIndexes.add(0);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // Settings is always appended last.
        sectionNames.add("SettingsLayout");
        sectionIndexes.add(0);

        try {
            trackingRecycler = view.findViewById(R.id.trackingRecyclerView);
            // Keeps up to 20 off-screen rows bound, so scrolling back to them avoids rebinding.
            trackingRecycler.setItemViewCacheSize(20);
            trackingRecycler.setDrawingCacheEnabled(true);
            trackingRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            LinearLayoutManager  layoutManager = new LinearLayoutManager(getActivity());
            trackingRecycler.setLayoutManager(layoutManager);
            // parseOtherCategories may pass null here. With three super categories and cached
            // stories but no other optional data, the lists are [homePremiumLayout, LearnStories,
            // otherCategories ×3, recommendedLayout, SettingsLayout] and [0, 0, 0, 1, 2, 0, 0].
            sectionAdapter = new SectionAdapter(getActivity(),getActivity(),appConfig,sectionNames,sectionIndexes,parseOtherCategories(),width,height);
            trackingRecycler.setAdapter(sectionAdapter);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        try {
            // Cached stories are shown only once the adapter exists; fetchStories then refreshes
            // the cache for the next visit.
            if (!prefs.getString("ketoSavedStories","").equals("")){
                parseStories(prefs.getString("ketoSavedStories",""));
            }

            fetchStories();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_tracking, container, false);
    }
}
