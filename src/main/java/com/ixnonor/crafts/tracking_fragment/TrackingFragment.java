/*
 * Builds the daily tracking home screen. onCreateView inflates the layout and reads the
 * package-named SharedPreferences. It wires cards and buttons to other activities or to
 * MainActivity's navController. It also rolls the diet plan day and the water counter over once
 * per calendar day, and keeps a weight value that steps by 0.1. It then calls loadRecipes,
 * loadRecentPlans, loadArticles and loadRecentVideos, which parse cached JSON (from prefs or from
 * AppConfig) into horizontal RecyclerViews. Those loaders read the rootView, prefs and appHelper
 * fields, so they need onCreateView to have set all three first. A single day-keyed network
 * request rewrites the cached article JSON and then calls loadArticles again.
 */
package com.ixnonor.crafts.tracking_fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.diet_list.DietExploreActivity;
import com.ixnonor.crafts.fragment.aerobic.AerobicActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import app.adapters.ArticleAdapter;
import app.catalog.AppConfig;
import app.favorites.FavoriteAdapter;
import app.home.ArticleItem;
import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.AsyncHttpResponseHandler;
import app.onboarding2.CategoryItem;
import app.onboarding2.DietPlanAdapter;
import app.onboarding2.ExerciseItem;
import app.onboarding2.RecentVideoItem;
import app.diet.RecentPlanAdapter;
import app.premium.dialog.DietPlanItem;
import app.recipes.RecipeAdapter;
import app.videos.RecentVideoAdapter;

import vegan.meal.planner.plants.R;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Navigation and the shared AppConfig both come from the host activity cast to MainActivity. Under
 * any other host those casts throw, and each call site catches the exception.
 */
public class TrackingFragment extends Fragment {


    /**
     * Layout inflated in onCreateView. Every findViewById in the load methods and in the click
     * handlers goes through it, so it must be set before any of them run.
     */
    private View rootView;

    /**
     * Preferences file named after the app's package. It holds the cached feeds, the water and
     * weight counters, the selected diet plan and the daily date keys compared against today's
     * date.
     */
    SharedPreferences prefs;

    /**
     * Shared helper that supplies the category JSON, the favourites, the article URL query and the
     * HTTP requester. It is taken from MainActivity when that activity has one, otherwise created
     * here.
     */
    AppConfig appHelper;

    /**
     * These RecyclerViews are looked up inside the load methods, not in onCreateView, so each
     * stays null until its loader reaches the lookup.
     */
    RecyclerView articleRecycler;
    RecyclerView recipeRecycler;
    RecyclerView dietPlanRecycler;

    RecyclerView recentFavRecycler;
    RelativeLayout featureHeadLayout;

    RecyclerView recentPlansLayoutRecycler;
    RecyclerView recentVideoRecycler;
    RelativeLayout dietLayout;

    TextView todaysDateText;
    /**
     * Assigned late in onCreateView, only to give it the bundled Roboto typeface.
     */
    TextView waterLevelText = null;
    TextView mainSetHeadText;
    TextView exercisesText;

    /**
     * Displays the glass count as "<n> <glass string>" and is rewritten after every glass tap.
     */
    TextView currentWaterText = null;
    /**
     * Made visible by loadRecipes and by the article and video sections whenever one of them has
     * content.
     */
    View settingsTopView = null;

    TextView currentWeightText;

    TextView goalWeightText;
    TextView dietNameText;
    TextView exerciseNameText;
    TextView dayWalkTotalTimeText;
    TextView dietPlanDayText;
    TextView favCountText;

    RelativeLayout recipeLayout;
    RelativeLayout recentVideoLayout;
    RelativeLayout recentPlansLayout;
    RelativeLayout articleLayout;
    RelativeLayout homePremiumLayout;
    RelativeLayout exerciseLayout;

    /**
     * Sixteen glass images addressed by position 1 to 16 in fillGlasses and emptyGlasses. Position
     * 9 doubles as the "add more" button once the count passes eight.
     */
    ImageView glassOne;
    ImageView glassTwo;
    ImageView glassThree;
    ImageView glassFour;
    ImageView glassFive;
    ImageView glassSix;
    ImageView glassSeven;
    ImageView glassEight;

    ImageView glassNine;
    ImageView glassTen;
    ImageView glassEleven;
    ImageView glassTwelve;
    ImageView glassThirteen;
    ImageView glassFourteen;

    ImageView glassFifteen;
    ImageView glassSixteen;

    /**
     * Step the stored weight string down or up by 0.1 in the unit saved under "WeightKgorLb".
     */
    ImageView decreaseWeightButton;
    ImageView increaseWeightButton;
    ImageView walkImageView;
    ImageView dietDayArrow;


    /**
     * Plays the emptying animation on each glass from currentGlassCount down to maxGlassCount
     * inclusive. For example, emptyGlasses(5, 3) animates glasses 5, 4 and 3. Positions above 16
     * are passed over by the if-chain, so a count of 20 emptied to 10 animates only 16 down to 10.
     */
    public void emptyGlasses(int currentGlassCount,int maxGlassCount){


        // When currentGlassCount is below maxGlassCount nothing is animated, because there are no
        // filled glasses in that range.
        if (currentGlassCount >= maxGlassCount){

            for (int i = currentGlassCount; i >= maxGlassCount; i--) {


                if (i == 1) {

                    glassOne.setImageResource(R.drawable.water_empty_animation);

                    // The cast requires water_empty_animation to be a frame-animation drawable.
                    // Otherwise getDrawable returns another type and a ClassCastException escapes
                    // to the caller.
                    AnimationDrawable frameAnimation = (AnimationDrawable) glassOne.getDrawable();

                    // start() is called right after setImageResource, so the animation restarts
                    // from its first frame on every tap.
                    frameAnimation.start();

                }else  if (i == 2) {

                    glassTwo.setImageResource(R.drawable.water_empty_animation);

                    AnimationDrawable frameAnimation = (AnimationDrawable) glassTwo.getDrawable();

                    frameAnimation.start();

                }else  if (i == 3) {

                    glassThree.setImageResource(R.drawable.water_empty_animation);

                    AnimationDrawable frameAnimation = (AnimationDrawable) glassThree.getDrawable();

                    frameAnimation.start();

                }else  if (i == 4) {

                    glassFour.setImageResource(R.drawable.water_empty_animation);

                    AnimationDrawable frameAnimation = (AnimationDrawable) glassFour.getDrawable();

                    frameAnimation.start();

                }else  if (i == 5) {

                    glassFive.setImageResource(R.drawable.water_empty_animation);

                    AnimationDrawable frameAnimation = (AnimationDrawable) glassFive.getDrawable();

                    frameAnimation.start();

                }else  if (i == 6) {

                    glassSix.setImageResource(R.drawable.water_empty_animation);

                    AnimationDrawable frameAnimation = (AnimationDrawable) glassSix.getDrawable();

                    frameAnimation.start();

                }else  if (i == 7) {

                    glassSeven.setImageResource(R.drawable.water_empty_animation);

                    AnimationDrawable frameAnimation = (AnimationDrawable) glassSeven.getDrawable();

                    frameAnimation.start();

                }else  if (i == 8) {

                    glassEight.setImageResource(R.drawable.water_empty_animation);

                    AnimationDrawable frameAnimation = (AnimationDrawable) glassEight.getDrawable();

                    frameAnimation.start();

                }else  if (i == 9) {

                    glassNine.setImageResource(R.drawable.water_empty_animation);

                    AnimationDrawable frameAnimation = (AnimationDrawable) glassNine.getDrawable();

                    frameAnimation.start();

                }else  if (i == 10) {

                    glassTen.setImageResource(R.drawable.water_empty_animation);

                    AnimationDrawable frameAnimation = (AnimationDrawable) glassTen.getDrawable();

                    frameAnimation.start();

                }else  if (i == 11) {

                    glassEleven.setImageResource(R.drawable.water_empty_animation);

                    AnimationDrawable frameAnimation = (AnimationDrawable) glassEleven.getDrawable();

                    frameAnimation.start();

                }else  if (i == 12) {

                    glassTwelve.setImageResource(R.drawable.water_empty_animation);

                    AnimationDrawable frameAnimation = (AnimationDrawable) glassTwelve.getDrawable();

                    frameAnimation.start();

                }else  if (i == 13) {

                    glassThirteen.setImageResource(R.drawable.water_empty_animation);

                    AnimationDrawable frameAnimation = (AnimationDrawable) glassThirteen.getDrawable();

                    frameAnimation.start();

                }else  if (i == 14) {

                    glassFourteen.setImageResource(R.drawable.water_empty_animation);

                    AnimationDrawable frameAnimation = (AnimationDrawable) glassFourteen.getDrawable();

                    frameAnimation.start();

                }else  if (i == 15) {

                    glassFifteen.setImageResource(R.drawable.water_empty_animation);

                    AnimationDrawable frameAnimation = (AnimationDrawable) glassFifteen.getDrawable();

                    frameAnimation.start();

                }else  if (i == 16) {

                    glassSixteen.setImageResource(R.drawable.water_empty_animation);

                    AnimationDrawable frameAnimation = (AnimationDrawable) glassSixteen.getDrawable();

                    frameAnimation.start();

                }


            }

        }




    }


    /**
     * No extra work on resume; the screen is populated only once, in onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Plays the filling animation on each glass from currentGlassCount up to maxGlassCount
     * inclusive. For example, fillGlasses(3, 6) fills glasses 3 to 6. A start above the end fills
     * nothing, and indices 0 or above 16 match no branch.
     */
    public void fillGlasses(int currentGlassCount,int maxGlassCount){

        // The callers pass the stored count plus one as the start, so glasses that are already
        // full are not animated again.
        for (int i = currentGlassCount; i <= maxGlassCount; i++) {


                if (i == 1) {

                    glassOne.setImageResource(R.drawable.filling_animation);

                    AnimationDrawable frameAnimation = (AnimationDrawable) glassOne.getDrawable();

                    frameAnimation.start();

                }else  if (i == 2) {

                    glassTwo.setImageResource(R.drawable.filling_animation);

                    AnimationDrawable frameAnimation = (AnimationDrawable) glassTwo.getDrawable();

                    frameAnimation.start();

                }else  if (i == 3) {

                    glassThree.setImageResource(R.drawable.filling_animation);

                    AnimationDrawable frameAnimation = (AnimationDrawable) glassThree.getDrawable();

                    frameAnimation.start();

                }else  if (i == 4) {

                    glassFour.setImageResource(R.drawable.filling_animation);

                    AnimationDrawable frameAnimation = (AnimationDrawable) glassFour.getDrawable();

                    frameAnimation.start();

                }else  if (i == 5) {

                    glassFive.setImageResource(R.drawable.filling_animation);

                    AnimationDrawable frameAnimation = (AnimationDrawable) glassFive.getDrawable();

                    frameAnimation.start();

                }else  if (i == 6) {

                    glassSix.setImageResource(R.drawable.filling_animation);

                    AnimationDrawable frameAnimation = (AnimationDrawable) glassSix.getDrawable();

                    frameAnimation.start();

                }else  if (i == 7) {

                    glassSeven.setImageResource(R.drawable.filling_animation);

                    AnimationDrawable frameAnimation = (AnimationDrawable) glassSeven.getDrawable();

                    frameAnimation.start();

                }else  if (i == 8) {

                    glassEight.setImageResource(R.drawable.filling_animation);

                    AnimationDrawable frameAnimation = (AnimationDrawable) glassEight.getDrawable();

                    frameAnimation.start();

                }else  if (i == 9) {

                    glassNine.setImageResource(R.drawable.filling_animation);

                    AnimationDrawable frameAnimation = (AnimationDrawable) glassNine.getDrawable();

                    frameAnimation.start();

                }else  if (i == 10) {

                    glassTen.setImageResource(R.drawable.filling_animation);

                    AnimationDrawable frameAnimation = (AnimationDrawable) glassTen.getDrawable();

                    frameAnimation.start();

                }else  if (i == 11) {

                    glassEleven.setImageResource(R.drawable.filling_animation);

                    AnimationDrawable frameAnimation = (AnimationDrawable) glassEleven.getDrawable();

                    frameAnimation.start();

                }else  if (i == 12) {

                    glassTwelve.setImageResource(R.drawable.filling_animation);

                    AnimationDrawable frameAnimation = (AnimationDrawable) glassTwelve.getDrawable();

                    frameAnimation.start();

                }else  if (i == 13) {

                    glassThirteen.setImageResource(R.drawable.filling_animation);

                    AnimationDrawable frameAnimation = (AnimationDrawable) glassThirteen.getDrawable();

                    frameAnimation.start();

                }else  if (i == 14) {

                    glassFourteen.setImageResource(R.drawable.filling_animation);

                    AnimationDrawable frameAnimation = (AnimationDrawable) glassFourteen.getDrawable();

                    frameAnimation.start();

                }else  if (i == 15) {

                    glassFifteen.setImageResource(R.drawable.filling_animation);

                    AnimationDrawable frameAnimation = (AnimationDrawable) glassFifteen.getDrawable();

                    frameAnimation.start();

                }else  if (i == 16) {

                    glassSixteen.setImageResource(R.drawable.filling_animation);

                    AnimationDrawable frameAnimation = (AnimationDrawable) glassSixteen.getDrawable();

                    frameAnimation.start();

                }


            }


    }

    /**
     * Rebuilds the article carousel from the cached "jsonval" array. It runs once from
     * onCreateView and again after a successful network refresh, and each run replaces the adapter
     * with a new one.
     */
    public void loadArticles(){


        try {
            // An empty cached string means no feed has been stored yet, and the method returns
            // without touching the views.
            String jsonVal = prefs.getString("jsonval", "");

            if (!jsonVal.equals("")) {
                JSONArray articleArray = new JSONArray(jsonVal);
                // Needs at least four articles, so that the indices used below (half the length
                // minus one to half the length plus one) are all in range. With 4 entries, half is
                // 2 and articles 1, 2 and 3 are used. With 10, half is 5 and articles 4, 5 and 6
                // are used.
                if (articleArray.length() > 3) {

                    // Three articles around the middle of the list are shown
                    int arrayLength = articleArray.length() / 2;

                    ArrayList<ArticleItem> articleItems = new ArrayList<>();

                    int i = 0;

                    // Five heading strings. Each article gets one of them at random, so two cards
                    // can share a heading.
                    ArrayList<String> headings = new ArrayList<>();
                    headings.add(getResources().getString(R.string.newly_added));
                    headings.add(getResources().getString(R.string.discover_article));
                    headings.add(getResources().getString(R.string.trending_now));
                    headings.add(getResources().getString(R.string.popular_near_view));
                    headings.add(getResources().getString(R.string.more_button));


                    // Exactly three items are built, in the order middle minus one, middle, middle
                    // plus one.
                    for (i = 0; i < 3; i++) {
                        JSONObject articleObject = null;

                        if (i == 0) {
                            articleObject = articleArray.getJSONObject(arrayLength - 1);
                        } else if (i == 1) {
                            articleObject = articleArray.getJSONObject(arrayLength);
                        } else {
                            articleObject = articleArray.getJSONObject(arrayLength + 1);
                        }

                        Random rand = new Random();

                        String heading = null;

                        try {
                            // nextInt(5) yields 0 to 4, so every heading in the list, including
                            // the last one, can be picked. The catch and its empty fallback cover
                            // a failure in this lookup.
                            int  n = rand.nextInt(headings.size());
                            heading = headings.get(n);
                        }catch (Exception e){
                            e.printStackTrace();
                            heading = "";
                        }


                        // Each field has its own try block with a default of 0 or an empty string,
                        // so one missing or mistyped key leaves only that field at its default.
                        int id = 0;

                        try {
                            if (articleObject.has("id"))
                                id = articleObject.getInt("id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        String title = "";

                        try {
                            if (articleObject.has("Title"))
                                title = articleObject.getString("Title");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        String img = "";

                        try {
                            // Image and description are stored as arrays, and only their first
                            // element is shown. An empty array throws JSONException here, and the
                            // field stays empty.
                            if (articleObject.has("img"))
                                img = articleObject.getJSONArray("img").getString(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        String desc = "";


                        try {
                            if (articleObject.has("decsription"))
                                desc = articleObject.getJSONArray("decsription").getString(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Inserting at index i equals appending, because the list already holds
                        // exactly i items.
                        articleItems.add(i, new ArticleItem(heading, title, id, img, desc));


                    }

                    // The recycler is looked up here instead of in onCreateView, so it is found
                    // only when there are enough articles to show.
                    articleRecycler = rootView.findViewById(R.id.articleRv);

                    // The same setup is used for every carousel in this class: up to 20 off-screen
                    // item views are kept cached, the drawing cache is turned on, and a
                    // horizontal, non-reversed LinearLayoutManager is attached.
                    articleRecycler.setItemViewCacheSize(20);
                    articleRecycler.setDrawingCacheEnabled(true);
                    articleRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                    articleRecycler.setLayoutManager(layoutManager);

                    ArticleAdapter articleAdapter = new ArticleAdapter(getActivity(), articleItems);

                    articleRecycler.setAdapter(articleAdapter);


                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Fills the recipe category carousel with up to three categories taken from AppConfig's main
     * JSON. The starting index comes from a daily random seed stored in preferences. A parse
     * failure hides recipeLayout; an empty JSON leaves it as laid out. The click listener on
     * recipeLayout is attached on every path.
     */
    public void  loadRecipes() {
String categoryJson = "";
        try {

            ArrayList<CategoryItem> categoryItems = null;

                // A null from getMainJson throws on the equals call below, which lands in the
                // outer catch and hides the recipe section.
                categoryJson = appHelper.adHelper.getMainJson();
            Log.d("homeCategoryJson", "" + categoryJson);

                if (!categoryJson.equals("")) {

                    categoryItems = new ArrayList<>();

                    // The top divider is shown as soon as category JSON exists, before the array
                    // is parsed.
                    settingsTopView.setVisibility(View.VISIBLE);

                    JSONArray categoryArray = new JSONArray(categoryJson);

                    int catArrayLength = categoryArray.length();

                    // A new random starting category is picked once a day
                    try {

                        Random rand = new Random();

                        // nextInt throws IllegalArgumentException for an empty array. The
                        // surrounding catch absorbs it, and no new seed is saved.
                        int n = rand.nextInt(catArrayLength);

                        Date currentTime = Calendar.getInstance().getTime();

                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());

                        String currentDate = simpleDateFormat.format(currentTime);

                        // getContext and getActivity give the same package name here, so this
                        // reads the same preferences file as prefs.
                        String previousDate = getContext().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("categoryHomeSeed", "");

                        if (!previousDate.equals(currentDate)) {

                            // The date and the index are stored in separate apply() calls. A later
                            // call on the same day finds the date unchanged and reuses the stored
                            // index, so the carousel start stays fixed for the whole day.
                            getContext().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).edit().putString("categoryHomeSeed", currentDate).apply();
                            getContext().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).edit().putInt("randomCatefory", n).apply();

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Before any seed has been stored, the start falls back to the middle of the
                    // array. For example, 7 categories give index 3.
                    int middle = getContext().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getInt("randomCatefory", catArrayLength / 2);

                    // Default window 0 to 2 is used when the array holds four or fewer categories,
                    // whatever the stored index.
                    int lowerPoint = 0, upperPoint = 2;

                    if (categoryArray.length() > 4) {
                        // Keeps three slots inside the array. With 10 categories and a stored
                        // index of 8 (above 7), the window shifts back to 5 to 7. An index of 4
                        // gives 4 to 6, and an index of 7 gives 7 to 9.
                        if (middle > categoryArray.length() - 3) {
                            lowerPoint = middle - 3;
                            upperPoint = middle - 1;
                        } else {
                            lowerPoint = middle;
                            upperPoint = middle + 2;
                        }
                    }

                    int k = 0;

                    // Values carry over to the next entry when a key is missing
                    String category = "";
                    String imgurl = "";

                    // The length check stops short arrays early. For example, 2 categories with
                    // the default window 0 to 2 yield only indices 0 and 1.
                    for (int i = lowerPoint; i <= upperPoint && i < categoryArray.length(); i++) {


                        try {
                            // The "category" and "imgurl" lookups each sit in their own try block,
                            // so a malformed value skips only that assignment and not the whole
                            // entry.
                            if (categoryArray.getJSONObject(i).has("category")) {
                                category = categoryArray.getJSONObject(i).getString("category");

                                // continue skips both the add and the k increment, so blank
                                // categories leave no gap in the list.
                                if (category.trim().equals("")) continue;

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            if (categoryArray.getJSONObject(i).has("imgurl")) {
                                imgurl = categoryArray.getJSONObject(i).getString("imgurl");

                                // Any entry whose image URL contains "buypremium" is left out of
                                // the carousel, so the carousel can hold fewer than three items.
                                if (imgurl.contains("buypremium")) continue;

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        // k counts only accepted entries, so add(k, …) always appends.
                        categoryItems.add(k, new CategoryItem(category, imgurl));

                        k++;

                    }

                    recipeRecycler = rootView.findViewById(R.id.recipeHomeRv);

                    recipeRecycler.setItemViewCacheSize(20);
                    recipeRecycler.setDrawingCacheEnabled(true);
                    recipeRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                    recipeRecycler.setLayoutManager(layoutManager);

                    RecipeAdapter recipeAdapter = new RecipeAdapter(getActivity(), categoryItems);

                    recipeRecycler.setAdapter(recipeAdapter);

                }


            } catch(Exception e){
                // Any failure hides the whole recipe section instead of showing a partial list.
                recipeLayout.setVisibility(View.GONE);
                e.printStackTrace();

            }


        // Tapping the section switches to the newHome destination and then selects the same item
        // in the bottom navigation view, so the highlighted tab matches the screen shown.
        recipeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    try {
                        ((MainActivity) getActivity()).navController.navigate(R.id.newHome, null);

                        BottomNavigationView navControllerNew = ((MainActivity) getActivity()).findViewById(R.id.nav_view_keto);
                        navControllerNew.setSelectedItemId(R.id.newHome);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                 }
                 });


    }
    /**
     * Fills the recent diet plan carousel with three consecutive plans from home.plans inside the
     * cached "dietListJson". The starting plan is chosen by a daily random seed, the same way as
     * in loadRecipes. Any exception hides recentPlansLayout.
     */
    public void loadRecentPlans() {




        try {
            // An empty string leaves the section untouched; its visibility is also decided
            // separately in onCreateView.
            String dietListJson = prefs.getString("dietListJson", "");
            if (!dietListJson.equals("")) {


                JSONObject mainDietListObject = new JSONObject(dietListJson);

                // Missing "home" or "plans" keys throw JSONException, which goes to the outer
                // catch and hides the section.
                JSONObject homeObject = mainDietListObject.getJSONObject("home");

                JSONArray planArray = homeObject.getJSONArray("plans");

                int planArrayLength = planArray.length();

                // A new random plan index is picked once a day
                try {

                    Random rand = new Random();

                    // An empty plans array makes nextInt throw; the inner catch leaves the
                    // previously stored index in place.
                    int n = rand.nextInt(planArrayLength);

                    Date currentTime = Calendar.getInstance().getTime();

                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());

                    String currentDate = simpleDateFormat.format(currentTime);

                    String previousDate = getContext().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("categoryPlanSeed", "");

                    if (!previousDate.equals(currentDate)) {

                        getContext().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).edit().putString("categoryPlanSeed", currentDate).apply();
                        getContext().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).edit().putInt("randomPlanNo", n).apply();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }




                int lowerPoint, upperPoint;

                // Defaults to the middle plan when no index has been stored. For example, 9 plans
                // give index 4.
                int middle = getContext().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getInt("randomPlanNo", planArrayLength / 2);

                    // Keeps the three-plan window inside the array. With 10 plans, index 9 gives 7
                    // to 9, index 8 gives 6 to 8, and any other index such as 3 gives 3 to 5. With
                    // fewer than three plans the window starts below zero, getJSONObject throws,
                    // and the catch hides the section.
                    if (middle == planArray.length()-1) {

                        lowerPoint  = planArray.length() - 3;
                        upperPoint  = planArray.length() -1;

                    } else if (middle == planArray.length()-2) {

                        // Math.max keeps the start at zero or above. With 3 plans and index 1, the
                        // start is max(0, -1) = 0 and the window is 0 to 2.
                        lowerPoint = Math.max(0, planArray.length() - 4);
                        upperPoint  = lowerPoint + 2;

                    } else {

                        lowerPoint = middle;
                        upperPoint = middle + 2;

                    }



                int k = 0;


                ArrayList<DietPlanItem> dietPlanItems = new ArrayList<>();

                // The loop has no length guard of its own and relies on the window computed above
                // staying in range.
                for (int i = lowerPoint; i <= upperPoint; i++) {


                    JSONObject plan = planArray.getJSONObject(i);

                    ArrayList<String> goalsList = new ArrayList<>();

                    String name = "", package_name = "", coverImage = "", description = "", longDescription = "", quote = "";

                    if (plan.has("name"))
                        name = plan.getString("name");
                    if (plan.has("package_name"))
                        package_name = plan.getString("package_name");
                    if (plan.has("coverImage"))
                        coverImage = plan.getString("coverImage");
                    if (plan.has("description")) description = plan.getString("description");
                    // The long description is filled from the same "description" key as the short
                    // one, so both fields carry the same text.
                    if (plan.has("description"))
                        longDescription = plan.getString("description");
                    if (plan.has("quote")) quote = plan.getString("quote");

                    // Goals are read one by one, so a bad goal entry is skipped while the others
                    // are kept.
                    if (plan.has("goals")) {
                        JSONArray goalsArray = plan.getJSONArray("goals");

                        for (int j = 0; j < goalsArray.length(); j++) {
                            try {
                                goalsList.add(j, goalsArray.getString(j));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    String categoryTitle="";

                    try {
                        Random rn = new Random();
                        // nextInt(6) gives 0 to 5. Values 0 and 5 both fall to the default, so
                        // "trending" appears with probability 2/6 and each of the other four
                        // titles with 1/6.
                        int answer = rn.nextInt(6);

                        switch (answer) {
                            case 1:
                                categoryTitle = getContext().getResources().getString(R.string.featured);
                                break;
                            case 2:
                                categoryTitle = getContext().getResources().getString(R.string.our_favorites);
                                break;
                            case 3:
                                categoryTitle = getContext().getResources().getString(R.string.try_something_new);
                                break;
                            case 4:
                                categoryTitle = getContext().getResources().getString(R.string.newly_added);
                                break;
                            default:
                                categoryTitle = getContext().getResources().getString(R.string.trending);
                        }
                    }catch(Resources.NotFoundException e) {
                        e.printStackTrace();
                    }

                    // The full plan JSON is passed as the last argument along with the parsed
                    // fields.
                    dietPlanItems.add(k, new DietPlanItem(name, package_name, coverImage, description, categoryTitle, longDescription, quote, goalsList, plan.toString()));

                    k++;


                }

                recentPlansLayoutRecycler = rootView.findViewById(R.id.recentPlanRv);

                recentPlansLayoutRecycler.setItemViewCacheSize(20);
                recentPlansLayoutRecycler.setDrawingCacheEnabled(true);
                recentPlansLayoutRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                recentPlansLayoutRecycler.setLayoutManager(layoutManager);

                // The adapter receives appHelper in addition to the items, unlike the other
                // carousels.
                RecentPlanAdapter recentPlanAdapter = new RecentPlanAdapter(getActivity(), dietPlanItems, appHelper);

                recentPlansLayoutRecycler.setAdapter(recentPlanAdapter);


            }
        }
        catch (Exception e){
            // Hiding here overrides the visible state set in onCreateView when the plan JSON is
            // present but cannot be used.
            recentPlansLayout.setVisibility(View.GONE);
            e.printStackTrace();

        }

    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }

    /**
     * Builds the recent video carousel from the "recentVideo" array inside the cached object of
     * the same name, adding one item per entry in array order. An empty cache leaves the views
     * untouched, and failures are only logged.
     */
    public void loadRecentVideos(){

        try {
            // effectCode is declared outside the loop too, so an entry without "Effect_code"
            // reuses the previous entry's code.
            String effectCode = "";
            String recentVideoJson = prefs.getString("recentVideo", "");

            if (!recentVideoJson.equals("")) {

                JSONObject mainRecentVideo = new JSONObject(recentVideoJson);

                // The stored object must contain a "recentVideo" array; otherwise JSONException
                // goes to the outer catch, and no carousel is built.
                JSONArray videosArray = mainRecentVideo.getJSONArray("recentVideo");

                int videosArraySize = videosArray.length();

                ArrayList<RecentVideoItem> recentVideoItems = new ArrayList<>();

                // Values carry over to the next entry when a key is missing
                String name = "", description = "", coverImage = "";

                for (int i = 0; i < videosArraySize; i++) {

                    try {
                        if (videosArray.getJSONObject(i).has("Effect_code"))
                            effectCode = videosArray.getJSONObject(i).getString("Effect_code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (videosArray.getJSONObject(i).has("Effect_name"))
                            name = videosArray.getJSONObject(i).getString("Effect_name");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (videosArray.getJSONObject(i).has("image_url"))
                            coverImage = videosArray.getJSONObject(i).getString("image_url");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        // The "channel" value is used as the item's description.
                        if (videosArray.getJSONObject(i).has("channel")) description = videosArray.getJSONObject(i).getString("channel");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // Constructor order is description, name, code, image. It differs from the
                    // order the keys are read in above.
                    recentVideoItems.add(i, new RecentVideoItem(description, name, effectCode, coverImage));


                }


                // The video layout's visibility is set separately in onCreateView from whether the
                // cached string is empty.
                recentVideoRecycler = rootView.findViewById(R.id.recentVideoRv);

                recentVideoRecycler.setItemViewCacheSize(20);
                recentVideoRecycler.setDrawingCacheEnabled(true);
                recentVideoRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                recentVideoRecycler.setLayoutManager(layoutManager);

                RecentVideoAdapter recentVideoAdapter = new RecentVideoAdapter(getActivity(), recentVideoItems);

                recentVideoRecycler.setAdapter(recentVideoAdapter);


            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Reads the Roboto font from the app's assets on each call; nothing is cached. If the asset is
     * missing, createFromAsset throws a RuntimeException, which the caller in onCreateView
     * catches.
     */
    public Typeface loadTypeface(Context context) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "onboarding/Roboto-Regular.ttf");
        return typeface;
    }


    /**
     * Holds the last goal sound started by the sixteenth glass, so the next tap can release it
     * before a new one is created.
     */
    MediaPlayer drinkPlayer=null;


    /**
     * Sets up the whole screen in a fixed order. First view lookups and appHelper, then visibility
     * rules and click listeners. Then the diet day, course card and water glasses, then the weight
     * controls and the date. Last, the four load methods and the article refresh. The loaders need
     * the fields assigned earlier in this method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_tracking, container, false);

        // Same file name as getActivity().getPackageName() used elsewhere in this class, so all
        // reads and writes share one preferences file.
        prefs = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);

        Log.d("afwefawe",prefs.getString("courseVisibility","awefa"));
        CardView premiumGoCard = null;
        CardView todaysWalking = null;
        CardView storiesCard = null;
        CardView settingsCard = null;
        CardView dietDefaultCard = null;
        CardView recipeCard = null;
        CardView searchCard = null;
        CardView aerobicsCard = null;

        TextView workoutAppText = null;
        RelativeLayout recentFavLayout = null;

        // The lookups sit in one try. A ClassCastException from a layout id with a different
        // widget type stops every later lookup in the block and leaves those fields null.
        try {
            todaysWalking = (CardView)rootView.findViewById(R.id.todaysWalking);
            walkImageView = (ImageView)rootView.findViewById(R.id.walkImageView);
            storiesCard = (CardView)rootView.findViewById(R.id.storiesCard);
            settingsCard = (CardView)rootView.findViewById(R.id.settingsCard);
            searchCard = (CardView)rootView.findViewById(R.id.searchCard);

            todaysDateText = (TextView)rootView.findViewById(R.id.todaysDate);

            recipeLayout = (RelativeLayout)rootView.findViewById(R.id.recipeLayout);
            RelativeLayout finalWeightLayout = (RelativeLayout)rootView.findViewById(R.id.finalWeightLayout);
            homePremiumLayout = (RelativeLayout)rootView.findViewById(R.id.homePremiumLayout);
            articleLayout = (RelativeLayout)rootView.findViewById(R.id.articleLayout);
            featureHeadLayout = (RelativeLayout)rootView.findViewById(R.id.featureHeadLayout);

            recentVideoLayout = (RelativeLayout)rootView.findViewById(R.id.recentVideoLayout);
            exerciseLayout = (RelativeLayout)rootView.findViewById(R.id.exercise_layout);

            RelativeLayout noWeightLayout = (RelativeLayout)rootView.findViewById(R.id.noWeightLayout);

            recentPlansLayout = (RelativeLayout)rootView.findViewById(R.id.recentPlansLayout);

            favCountText = (TextView)rootView.findViewById(R.id.favCountText);

            dietDefaultCard = (CardView)rootView.findViewById(R.id.dietDefaultCard);

            recipeCard = (CardView)rootView.findViewById(R.id.recipeCard);

            premiumGoCard = (CardView)rootView.findViewById(R.id.premiumGoCard);

            aerobicsCard = (CardView)rootView.findViewById(R.id.aerobicsCard);

            currentWeightText = (TextView)rootView.findViewById(R.id.currentWeightText);

            dietPlanDayText = (TextView)rootView.findViewById(R.id.dietPlanDay);
            dietLayout = (RelativeLayout)rootView.findViewById(R.id.dietLayout);

            dietNameText = (TextView)rootView.findViewById(R.id.todayDietName);

            EditText weightEditText = (EditText) rootView.findViewById(R.id.weightEditText);
            EditText tweightEditText = (EditText) rootView.findViewById(R.id.tWeightEditText);


            goalWeightText = (TextView)rootView.findViewById(R.id.goalWeightText);
            dayWalkTotalTimeText = (TextView)rootView.findViewById(R.id.dayWalkTotalTime);

            dietDayArrow = (ImageView)rootView.findViewById(R.id.dietDayArrow);

            recentFavLayout = (RelativeLayout)rootView.findViewById(R.id.recentFav);
            mainSetHeadText = (TextView)rootView.findViewById(R.id.mainSetTextViewHead);
            exercisesText = (TextView)rootView.findViewById(R.id.exercisesText);
            settingsTopView = rootView.findViewById(R.id.settingsTopView);


            currentWaterText = (TextView)rootView.findViewById(R.id.currentWaterText);
            decreaseWeightButton = (ImageView)rootView.findViewById(R.id.decreaseWeight);
            increaseWeightButton = (ImageView)rootView.findViewById(R.id.increaseWeight);
            TextView kgOrLbsButton = (TextView) rootView.findViewById(R.id.kgOrLbsButton);
            workoutAppText = (TextView) rootView.findViewById(R.id.workoutAppText);
            TextView dayCountWalkText = (TextView) rootView.findViewById(R.id.dayCountWalkText);
            exerciseNameText = (TextView) rootView.findViewById(R.id.exerciseNameText);


        }catch (Exception e){
            e.printStackTrace();
        }

        // Reuses MainActivity's helper when it has one. A null helper, or a host that is not
        // MainActivity (the cast fails), leads to a new AppConfig built with two null arguments.
        try {
            if (((MainActivity) getActivity()).appHelper ==null){

                appHelper = new AppConfig(getActivity(), null, null);

            }else
                appHelper = ((MainActivity) getActivity()).appHelper;
        }catch (Exception e){
            appHelper = new AppConfig(getActivity(), null, null);
        }

        prefs.getBoolean("purchased", false);

        // The home premium banner is currently switched off
        boolean showPremiumLayout = false;

        // Both subscription flags must also be false for the banner to show. With the switch off,
        // the else branch runs on every path.
        if (showPremiumLayout && !prefs.getBoolean("monthlySubscribed", false) && !prefs.getBoolean("sixMonthSubscribed", false))
            homePremiumLayout.setVisibility(View.VISIBLE);
        else
            homePremiumLayout.setVisibility(View.GONE);

        // Only for English: the header text is one of two premium strings, picked with equal
        // chance by nextInt(2). Other languages keep the text from the layout.
        if (prefs.getString("languageset", "en").equals("en")){
            if (new Random().nextInt(2)==0)
            mainSetHeadText.setText(getResources().getString(R.string.upgrade_to_premium));
            else
                mainSetHeadText.setText(getResources().getString(R.string.thirty_off_premium));
        }

        // Two conditions. The app's package must equal one specific name, and the current language
        // code must occur in the "aerobicLangs" list. contains is a substring test, so a stored
        // code "zh" matches "zh-CN" in the default list.
        if (getActivity().getPackageName().equals("learn.dance.move.step") && prefs.getString("aerobicLangs","tr,it,fr,zh-CN,th,en,de,vi,ja,ar,nl,ru,ko,es,id,pl,pt,ro").contains(prefs.getString("languageset", "en"))){
            aerobicsCard.setVisibility(View.VISIBLE);
        }else aerobicsCard.setVisibility(View.GONE);

        // The listener is attached even while the card is hidden, so it works once the card is
        // made visible.
        aerobicsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    Intent intent = new Intent(getActivity(), AerobicActivity.class);

                    getActivity().startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });

        // The search card shows only for English.
        if (prefs.getString("languageset", "en").equals("en"))
            searchCard.setVisibility(View.VISIBLE);
        else searchCard.setVisibility(View.GONE);

        // The boolean extra tells SecondMainActivity to open its search screen.
        searchCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    Intent intent = new Intent(getActivity(), SecondMainActivity.class);
                    intent.putExtra("searchFragment", true);
                    getActivity().startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });


        // The diet layout and the arrow below it open the same DietExploreActivity with the
        // current plan, its display name and "you" as the scope. Fallback strings are used when no
        // plan has been chosen.
        dietLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    Intent intent = new Intent(getActivity(), DietExploreActivity.class);
                    intent.putExtra("appName", prefs.getString("currentDietPlan", "keto.weightloss.diet.plan"));
                    intent.putExtra("dietName", prefs.getString("dietNameSelected", "Explore"));
                    intent.putExtra("youOrAll", "you");

                    getActivity().startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });

        dietDayArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    Intent intent = new Intent(getActivity(), DietExploreActivity.class);
                    intent.putExtra("appName", prefs.getString("currentDietPlan", "keto.weightloss.diet.plan"));
                    intent.putExtra("dietName", prefs.getString("dietNameSelected", "Explore"));
                    intent.putExtra("youOrAll", "you");

                    getActivity().startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });

        // The favourites row appears only when AppConfig returns a non-null, non-empty list.
        // Otherwise recentFavLayout keeps its layout visibility. The raw ArrayList is passed
        // straight to FavoriteAdapter.
        try {
            ArrayList favoriteFragmentItems = appHelper.adHelper.getFavourites();

            if (favoriteFragmentItems!=null&&favoriteFragmentItems.size() > 0) {
                String size = "" + favoriteFragmentItems.size();
                // The count label reads "<size> <favorites string>". For example, 4 items give "4"
                // followed by the localized word.
                favCountText.setText(size+" "+getActivity().getResources().getString(R.string.favorites));

                recentFavLayout.setVisibility(View.VISIBLE);

                recentFavRecycler = rootView.findViewById(R.id.recentFavRv);

                recentFavRecycler.setItemViewCacheSize(20);
                recentFavRecycler.setDrawingCacheEnabled(true);
                recentFavRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                recentFavRecycler.setLayoutManager(layoutManager);

                FavoriteAdapter favoriteAdapter = new FavoriteAdapter(getActivity(), favoriteFragmentItems);

                recentFavRecycler.setAdapter(favoriteAdapter);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The premium card and the premium banner both start the onboarding activity with the same
        // "fromCardView" extra, so the two entry points look identical to it.
        premiumGoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    Intent intent = new Intent(getActivity(), OnBoardingMainActivity.class);
                    intent.putExtra("fromCardView", "fromCardView");
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });

        homePremiumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    Intent intent = new Intent(getActivity(), OnBoardingMainActivity.class);
                    intent.putExtra("fromCardView", "fromCardView");
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });

        try {

            // The diet section is considered only for English, and only when "courseVisibility"
            // contains this app's package name (a substring test). Otherwise both diet views are
            // hidden.
            if (prefs.getString("languageset", "en").equals("en") && (prefs.getString("courseVisibility", "").contains(getActivity().getPackageName())))
            {

                // With no plan chosen, the default card invites the user to pick one; once a plan
                // is set, the day layout replaces it.
                if (prefs.getString("currentDietPlan", "").equals("")) {
                    dietLayout.setVisibility(View.GONE);
                    dietDefaultCard.setVisibility(View.VISIBLE);
                }
                else {
                    dietLayout.setVisibility(View.VISIBLE);
                    dietDefaultCard.setVisibility(View.GONE);
                }

            }
            else {
                dietLayout.setVisibility(View.GONE);
                dietDefaultCard.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Switches to the diet list destination and selects the matching bottom navigation item,
        // as the recipe handlers do for newHome.
        dietDefaultCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    ((MainActivity) getActivity()).navController.navigate(R.id.dietListFragment, null);

                    BottomNavigationView navControllerNew = ((MainActivity) getActivity()).findViewById(R.id.nav_view_keto);
                    navControllerNew.setSelectedItemId(R.id.dietListFragment);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        recipeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    ((MainActivity) getActivity()).navController.navigate(R.id.newHome, null);

                    BottomNavigationView navControllerNew = ((MainActivity) getActivity()).findViewById(R.id.nav_view_keto);
                    navControllerNew.setSelectedItemId(R.id.newHome);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });


        // The day card and its carousel are built only when plan data is cached. Without it,
        // dietPlanRecycler is never looked up or given an adapter.
        if (!prefs.getString("dietPlanData", "").equals("")) {


            ArrayList<ExerciseItem> trackExerciseItems = new ArrayList<>();


            Date currentTime = Calendar.getInstance().getTime();

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());

            String currentDate = simpleDateFormat.format(currentTime);

            // -1 marks "no day yet", so the first rollover moves it to day 0.
            int numberOfDays = prefs.getInt("dietNumberOfDays", -1);

            // Advance to the next plan day once per calendar day
            try {

                // "dietClear" holds the last date on which the day index was advanced, so opening
                // the screen again on the same day does not advance it twice.
                String dietClear = prefs.getString("dietClear", "");

                if (!dietClear.equals(currentDate)) {

                    // The date is stored before the plan JSON is parsed, so a parse failure still
                    // marks today as handled and leaves the day count unchanged.
                    prefs.edit().putString("dietClear", currentDate).apply();

                    numberOfDays += 1;

                    String jsonval = prefs.getString("dietPlanData", "");

                    JSONArray activtyCourseArray = new JSONArray(jsonval);
                    // Wraps past the last day. With 7 days and a stored index of 6, the next day
                    // computes 7, and 7 % 7 = 0 starts the plan over.
                    if (numberOfDays >= activtyCourseArray.length())
                        numberOfDays = numberOfDays % activtyCourseArray.length();
                    prefs.edit().putInt("dietNumberOfDays", numberOfDays).apply();


                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                boolean purchased = false;

                // The plan JSON is parsed a second time here because the earlier parse exists only
                // when a new day started.
                String jsonval = prefs.getString("dietPlanData", "");

                JSONArray activtyCourseArray = new JSONArray(jsonval);

                // The flag passed to every ExerciseItem becomes true from day index 2 onward, and
                // only when none of the three purchase or subscription flags is set. Days 0 and 1,
                // or any user with a flag set, get false.
                if (numberOfDays >= 2 && !prefs.getBoolean("purchased", false) && !prefs.getBoolean("monthlySubscribed", false) && !prefs.getBoolean("sixMonthSubscribed", false))
                    purchased = true;

                try {
                    // A day index of -1 (no stored day and no rollover) makes getJSONObject throw.
                    // The inner catch skips the exercises, and the title lookup below then throws
                    // into the outer catch.
                    if (activtyCourseArray.getJSONObject(numberOfDays).has("exercises")) {
                        Log.d("dietPlanData", "has exercise size: " + trackExerciseItems.size());
                        JSONArray  exercisesArray = activtyCourseArray.getJSONObject(numberOfDays).getJSONArray("exercises");
                        for (int j = 0; j < exercisesArray.length(); j++) {
                            try{


                                // Fresh defaults for each exercise, so unlike the carousel
                                // loaders, missing keys never carry over values from the previous
                                // entry.
                                String title = "", id = "", name = "", img = "", code = "", serves = "";
                                String fat = "", protien = "", carbs = "", calories = "";

                                int duration = 0;

                                if (exercisesArray.getJSONObject(j).has("title"))
                                    title = exercisesArray.getJSONObject(j).getString("title");

                                if (exercisesArray.getJSONObject(j).has("_id"))
                                    id = exercisesArray.getJSONObject(j).getString("_id");

                                if (exercisesArray.getJSONObject(j).has("duration"))
                                    duration = exercisesArray.getJSONObject(j).getInt("duration");

                                if (exercisesArray.getJSONObject(j).has("name"))
                                    name = exercisesArray.getJSONObject(j).getString("name");

                                if (exercisesArray.getJSONObject(j).has("img"))
                                    img = exercisesArray.getJSONObject(j).getString("img");

                                if (exercisesArray.getJSONObject(j).has("code"))
                                    code = exercisesArray.getJSONObject(j).getString("code");

                                if (exercisesArray.getJSONObject(j).has("serves"))
                                    serves = exercisesArray.getJSONObject(j).getString("serves");


                                // Nutrition values are read as strings from the short keys cal,
                                // fat, carb and prot. The constructor receives them in the order
                                // calories, carbs, fat, protein.
                                if (exercisesArray.getJSONObject(j).has("nutrition")) {

                                    if (exercisesArray.getJSONObject(j).getJSONObject("nutrition").has("cal"))
                                        calories = exercisesArray.getJSONObject(j).getJSONObject("nutrition").getString("cal");

                                    if (exercisesArray.getJSONObject(j).getJSONObject("nutrition").has("fat"))
                                        fat = exercisesArray.getJSONObject(j).getJSONObject("nutrition").getString("fat");

                                    if (exercisesArray.getJSONObject(j).getJSONObject("nutrition").has("carb"))
                                        carbs = exercisesArray.getJSONObject(j).getJSONObject("nutrition").getString("carb");

                                    if (exercisesArray.getJSONObject(j).getJSONObject("nutrition").has("prot"))
                                        protien = exercisesArray.getJSONObject(j).getJSONObject("nutrition").getString("prot");
                                }


                                // A JSONException inside one exercise skips only that exercise;
                                // the rest of the day is still added.
                                trackExerciseItems.add(new ExerciseItem(title, id, duration, name,
                                        img, code, serves, calories, carbs, fat, protien, purchased));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.d("dietPlanData", "tracking size: " + trackExerciseItems.size());

                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }


                // The day's "title", when present, replaces the day text; otherwise the layout
                // text stays.
                if (activtyCourseArray.getJSONObject(numberOfDays).has("title")) {

                    String title = activtyCourseArray.getJSONObject(numberOfDays).getString("title");

                    dietPlanDayText.setText(title);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // Shown as "<your plan string> - <selected diet name>", with an empty name when none
            // is stored.
            dietNameText.setText(getResources().getString(R.string.your_plan)+" - " + prefs.getString("dietNameSelected", ""));

            // The carousel is attached even when no exercises were parsed, in which case it shows
            // an empty list.
            dietPlanRecycler = rootView.findViewById(R.id.dietPlanRv);

            dietPlanRecycler.setItemViewCacheSize(20);
            dietPlanRecycler.setDrawingCacheEnabled(true);
            dietPlanRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            dietPlanRecycler.setLayoutManager(layoutManager);

            DietPlanAdapter dietPlanAdapter = new DietPlanAdapter(getActivity(), trackExerciseItems);

            dietPlanRecycler.setAdapter(dietPlanAdapter);


        }

        // The course card needs a current plan name and English. One specific package hides it
        // even then.
        if (!prefs.getString("currentPlanName", "").equals("")  && prefs.getString("languageset", "en").equals("en")      ){
            if (getActivity().getPackageName().equals("learn.all.anime.drawing"))
                exerciseLayout.setVisibility(View.GONE);
            else  exerciseLayout.setVisibility(View.VISIBLE);
        }
        else exerciseLayout.setVisibility(View.GONE);

        try {
            exercisesText.setText(getResources().getString(R.string.your_course));
            exerciseNameText.setText(prefs.getString("currentPlanName", ""));
            dayWalkTotalTimeText.setText(prefs.getString("currentVideoTitle", ""));

            // Glide loads the stored header image URL, or a fixed fallback when none is stored.
            // The placeholder drawable shows while loading or when the image cannot be loaded.
            Glide.with(getActivity())
                    .load(prefs.getString("homeWorkoutTop", "http://images.example/wellness/Packs/w-keto-diet-p.png"))
                    .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.tile_default_diet, null)).into(walkImageView);

        }catch (Exception e){
            e.printStackTrace();
        }


        // Opens the current course. Which player screen is used depends on the package name, which
        // selects between the two intents below.
        todaysWalking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    // Every package except the one named here opens the learning player with the
                    // stored video id and title.
                    if (!getActivity().getPackageName().equals("learn.all.anime.drawing")) {

                        Intent intent = new Intent(getActivity(), SecondMainActivity.class);
                        intent.putExtra("playerLearningfragment", true);
                        intent.putExtra("code", prefs.getString("currentVideoId", ""));
                        intent.putExtra("title", prefs.getString("currentVideoTitle", ""));

                        try {
                            // The chapter list is searched only when both it and the current video
                            // id are stored. The first chapter whose "video" equals the id gives
                            // "videoPos", and break stops the search there.
                            if (!(prefs.getString("chapterListArray", "").equals("")) && !(prefs.getString("currentVideoId", "").equals(""))) {

                                JSONArray jsonArray = new JSONArray(prefs.getString("chapterListArray", ""));

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    // A chapter without a "video" key throws here. The catch ends
                                    // the search without "videoPos", and the intent still starts
                                    // below.
                                    if ((prefs.getString("currentVideoId", "")).equals(jsonArray.getJSONObject(i).getString("video"))) {

                                        intent.putExtra("videoPos", i);
                                        break;

                                    }
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        getActivity().startActivity(intent);
                    } else {
                        // The other branch opens the yoga player and passes the current plan name
                        // as the category.
                        Intent intent = new Intent(getActivity(), SecondMainActivity.class);
                        intent.putExtra("playerYogafragment", true);
                        intent.putExtra("category", prefs.getString("currentPlanName", ""));
                        getActivity().startActivity(intent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });

        // These lookups sit outside the earlier try block and must happen before the fillGlasses
        // call below, which reads every glass field.
        glassOne = (ImageView)rootView.findViewById(R.id.glass_one);
        glassTwo = (ImageView)rootView.findViewById(R.id.glass_two);
        glassThree = (ImageView)rootView.findViewById(R.id.glass_three);
        glassFour = (ImageView)rootView.findViewById(R.id.glass_four);
        glassFive = (ImageView)rootView.findViewById(R.id.glass_five);
        glassSix = (ImageView)rootView.findViewById(R.id.glass_six);
        glassSeven = (ImageView)rootView.findViewById(R.id.glass_seven);
        glassEight = (ImageView)rootView.findViewById(R.id.glass_eight);

        glassNine = (ImageView)rootView.findViewById(R.id.glass_nine);
        glassTen = (ImageView)rootView.findViewById(R.id.glass_ten);
        glassEleven = (ImageView)rootView.findViewById(R.id.glass_eleven);
        glassTwelve = (ImageView)rootView.findViewById(R.id.glass_twelve);
        glassThirteen = (ImageView)rootView.findViewById(R.id.glass_thirteen);
        glassFourteen = (ImageView)rootView.findViewById(R.id.glass_fourteen);

        glassFifteen = (ImageView)rootView.findViewById(R.id.glass_fifteen);
        glassSixteen = (ImageView)rootView.findViewById(R.id.glass_sixteen);

        // "dd-MMM-yyyy" in the default locale gives a string that changes once per calendar day,
        // used as the water reset key.
        Date currentTime = Calendar.getInstance().getTime();

        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());

        String currentDate = simpleDateFormat.format(currentTime);

        // The water counter starts over every day
        if (!prefs.getString("waterClear", "").equals(currentDate)) {

            // The reset writes the date, the glass count, the amount and "waterMax" together, so
            // the next open on the same day skips it.
            prefs.edit().putString("waterClear", currentDate).apply();
            prefs.edit().putInt("currentGlassDrink", 0).apply();
            prefs.edit().putInt("currentDrinkAmount", 0).apply();
            prefs.edit().putBoolean("waterMax", false).apply();
            currentWaterText.setText("0 "+getResources().getString(R.string.glass));
        }

        Log.d("currentWaterText", "water: "+prefs.getInt("currentDrinkAmount", 0));

        // The amount always equals the glass count in the tap handlers below (1 times n), so the
        // label reads the count in glasses.
        if (prefs.getInt("currentDrinkAmount", 0) != 0){

            currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0)+" "+getResources().getString(R.string.glass));

        }
        else currentWaterText.setText("0 "+getResources().getString(R.string.glass));

        // Redraws the glasses from the saved count. For counts of 9 or more, glasses 1 to 8 are
        // filled and glass 9 shows the plus image, while glasses 10 to 16 stay empty. For example,
        // a count of 12 shows eight filled glasses and the plus. A count of 5 fills glasses 1 to
        // 5, and 0 fills none.
        if (prefs.getInt("currentGlassDrink", 0) >= 1) {

            if (prefs.getInt("currentGlassDrink", 0) >= 9) {
                fillGlasses(1, 8);

                glassNine.setImageResource(R.drawable.img_glass_plus);
            }
            else
            fillGlasses(1, prefs.getInt("currentGlassDrink", 0));
        }

        // Tapping glass k follows one rule for every k except 9. If the count is at least k,
        // glasses k through the count are emptied and the count becomes k - 1. Otherwise glasses
        // count+1 through k are filled and the count becomes k. For glass 1 this toggles between 0
        // and 1.
        glassOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With a count of 4, tapping glass 1 runs emptyGlasses(4, 1), which animates
                // glasses 4 down to 1 and leaves the count at 0.
                if (prefs.getInt("currentGlassDrink", 0) >= 1) {

                    emptyGlasses(prefs.getInt("currentGlassDrink", 1), 1);

                    prefs.edit().putInt("currentGlassDrink", 0).apply();
                    prefs.edit().putInt("currentDrinkAmount", 0).apply();

                }else {

                    // An empty count goes straight to one full glass; no other glasses are
                    // touched.
                    fillGlasses(1, 1);

                    prefs.edit().putInt("currentGlassDrink", 1).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1).apply();


                }
                try {
                    currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0)+" "+getResources().getString(R.string.glass));
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // With a count of 5, tapping glass 2 empties glasses 5 to 2 and saves 1. With a count of
        // 0, it fills glass 2 only (start 0 + 1 = 1, end 2) and saves 2.
        glassTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (prefs.getInt("currentGlassDrink", 0) >= 2){

                    emptyGlasses(prefs.getInt("currentGlassDrink", 1), 2);

                    prefs.edit().putInt("currentGlassDrink", 1).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1).apply();

                }else {

                    // The fill start uses a default of 1 while the test above uses 0. So if the
                    // count key were missing, filling would begin at glass 2. The daily reset
                    // writes the key, which keeps the two reads consistent.
                    fillGlasses(prefs.getInt("currentGlassDrink", 1)+1, 2);

                    prefs.edit().putInt("currentGlassDrink", 2).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1*2).apply();

                }
                try {
                    currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0)+" "+getResources().getString(R.string.glass));
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // A count of 7 and a tap on glass 3 run emptyGlasses(7, 3), which animates 7 down to 3 and
        // saves 2. A count of 1 and the same tap fill glasses 2 and 3 and save 3.
        glassThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (prefs.getInt("currentGlassDrink", 0) >= 3){

                    emptyGlasses(prefs.getInt("currentGlassDrink", 1), 3);

                    prefs.edit().putInt("currentGlassDrink", 2).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1*2).apply();

                }else {

                    fillGlasses(prefs.getInt("currentGlassDrink", 1)+1,3);

                    prefs.edit().putInt("currentGlassDrink", 3).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1*3).apply();

                }

                try {
                    currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0)+" "+getResources().getString(R.string.glass));
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // With a count of 2, tapping glass 4 fills glasses 3 and 4 and saves 4. Tapping it again
        // empties glass 4 and saves 3.
        glassFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (prefs.getInt("currentGlassDrink", 0) >= 4){

                    emptyGlasses(prefs.getInt("currentGlassDrink", 1), 4);

                    prefs.edit().putInt("currentGlassDrink", 3).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1*3).apply();

                }else {

                    fillGlasses(prefs.getInt("currentGlassDrink", 1)+1, 4);

                    prefs.edit().putInt("currentGlassDrink", 4).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1*4).apply();

                }

                try {
                    currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0)+" "+getResources().getString(R.string.glass));
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Same fill-or-empty rule for glass 5. With a count of 8, a tap empties glasses 8 down to
        // 5 and leaves the count at 4.
        glassFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (prefs.getInt("currentGlassDrink", 0) >= 5){

                    emptyGlasses(prefs.getInt("currentGlassDrink", 1), 5);

                    prefs.edit().putInt("currentGlassDrink", 4).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1*4).apply();

                }else {

                    fillGlasses(prefs.getInt("currentGlassDrink", 1)+1, 5);

                    prefs.edit().putInt("currentGlassDrink", 5).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1*5).apply();

                }

                try {
                    currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0)+" "+getResources().getString(R.string.glass));
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Same rule for glass 6. With a count of 0, a tap fills glasses 1 to 6 in one step and
        // saves 6.
        glassSix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (prefs.getInt("currentGlassDrink", 0) >= 6){

                    emptyGlasses(prefs.getInt("currentGlassDrink", 1), 6);

                    prefs.edit().putInt("currentGlassDrink", 5).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1*5).apply();

                }else {

                    fillGlasses(prefs.getInt("currentGlassDrink", 1)+1, 6);

                    prefs.edit().putInt("currentGlassDrink", 6).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1*6).apply();

                }

                try {
                    currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0)+" "+getResources().getString(R.string.glass));
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Same rule for glass 7. With a count of 7, a tap empties only glass 7 and leaves 6.
        glassSeven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (prefs.getInt("currentGlassDrink", 0) >= 7){

                    emptyGlasses(prefs.getInt("currentGlassDrink", 1), 7);

                    prefs.edit().putInt("currentGlassDrink", 6).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1*6).apply();

                }else {

                    fillGlasses(prefs.getInt("currentGlassDrink", 1)+1, 7);

                    prefs.edit().putInt("currentGlassDrink", 7).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1*7).apply();

                }

                try {
                    currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0)+" "+getResources().getString(R.string.glass));
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Same rule for glass 8. With a count of 3, a tap fills glasses 4 to 8 and saves 8.
        glassEight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (prefs.getInt("currentGlassDrink", 0) >= 8){

                    emptyGlasses(prefs.getInt("currentGlassDrink", 1), 8);

                    prefs.edit().putInt("currentGlassDrink", 7).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1*7).apply();

                }else {

                    fillGlasses(prefs.getInt("currentGlassDrink", 1)+1, 8);

                    prefs.edit().putInt("currentGlassDrink", 8).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1*8).apply();

                }

                try {
                    currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0)+" "+getResources().getString(R.string.glass));
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // The ninth glass keeps counting beyond nine, up to a limit of 30
        glassNine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Counts below 30 add water. At 30 or above, the tap is refused and a warning is
                // shown instead.
                if (prefs.getInt("currentGlassDrink", 0) < 30) {



                        int add = 9;
                        // Once the count has reached 9, each tap adds one without touching other
                        // glasses. For example, 12 becomes 13. Below 9, glasses count+1 to 9 are
                        // filled and the count jumps to 9.
                        if (prefs.getInt("currentGlassDrink", 0) >= 9) {

                            add = prefs.getInt("currentGlassDrink", 0) + 1;
                        }else
                            fillGlasses(prefs.getInt("currentGlassDrink", 1) + 1, 9);

                        try {
                            // The ninth glass always replays the fill animation, even when it was
                            // already counted, so every extra glass gets visible feedback.
                            glassNine.setImageResource(R.drawable.filling_animation);

                            AnimationDrawable frameAnimation = (AnimationDrawable) glassNine
                                    .getDrawable();

                            frameAnimation.start();
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // The no-argument Handler binds to the looper of the calling thread, here
                        // the main thread running onClick. After 350 ms it puts the plus image
                        // back so the ninth glass stays tappable.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                glassNine.setImageResource(R.drawable.img_glass_plus);

                            }
                        }, 350);

                        // Count and amount are saved as the same number, so the label below shows,
                        // for example, "13" followed by the glass string.
                        prefs.edit().putInt("currentGlassDrink", add).apply();
                        prefs.edit().putInt("currentDrinkAmount", 1 * add).apply();



                        try {
                            currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0)+" "+getResources().getString(R.string.glass));
                        }catch (Exception e) {
                            e.printStackTrace();
                        }

                }else {

                    try {
                        // Disabling the glass for 2100 ms stops repeated taps from stacking
                        // warning toasts. The delayed runnable turns it back on.
                        glassNine.setEnabled(false);
                        glassNine.setClickable(false);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                glassNine.setEnabled(true);
                                glassNine.setClickable(true);
                            }
                        }, 2100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // getResources throws when the fragment is detached, and this catch
                        // absorbs that case.
                        Toast.makeText(getActivity(), getResources().getString(R.string.water_warning), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        // Glasses 10 to 16 follow the shared fill-or-empty rule even though the startup redraw
        // never fills them. For example, a count of 13 and a tap on glass 10 run emptyGlasses(13,
        // 10) and save 9. A count of 9 and the same tap fill glass 10 only.
        glassTen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (prefs.getInt("currentGlassDrink", 0) >= 10){

                    emptyGlasses(prefs.getInt("currentGlassDrink", 1), 10);

                    prefs.edit().putInt("currentGlassDrink", 9).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1*9).apply();

                }else {

                    fillGlasses(prefs.getInt("currentGlassDrink", 1)+1, 10);

                    prefs.edit().putInt("currentGlassDrink", 10).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1*10).apply();

                }

                try {
                    currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0)+" "+getResources().getString(R.string.glass));
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Same rule for glass 11. With a count of 11, a tap empties glass 11 and saves 10.
        glassEleven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (prefs.getInt("currentGlassDrink", 0) >= 11){

                    emptyGlasses(prefs.getInt("currentGlassDrink", 1), 11);

                    prefs.edit().putInt("currentGlassDrink", 10).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1*10).apply();

                }else {

                    fillGlasses(prefs.getInt("currentGlassDrink", 1)+1, 11);

                    prefs.edit().putInt("currentGlassDrink", 11).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1*11).apply();

                }

                try {
                    currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0)+" "+getResources().getString(R.string.glass));
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Same rule for glass 12. With a count of 10, a tap fills glasses 11 and 12 and saves 12.
        glassTwelve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (prefs.getInt("currentGlassDrink", 0) >= 12){

                    emptyGlasses(prefs.getInt("currentGlassDrink", 1), 12);

                    prefs.edit().putInt("currentGlassDrink", 11).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1*11).apply();

                }else {

                    fillGlasses(prefs.getInt("currentGlassDrink", 1)+1, 12);

                    prefs.edit().putInt("currentGlassDrink", 12).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1*12).apply();

                }

                try {
                    currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0)+" "+getResources().getString(R.string.glass));
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Same rule for glass 13. With a count of 20 (reached through the ninth glass), a tap
        // animates glasses 20 to 13, but only 16 to 13 have views, and saves 12.
        glassThirteen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (prefs.getInt("currentGlassDrink", 0) >= 13){

                    emptyGlasses(prefs.getInt("currentGlassDrink", 1), 13);

                    prefs.edit().putInt("currentGlassDrink", 12).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1*12).apply();

                }else {

                    fillGlasses(prefs.getInt("currentGlassDrink", 1)+1, 13);

                    prefs.edit().putInt("currentGlassDrink", 13).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1*13).apply();

                }

                try {
                    currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0)+" "+getResources().getString(R.string.glass));
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Same rule for glass 14. With a count of 12, a tap fills glasses 13 and 14 and saves 14.
        glassFourteen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (prefs.getInt("currentGlassDrink", 0) >= 14){

                    emptyGlasses(prefs.getInt("currentGlassDrink", 1), 14);

                    prefs.edit().putInt("currentGlassDrink", 13).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1*13).apply();

                }else {

                    fillGlasses(prefs.getInt("currentGlassDrink", 1)+1, 14);

                    prefs.edit().putInt("currentGlassDrink", 14).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1*14).apply();

                }

                try {
                    currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0)+" "+getResources().getString(R.string.glass));
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Same rule for glass 15. With a count of 15, a tap empties glass 15 and saves 14.
        glassFifteen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (prefs.getInt("currentGlassDrink", 0) >= 15){

                    emptyGlasses(prefs.getInt("currentGlassDrink", 1), 15);

                    prefs.edit().putInt("currentGlassDrink", 14).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1*14).apply();

                }else {

                    fillGlasses(prefs.getInt("currentGlassDrink", 1)+1, 15);

                    prefs.edit().putInt("currentGlassDrink", 15).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1*15).apply();

                }

                try {
                    currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0)+" "+getResources().getString(R.string.glass));
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Same rule for glass 16, plus a goal sound on filling. The whole branch sits in one try,
        // so a failure while playing the sound does not stop the label update below.
        glassSixteen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    if (prefs.getInt("currentGlassDrink", 0) >= 16) {

                        emptyGlasses(prefs.getInt("currentGlassDrink", 1), 16);

                        prefs.edit().putInt("currentGlassDrink", 15).apply();
                            prefs.edit().putInt("currentDrinkAmount", 1 * 15).apply();
                    } else {

                        fillGlasses(prefs.getInt("currentGlassDrink", 1) + 1, 16);

                        prefs.edit().putInt("currentGlassDrink", 16).apply();
                        prefs.edit().putInt("currentDrinkAmount", 1 * 16).apply();
                        // Releasing the previous player before creating a new one keeps at most
                        // one MediaPlayer held by this fragment.
                        if (drinkPlayer != null) drinkPlayer.release();
                        // MediaPlayer.create returns null if the sound cannot be prepared. The
                        // start() call then throws a NullPointerException, which the surrounding
                        // catch absorbs.
                        drinkPlayer =   MediaPlayer.create(getActivity(), R.raw.drink_goal_achieved);
                        drinkPlayer.start();

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0)+" "+getResources().getString(R.string.glass));
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        Log.d("prefsPlan", "itemval prefsPlan: " + prefs.getString("prefsPlan", ""));

        // The "prefsPlan" JSON seeds the weight card. Its "weight" and "tweight" values are copied
        // into their own keys only while no user weight is stored yet, so later weight changes are
        // kept.
        if (!prefs.getString("prefsPlan","").equals("")){
            try {
                Log.d("prefsPlan", "itemval: " + prefs.getString("prefsPlan", ""));

                String planDetails = prefs.getString("prefsPlan","");

                JSONObject jsonObject = new JSONObject(planDetails);

                if (jsonObject.has("weight")) {


                    if (prefs.getString("userWeightVal","").equals("")) {

                        // The unit is decided once, from a case-insensitive "kg" substring. "70
                        // kg" or "70KG" gives Kg, and anything else, such as "154 lbs", gives Lb.
                        if (jsonObject.getString("weight").toLowerCase().contains("kg")) {
                            prefs.edit().putString("WeightKgorLb","Kg").apply();
                        }else {
                            prefs.edit().putString("WeightKgorLb","Lb").apply();
                        }

                        prefs.edit().putString("userWeightVal", jsonObject.getString("weight")).apply();
                        // A missing "tweight" makes getString throw here, after the unit and
                        // current weight were already saved. The catch then leaves the target
                        // unset and the text views unchanged.
                        prefs.edit().putString("targetWeight", jsonObject.getString("tweight")).apply();
                        currentWeightText.setText(jsonObject.getString("weight"));
                        goalWeightText.setText(getResources().getString(R.string.goal_text) + ": "+ jsonObject.getString("tweight"));


                    }else {

                        // Later launches show the stored values, so the weight reflects the latest
                        // button changes instead of the plan JSON.
                        goalWeightText.setText(getResources().getString(R.string.goal_text)+ ": "+ prefs.getString("targetWeight",""));
                        currentWeightText.setText(prefs.getString("userWeightVal",""));
                    }


                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }



        // Lowers the stored weight by 0.1 and writes it back with its unit. An empty stored weight
        // does nothing.
        decreaseWeightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("prefsPlan", "decrease clicked");

                try {

                    if (!prefs.getString("userWeightVal","").equals("")) {

                        String numeric="0";

                        // Removing every character that is neither a digit nor a dot turns "70.5
                        // Kg" into "70.5". An input like "1.2.3" survives the filter, fails to
                        // parse, and the catch leaves the value unchanged.
                        numeric = prefs.getString("userWeightVal", "").replaceAll("[^\\d.]", "");

                        Log.d("prefsPlan", " decrease number: "+ numeric);

                        // parseFloat and parseDouble both parse the same string. Either one throws
                        // NumberFormatException on an empty or malformed number before anything is
                        // saved.
                        float weight = Float.parseFloat(numeric);
                        Log.d("prefsPlan", " decrease weight: "+ weight);

                        double decNumber = Double.parseDouble(numeric);

                        Log.d("prefsPlan", " decrease weight: "+ decNumber);

                        // Round to one decimal, then step down by 0.1
                        int precision = 1;
                        // The int cast of 10^1 gives exactly 10, which serves as the scale factor
                        // for one decimal place.
                        double maxMultiplier = (int)Math.pow(10, precision);
                        // Normalizes to one decimal first. For example, 70.46 times 10 is 704.6,
                        // which rounds to 705, giving 70.5.
                        double precisionBigger = Math.round(decNumber*maxMultiplier);
                        double finalDec = precisionBigger/maxMultiplier;

                        // A second rounding absorbs binary error. 70.5 - 0.1 evaluates to about
                        // 70.39999, times 10 is about 703.9999, and Math.round gives 704, so the
                        // result is exactly 70.4.
                        finalDec = Math.round((finalDec-0.1)*maxMultiplier)/maxMultiplier;

                        // The unit from "WeightKgorLb" is appended after a space, for example
                        // "70.4 Kg". The next tap strips it off again.
                        String finalVal = finalDec+" "+prefs.getString("WeightKgorLb","");

                        prefs.edit().putString("userWeightVal", finalVal).apply();

                        currentWeightText.setText(prefs.getString("userWeightVal",""));

                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        // Mirror of the decrease handler. For example, 70.4 rounds to 70.4, adding 0.1 gives about
        // 70.5, the rounding yields 70.5, and "70.5 Kg" is saved.
        increaseWeightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("prefsPlan", "increase clicked");

                try {

                    if (prefs.getString("userWeightVal","")!=""){

                        // Non-numeric characters are stripped the same way as in the decrease
                        // handler before parsing, and a parse failure leaves the stored weight as
                        // it was.
                        double decNumber = Double.parseDouble(prefs.getString("userWeightVal", "").replaceAll("[^\\d.]", ""));

                        // Round to one decimal, then step up by 0.1
                        int precision = 1;
                        double maxMultiplier = (int)Math.pow(10, precision);
                        double precisionBigger = Math.round(decNumber*maxMultiplier);
                        double finalDec = precisionBigger/maxMultiplier;

                        finalDec = Math.round((finalDec+0.1)*maxMultiplier)/maxMultiplier;

                        String finalVal = finalDec+" "+prefs.getString("WeightKgorLb","");

                        prefs.edit().putString("userWeightVal", finalVal).apply();

                        currentWeightText.setText(prefs.getString("userWeightVal",""));

                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        try {
            Locale locale = Locale.getDefault();
            // The "EEEE" pattern produces the full weekday name in the default locale.
            SimpleDateFormat simpleDateFormatNew = new SimpleDateFormat("EEEE", locale);
            currentTime = Calendar.getInstance().getTime();

            DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());

            // The label joins the weekday and the locale's medium-length date with a comma. Both
            // come from a single captured time, so they cannot disagree.
            String reportDate = simpleDateFormatNew.format(currentTime) + ", "+ df.format(currentTime);

            todaysDateText.setText(reportDate);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {

            // The water label is looked up here, not with the other views, and its only use is to
            // receive the font.
            waterLevelText = (TextView) rootView.findViewById(R.id.waterLevelText);

            Typeface tf = loadTypeface(getContext());

            waterLevelText.setTypeface(tf);
        }catch(Exception e){
            e.printStackTrace();
        }

        // The recent plans section shows for English when plan JSON is cached. loadRecentPlans can
        // still hide it afterwards if parsing fails.
        if (!prefs.getString("dietListJson","").equals("")&&prefs.getString("languageset", "en").equals("en")) {
            recentPlansLayout.setVisibility(View.VISIBLE);
        } else recentPlansLayout.setVisibility(View.GONE);

        // The loaders run only after every view field and appHelper are assigned, because
        // loadRecipes alone uses settingsTopView, recipeLayout and appHelper.
        loadRecipes();

        loadRecentPlans();

        loadArticles();

        loadRecentVideos();

        try{

                // With no cached articles the section is hidden. The network refresh below sits
                // inside the other branch, so it runs only when a cached feed already exists.
                if (prefs.getString("jsonval", "").equals("")) {
                    articleLayout.setVisibility(View.GONE);
                } else {

                    // Articles are shown for six language codes: ar, en, ru, fr, es and pl. Any
                    // other language hides the section and skips the refresh.
                    if (prefs.getString("languageset", "en").equals("ar")||prefs.getString("languageset", "en").equals("en")||prefs.getString("languageset", "en").equals("ru")||prefs.getString("languageset", "en").equals("fr")||prefs.getString("languageset", "en").equals("es")||prefs.getString("languageset", "en").equals("pl")){
                    articleLayout.setVisibility(View.VISIBLE);
                    featureHeadLayout.setVisibility(View.VISIBLE);
                    settingsTopView.setVisibility(View.VISIBLE);

                    // The article feed is refreshed at most once a day
                    try{

                        Date articleTime = Calendar.getInstance().getTime();

                        SimpleDateFormat articleDateFormat=new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());

                        String articleDate = articleDateFormat.format(articleTime);

                        // "articleSeed" holds the last date a fetch was started. It is written
                        // before the request is sent, so the request runs at most once per day
                        // whether it succeeds or not.
                        String previousDate = getContext().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("articleSeed", "");

                        if (!previousDate.equals(articleDate)){

                            getContext().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).edit().putString("articleSeed", articleDate).apply();

                            // The base URL comes from a string resource, followed by the query
                            // that AppConfig builds for this activity.
                            String url = getContext().getString(R.string.app_article_url)+appHelper.buildUrlQuery(getActivity());

                            // For one specific package, a language-specific "appname" parameter is
                            // appended for ar, ru, fr, es or pl. English appends nothing.
                            if (getContext().getPackageName().equals("com.ixnonor.ketorecipes")) {
                                if (prefs.getString("languageset", "en").equals("ar"))
                                    url += "&appname=com.ixnonor.ketorecipes_ar";
                                else if (prefs.getString("languageset", "en").equals("ru"))
                                    url += "&appname=com.ixnonor.ketorecipes_ru";
                                else if (prefs.getString("languageset", "en").equals("fr"))
                                    url += "&appname=com.ixnonor.ketorecipes_fr";
                                else if (prefs.getString("languageset", "en").equals("es"))
                                    url += "&appname=com.ixnonor.ketorecipes_es";
                                else if (prefs.getString("languageset", "en").equals("pl"))
                                    url += "&appname=com.ixnonor.ketorecipes_pl";
                            }

                            try{
                                // Requests the first page with up to 60 items.
                                url += "&rstream&page=1&num=60";
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            // An asynchronous GET through AppConfig's secondary requester. Its
                            // callbacks update prefs and the carousel later, after onCreateView
                            // has returned.
                            appHelper.getSecondaryRequester().get(getContext(), url, new AsyncHttpResponseHandler() {

                                @Override
                                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                    String response = "";
                                    try {

                                        // new String(bytes) decodes with the platform default
                                        // charset, which is UTF-8 on Android.
                                        response = new String(bytes);

                                        prefs.edit().putString("jsonval", ""+response).apply();

                                        // The response is cached as-is and loadArticles runs
                                        // again, replacing the adapter built earlier from the
                                        // previous cache.
                                        loadArticles();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }

                                // Failures are ignored, and since the seed date is already saved,
                                // the cached articles stay until the next day's attempt.
                                @Override
                                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                                }
                            });
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    }
                    else
                    articleLayout.setVisibility(View.GONE);
                }
            }catch (Exception e){
            e.printStackTrace();
        }

        try{

            // The recent video section and the shared headers show whenever a video cache exists.
            if (prefs.getString("recentVideo", "").equals("")) {
                recentVideoLayout.setVisibility(View.GONE);
            } else {
                recentVideoLayout.setVisibility(View.VISIBLE);
                featureHeadLayout.setVisibility(View.VISIBLE);
                settingsTopView.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        String calorieAmount = prefs.getString("totalCalorieAmount", "");

        if (calorieAmount!=null&&!calorieAmount.equals("")){

        }
        int todaysTotal = 0;
        try {
            todaysTotal = prefs.getInt("todaysTotal", 0);

            // The "#,###,###" pattern groups thousands. In an English locale, 12345 formats as
            // "12,345".
            DecimalFormat formatter = new DecimalFormat("#,###,###");

            String yourFormattedString = formatter.format(todaysTotal);
        }catch (Resources.NotFoundException e){
            e.printStackTrace();
        }

        currentTime = Calendar.getInstance().getTime();

        Locale locale = Locale.getDefault();

        // This block uses a different date pattern, "dd/MM/yyyy", to parse the stored
        // "fCurrentDate". A value in another format raises ParseException, which is only logged.
        simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", locale);

        currentDate = simpleDateFormat.format(currentTime);

        String previousStompDateString = prefs.getString("fCurrentDate", "");

        if (previousStompDateString!=null&&!previousStompDateString.equals("")) {

            try {

                // Both dates are parsed with the same formatter, so their getTime values are
                // midnight timestamps in the default time zone.
                Date previousDate = simpleDateFormat.parse(previousStompDateString);

                long current = simpleDateFormat.parse(currentDate).getTime();

                long previous = previousDate.getTime();

            } catch (ParseException e) {
                Log.d("wefaraefw", "error "+ e.getMessage());
                e.printStackTrace();
            }

        }

        // Adds a ripple foreground to the stories card as touch feedback.
        storiesCard.setForeground(getResources().getDrawable(R.drawable.ripple));

        // The settings card navigates MainActivity's controller to the settings destination
        // without changing the bottom navigation selection.
        settingsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    ((MainActivity) getActivity()).navController.navigate(R.id.settingsFragment2, null);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
try{
        // The stories card opens the favourites destination through the same controller.
        storiesCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                ((MainActivity) getActivity()).navController.navigate(R.id.favorite2, null);

            }
        });
}catch (Exception e){
            e.printStackTrace();
        }


        // Returns the fully wired view for the fragment framework to attach; the article request
        // may still finish after this.
        return rootView;
    }


}
