/*
 * Shows the home screen's category grid. It first renders any JSON array cached from an earlier
 * run, then requests the current list from the server and rebuilds the grid when the response is
 * new. populateGrid turns each array element into a card, picks a grid shape from device type and
 * item count, attaches a BannerAdapter, and rebuilds the host activity's list of category names.
 * fetchCategories feeds populateGrid and updates the cache; a dialog that cannot be dismissed
 * offers retry or exit when the request fails before any grid exists, or when the device is
 * offline as the adapter is attached. After every grid build, favourites stored in this app's
 * preferences are merged into the helper's favourites and written back, and most steps sit in
 * their own try blocks so one failure is logged while the rest still run.
 */
package com.ixnonor.crafts.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;

import app.catalog.AppConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import cz.msebera.android.httpclient.Header;
import app.video.BannerAdapter;
import app.video.CardItem;
import vegan.meal.planner.plants.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;

/**
 * Most lifecycle and UI code here casts getActivity() to MainActivity; under another host the cast
 * throws and the surrounding catch logs it, so only that step is skipped.
 */
public class HomeBannerFragment extends Fragment {
    /**
     * Static, so it is shared by every instance for the life of the process: once one response has
     * replaced the cache, later non-forced responses that differ from the cache are neither shown
     * nor cached.
     */
    static boolean categoryLoaded;
    View rootView;
    RecyclerView recyclerView;
    /**
     * Per-app heap limit in megabytes from ActivityManager, passed on to the adapter; stays 0 if
     * the lookup fails.
     */
    int memoryClass;
    private View progressView;
    AppConfig dataManager;
    boolean networkAvailable;
    /**
     * Number of ad placeholders merged into the grid; onCreateView resets it to 0 together with
     * adPositions. It must equal the number of indices in adPositions that fall below the combined
     * length, or the merge loop in populateGrid asks itemData for more cards than it holds.
     */
    int adCount = 3;
    ArrayList<Integer> adPositions = new ArrayList<>();
    /**
     * Screen width in pixels, used to size card height and spacing; stays 0 if the metrics lookup
     * fails.
     */
    int screenWidth;
    /**
     * Null until the first successful populateGrid; onFailure uses it to tell whether any grid,
     * cached or fresh, is already on screen.
     */
    BannerAdapter adapter = null;
    /**
     * JSON text last read from the helper's main cache; fetchCategories compares each response
     * against it to decide whether to rebuild.
     */
    String cachedJson = "";
    public FloatingActionButton  voiceFab;
    /**
     * Set at the end of populateGrid so onResume knows the grid was built and the progress view
     * can be hidden.
     */
    boolean dataLoaded=false;


    /**
     * Hides the progress view and closes the host's splash dialog if it is still showing, so
     * neither stays on screen while paused; each step is guarded separately so a missing view or a
     * different host does not stop the other step or skip super.onPause().
     */
    @Override
    public void onPause() {

        try {
            progressView.setVisibility(View.GONE);
        } catch (Exception er) {
            er.printStackTrace();
        }
        try {
            if (((MainActivity) getActivity()).splashDialog != null) {
                if (((MainActivity) getActivity()).splashDialog.isShowing()) {
                    ((MainActivity) getActivity()).splashDialog.dismiss();

                }
            }
        } catch (Exception er) {
            er.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Hides the progress view only once data has loaded; before that it is left as onCreateView or
     * populateGrid set it.
     */
    @Override
    public void onResume() {

        try {
          if(dataLoaded){
              progressView.setVisibility(View.GONE);
          }
        } catch (Exception er) {
            er.printStackTrace();
        }

        super.onResume();


    }

    /**
     * Hides four items of the host's menu on the home page; if an id is absent, findItem returns
     * null and the resulting exception skips that item and all after it.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            menu.findItem(R.id.action_next).setVisible(false);
            menu.findItem(R.id.turn_off).setVisible(false);
            menu.findItem(R.id.share_menu).setVisible(false);
            menu.findItem(R.id.settings_menu).setVisible(false);
        } catch (Exception er) {
            er.printStackTrace();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Reads the list saveFavourites stored as JSON under "favslist"; returns null when the key is
     * missing (Gson yields null for null input), when the stored text is the JSON literal null, or
     * when parsing fails.
     */
    public ArrayList<CardItem> loadFavourites() {
        try {
            SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
            String json = prefs.getString("favslist", null);
            Gson gson = new Gson();
            ArrayList<CardItem> favsList = gson.fromJson(json, new TypeToken<ArrayList<CardItem>>() {
            }.getType());
            return favsList;
        } catch (Exception er) {
            er.printStackTrace();
            return null;
        }

    }

    /**
     * Builds the view only the first time: rootView is kept in the field, so on later calls the
     * same hierarchy is returned and none of the setup, logging or network request runs again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            setHasOptionsMenu(true);
        } catch (Exception er) {
            er.printStackTrace();
        }
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.sliding_fragemnt_adapter, container, false);

            try {
                LinearLayout slidingLayout = rootView.findViewById(R.id.slidingLinear);
            } catch (Exception er) {
                er.printStackTrace();
            }

            try {
                Bundle params = new Bundle();
                    // The analytics event carries the language stored in preferences, defaulting
                    // to "en" when none is stored.
                    params.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));

                FirebaseAnalytics.getInstance(getActivity()).logEvent("homePageLoaded", params);
            } catch (Exception er) {
                er.printStackTrace();
            }


            try {

                // Reuses the host activity's helper so cache and favourites are shared with it; a
                // fresh AppConfig is made when the host has none or is not a MainActivity.
                dataManager = ((MainActivity) getActivity()).appHelper;

                if (dataManager == null) {

                    dataManager = new AppConfig(getActivity(), null, null);

                }
            } catch (Exception er) {
                dataManager = new AppConfig(getActivity(), null, null);

            }


            try {
                progressView = rootView.findViewById(R.id.progressView);
                progressView.setVisibility(View.GONE);
                // An empty click listener makes the overlay clickable, so while it is visible it
                // consumes taps instead of passing them to the grid beneath.
                progressView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

            } catch (Exception er) {
                er.printStackTrace();
            }

            try {

                voiceFab = rootView.findViewById(R.id.main_fab_voice);
                // The voice search button is hidden when the package name contains "kids";
                // otherwise it is shown and opens SecondMainActivity with the searchFragment flag
                // set.
                if (getActivity().getPackageName().contains("kids"))
                    voiceFab.hide();
                else
                    voiceFab.show();
                voiceFab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {
                            Intent intent = new Intent(getActivity(), SecondMainActivity.class);
                            intent.putExtra("searchFragment", true);
                            getActivity().startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception er) {
                er.printStackTrace();
            }
            try {

                recyclerView = rootView.findViewById(R.id.recyclerView);
                GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
                // Every third position spans both columns: position 0 is full width, 1 and 2 sit
                // side by side, 3 is full width again, and so on. populateGrid replaces this
                // manager once data arrives.
                mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int spanCount = 0;
                        try {
                            switch (position % 3) {
                                case 0:
                                    spanCount = 2;
                                    break;
                                default:
                                    spanCount = 1;
                            }

                        } catch (Exception er) {
                            er.printStackTrace();
                            spanCount = 1;
                        }
                        return spanCount;
                    }
                });
                recyclerView.setLayoutManager(mLayoutManager);
            } catch (Exception e) {
                e.printStackTrace();

            }
            try {
                CardItem effectObject = null;
                try {
                    effectObject = (CardItem) getArguments().getSerializable("effectObject");
                } catch (Exception er) {
                }

                try {
                
                    // Checks connectivity for the adapter and clears ad placement; once reset,
                    // populateGrid's merge loop copies the category cards through unchanged.
                    networkAvailable = AppConfig.isNetworkAvailable(getActivity(), true);
                    adCount = 0;
                    adPositions = new ArrayList<>();
                    
                } catch (Exception er) {
                    er.printStackTrace();
                }

                try {
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    // From API 17 the real metrics give the full display size including areas used
                    // by system bars; older versions fall back to the usable display size.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
                    } else {
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    }
                    screenWidth = displayMetrics.widthPixels;
                } catch (Exception er) {
                    er.printStackTrace();
                }

                try {
                    ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Activity.ACTIVITY_SERVICE);
                    memoryClass = activityManager.getMemoryClass();
                } catch (Exception er) {
                    er.printStackTrace();
                }
                try {
                    // The overlay shows while loading; populateGrid hides it after building the
                    // grid, and onFailure hides it when nothing was built.
                    progressView.setVisibility(View.VISIBLE);
                    String homeUrl = getString(R.string.homeurl);

                    JSONArray bestData = null;
                    try {
                        // Renders the cached array first so the grid appears without waiting for
                        // the network; an empty or unparsable cache leaves bestData null, and the
                        // grid is then built only when a response arrives.
                        cachedJson = dataManager.adHelper.getMainJson();
                        bestData = new JSONArray(cachedJson);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (bestData != null) {
                        populateGrid(bestData, "category");
                    }

                    // The URL appends the app version code and the helper's query parameters;
                    // forceReload is false, so the response replaces the grid only if it passes
                    // the cache checks in onSuccess.
                    fetchCategories(homeUrl + "?versionCode=" + AppConfig.versionCode + dataManager.buildQueryParams(getActivity()), false);
                    try {
                        AppConfig.trackEvent("Home page", "Loaded", AppConfig.simCountry, true);
                    } catch (Exception er) {
                        er.printStackTrace();
                    }

                } catch (Exception er) {
                    er.printStackTrace();
                }
                try {
                    AppConfig.trackEvent("Sliding page", "created", AppConfig.simCountry, true);
                } catch (Exception er) {
                    er.printStackTrace();
                }

            } catch (Exception er) {
                er.printStackTrace();
            }
            AdView adView = rootView.findViewById(R.id.adView);
        }

        return rootView;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
        } catch (Exception er) {
            er.printStackTrace();
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the regular-weight font bundled in assets for the adapter; returns null if the asset
     * cannot be read.
     */
    public Typeface loadRegularFont(Context context) {

        try {
            return Typeface.createFromAsset(context.getAssets(),
                    "Roboto-Regular.ttf");
        } catch (Exception er) {
            er.printStackTrace();
        }
        return null;
    }

    /**
     * Loads the black-weight font bundled in assets for the adapter; returns null if the asset
     * cannot be read.
     */
    public Typeface loadBlackFont(Context context) {

        try {
            return Typeface.createFromAsset(context.getAssets(),
                    "Roboto-Black_2.ttf");
        } catch (Exception er) {
            er.printStackTrace();
        }
        return null;
    }

    /**
     * Requests the category array asynchronously through the helper's secondary client; the
     * handler runs after onCreateView has returned, so it reads fields such as adapter and
     * cachedJson as they are at that later time.
     */
    void fetchCategories(String finalUrl, Boolean forceReload) {
        try {
            dataManager.getSecondaryRequester().get(getContext(), finalUrl, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        SharedPreferences prefs = HomeBannerFragment.this.getActivity().getSharedPreferences(HomeBannerFragment.this.getActivity().getPackageName(), Context.MODE_PRIVATE);

                        // The body is decoded with the platform default charset; this same text is
                        // both parsed and cached.
                        String jsonString = new String(responseBody);
                        JSONArray resultArray = new JSONArray(jsonString);
                        try {
                            // Stores one randomly chosen category under randomCategory. For an
                            // empty array nextInt throws, the fallback reads index 0, which also
                            // throws, and the outer catch then skips the rebuild entirely.
                            Random r = new Random();
                            int i = r.nextInt(resultArray.length());
                            String resultString = resultArray.getJSONObject(i).getString("category");
                            prefs.edit().putString("randomCategory", resultString).apply();
                        } catch (Exception e) {
                            prefs.edit().putString("randomCategory", resultArray.getJSONObject(0).getString("category")).apply();
                            e.printStackTrace();
                        }
                        // forceReload always rebuilds and recaches. Otherwise the grid is rebuilt
                        // when there is no cached text, or when the response differs and no
                        // earlier response has done so in this process. Example: cache holds list
                        // A and the first request returns B, so B is shown and cached; a later
                        // fragment in the same process receiving C keeps showing B.
                        if (forceReload) {
                            populateGrid(resultArray, "category");
                            dataManager.adHelper.cacheResponse(jsonString, "main");
                            // cachedJson is re-read from the helper rather than set to jsonString,
                            // so later comparisons use whatever the helper actually stored.
                            cachedJson = dataManager.adHelper.getMainJson();
                           Log.d("json new","loadfailed");
                        } else if (cachedJson == null || cachedJson.isEmpty() || (!jsonString.equals(cachedJson) && !categoryLoaded)) {
                            categoryLoaded = true;
                            populateGrid(resultArray, "category");
                            dataManager.adHelper.cacheResponse(jsonString, "main");
                            cachedJson = dataManager.adHelper.getMainJson();
                        }

                    } catch (Exception er) {
                        er.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    try {
                        if (adapter == null) { // no grid, not even a cached one
                            progressView.setVisibility(View.GONE);
                            createNoInternetDialog(getContext(), recyclerView, adapter).show();
                        }
                    } catch (Exception er) {
                        er.printStackTrace();
                    }
                }

            });
        } catch (Exception er) {
            er.printStackTrace();
        }
    }

    /**
     * Rebuilds the whole grid from an array of objects with category, imgurl and optional
     * deeplinkurl fields. It also rebuilds MainActivity.itemList, hides the overlay, marks data as
     * loaded and syncs favourites; the last two run even when building the grid threw.
     */
    void populateGrid(JSONArray resultArray, String from) {

        try {
            // The host's category-name list is replaced, not appended to, so each rebuild starts
            // from an empty list.
            try {
                ((MainActivity) getActivity()).itemList = new ArrayList<>();
            } catch (Exception er) {
                er.printStackTrace();
            }
            try {
                CardItem currentAdItem;

                ArrayList<CardItem> itemData = new ArrayList<>();
                // i and r advance together, so r equals i and each element maps to one card in
                // order; a card is added even when some fields could not be read, leaving those
                // fields unset.
                for (int i = 0, r = 0; i < resultArray.length(); i++) {
                    CardItem item = new CardItem();
                    try {
                        item.setTitle(resultArray.getJSONObject(r).getString("category"));
                        item.setUrl(resultArray.getJSONObject(r).getString("category"));
                        // Element 0 never enters itemList, nor do blank names or the name premium;
                        // e.g. categories [a, premium, b, " "] add only b.
                        if (i > 0) {
                            try {
                                if (resultArray.getJSONObject(r).getString("category").trim().isEmpty() ||
                                        resultArray.getJSONObject(r).getString("category").trim().equals("premium")) {

                                } else {
                                    ((MainActivity) getActivity()).itemList.add(resultArray.getJSONObject(r).getString("category"));
                                }
                            } catch (Exception er) {
                                er.printStackTrace();

                            }

                        }
                    } catch (Exception er) {
                        er.printStackTrace();
                    }

                    try {
                        // imgurl fills both the image URL and the summary.
                        item.setImageUrl(resultArray.getJSONObject(r).getString("imgurl"));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        item.setSummary(resultArray.getJSONObject(r).getString("imgurl"));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Every card gets the same fixed gradient colours.
                        item.setStartColor("#24C6DC");

                    } catch (Exception er) {
                        er.printStackTrace();

                    }
                    try {
                        item.setEndColor("#514A9D");
                    } catch (Exception er) {
                        er.printStackTrace();

                    }
                    try {
                        // A missing deeplinkurl leaves the author as an empty string rather than
                        // unset.
                        item.setAuthor(resultArray.getJSONObject(r).getString("deeplinkurl"));
                    } catch (Exception e) {
                        item.setAuthor("");

                    }

                    try {
                        r++;
                        itemData.add(item);
                    } catch (Exception er) {
                        er.printStackTrace();
                    }
                }
                try {
                    // Tablets (deviceType "t") and lists longer than 15 items get the mixed grid
                    // where every third position spans both columns; shorter phone lists use one
                    // card per row. E.g. 16 items on a phone use the mixed grid, 15 use a single
                    // column.
                    if (AppConfig.deviceType != null && AppConfig.deviceType.equals("t")) {
                        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
                        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                int spanCount = 0;
                                try {
                                    switch (position % 3) {

                                        case 0:
                                            spanCount = 2;
                                            break;
                                        default:
                                            spanCount = 1;
                                    }

                                } catch (Exception er) {
                                    er.printStackTrace();
                                    spanCount = 1;
                                }
                                return spanCount;
                            }
                        });
                        recyclerView.setLayoutManager(mLayoutManager);

                    } else {
                        GridLayoutManager mLayoutManager = null;
                        if (itemData.size() > 15) {
                            mLayoutManager = new GridLayoutManager(getActivity(), 2);
                            mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int position) {
                                    int spanCount = 0;
                                    try {
                                        switch (position % 3) {

                                            case 0:
                                                spanCount = 2;
                                                break;
                                            default:
                                                spanCount = 1;
                                        }

                                    } catch (Exception er) {
                                        er.printStackTrace();
                                        spanCount = 1;
                                    }
                                    return spanCount;
                                }
                            });

                        } else {
                            mLayoutManager = new GridLayoutManager(getActivity(), 1);
                        }

                        recyclerView.setLayoutManager(mLayoutManager);
                    }

                    // Spacing and card height are fractions of the screen width: at 1080 px,
                    // spacing is 43 px each way (1080 × 0.04 = 43.2, truncated) and height is 540
                    // px. If the width lookup failed, all three are 0.
                    int itemSpacingHorizontal = (int) (screenWidth * 0.04f);
                    int itemSpacingVertical = (int) (screenWidth * 0.04f);
                    int itemHeight = (int) (screenWidth * 0.50);
                    ArrayList<CardItem> combinedItemData = new ArrayList<CardItem>();
                    // Reserved positions get an ad placeholder, the rest take the next category card
                    for (int i = 0, r = 0; i < itemData.size() + adCount; i++) {
                        currentAdItem = new CardItem();
                        // Card order is kept because r advances only on non-ad positions; with
                        // adCount 1, adPositions [2] and three cards the result is card, card, ad,
                        // card.
                        if (adPositions.contains(i)) {
                            try {
                                currentAdItem = new CardItem();
                                currentAdItem.setTitle("ad");
                                currentAdItem.setStartColor("#606c88");
                                currentAdItem.setEndColor("#3f4c6b");
                                currentAdItem.setAuthor("facebook");
                                currentAdItem.setUrl("ad");
                                combinedItemData.add(currentAdItem);
                            } catch (Exception er) {
                                er.printStackTrace();
                            }
                        } else {
                            currentAdItem = itemData.get(r);
                            r++;
                            combinedItemData.add(currentAdItem);
                        }
                    }
                    // A new adapter is built on every call with the current sizes, ad positions,
                    // fonts, connectivity and memory class.
                    adapter = new BannerAdapter(combinedItemData, itemHeight, screenWidth, itemSpacingHorizontal,
                            itemSpacingVertical, adPositions,
                            loadRegularFont(getContext()), loadBlackFont(getContext()), networkAvailable, memoryClass,
                            getResources(), getActivity().getPackageName(), getActivity(), null, progressView, true, recyclerView);
                    Context context=getContext();
                    // Attaches the adapter only when online; offline, the retry dialog holds it
                    // until a retry finds a connection.
                    setAdapterOrShowDialog(context,recyclerView,adapter);
                    // Scrolling the content down hides the voice button and scrolling back up
                    // shows it; a zero dy leaves it as it is.
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            try {
                                if (dy > 0) {
                                    try {
                                       voiceFab.hide();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else if (dy < 0) {
                                    try {
                                        voiceFab.show();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            } catch (Exception er) {
                                er.printStackTrace();
                            }

                        }
                    });


                    progressView.setVisibility(View.GONE);

                    // These apps also append their bundled search keywords to the category list
                    try {

                        // For the three listed package names, the bundled comma-separated keyword
                        // string is appended to itemList. The two lists are sorted separately
                        // before joining, so the result is sorted categories followed by sorted
                        // keywords, not one merged order.
                        if (getActivity().getPackageName().equals("com.ixnonor.hairstyles")
                                || getActivity().getPackageName().equals("com.ixnonor.crafts")
                                || getActivity().getPackageName().equals("com.ixnonor.beautyvideos")) {
                            int stringId = 0;

                            if (getActivity().getPackageName().equals("com.ixnonor.hairstyles"))
                                stringId = R.string.keywords_hairstyles;
                            else if (getActivity().getPackageName().contains("com.ixnonor.crafts"))
                                stringId = R.string.keywords_crafts;
                            else if (getActivity().getPackageName().contains("com.ixnonor.beautyvideos"))
                                stringId = R.string.keywords_beauty;

                            if (stringId != 0) {
                                String keywords = getString(stringId);
                                List<String> items = Arrays.asList(keywords.split(","));
                                ArrayList<String> list = new ArrayList<>(items);
                                Collections.sort(((MainActivity) getActivity()).itemList);
                                Collections.sort(list);
                                ((MainActivity) getActivity()).itemList.addAll(list);

                            }
                        }
                    } catch (Exception er) {
                        er.printStackTrace();
                    }

                } catch (Exception er) {
                    er.printStackTrace();
                }

            } catch (Exception er) {
                er.printStackTrace();
            }

        } catch (Exception er) {
            er.printStackTrace();
        }
      // Set outside the try blocks so onResume treats data as loaded even if building the grid
      // threw.
      dataLoaded=true;
        try {
            // Merges favourites saved in preferences into the helper: saved entries the helper
            // list already contains are dropped, walking backwards so removals do not shift
            // indices still to be visited, and each remaining one is added under its upper-cased
            // title unless that key is already a favourite.
            ArrayList<CardItem> allData = dataManager.adHelper.getFavourites();
            ArrayList<CardItem> savedData = loadFavourites();
            if (savedData != null && savedData.size() > 0) {
                try {
                    for (int i = savedData.size() - 1; i >= 0; i--) {
                        // If the helper returns null, contains throws on the first pass, nothing
                        // is removed, and the add loop still runs over the whole saved list.
                        if (allData.contains(savedData.get(i))) {
                            savedData.remove(i);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    for (CardItem card : savedData) {
                        if (!dataManager.adHelper.isFavourite(card.getTitle().toUpperCase())) {
                            dataManager.adHelper.addFavourite(card.getTitle().toUpperCase(), card);
                        }
                    }
                } catch (Exception er) {
                    er.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String result = "null value ";
            if (dataManager.adHelper.getFavourites() != null)
                result = "top " + dataManager.adHelper.getFavourites();

            Log.d("thelistis", result);
            // The helper's merged list is written back so the next loadFavourites sees it; a null
            // list is stored as the JSON text null.
            saveFavourites(dataManager.adHelper.getFavourites());
            Log.d("thelistis", "bottom ");
        }catch (Exception er){
            er.printStackTrace();
        }


    }

    /**
     * Serialises the list with Gson under the same "favslist" key loadFavourites reads, writing
     * asynchronously through SharedPreferences.apply.
     */
    public void saveFavourites(ArrayList<CardItem> favouritesList) {
        try {
            SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = prefs.edit();
            Gson gson = new Gson();

            String json = gson.toJson(favouritesList);


            editor.putString("favslist", json);
            editor.apply();
        } catch (Exception er) {
            er.printStackTrace();
        }


    }

/**
 * Reports whether the active network is connected; if the check itself throws it returns true, so
 * an error in the check does not hold back the grid.
 */
public  boolean isNetworkAvailable(Context context) {
        try{
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }catch (Exception er){
            er.printStackTrace();
        }
        return true;
    }
 /**
  * Builds a dialog that back or outside taps cannot dismiss. Retry checks the network again and
  * attaches the given adapter, or shows a fresh dialog if still offline; Cancel finishes the
  * activity the context belongs to. Returns null if building fails, and the callers' show() calls
  * then throw inside their own catch blocks.
  */
 private AlertDialog createNoInternetDialog(final Context context, final RecyclerView recyclerView,final BannerAdapter adapter) {
        AlertDialog dialog;
        try {
            dialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (isNetworkAvailable(context)) {
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    createNoInternetDialog(context,recyclerView,adapter).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Expects the context to be an Activity; otherwise the cast throws and
                            // is only logged, so the dialog closes while the activity stays open.
                            try{
                                ((Activity)context).finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .create();
        } catch (Exception e2) {
            e2.printStackTrace();
            dialog = null;
        }
        return dialog;
    }
    /**
     * Used by populateGrid: attaches the adapter when connected, otherwise leaves it with the
     * retry dialog.
     */
    public void setAdapterOrShowDialog(Context context,RecyclerView recyclerView, BannerAdapter adapter) {
        try {
            if (isNetworkAvailable(context)) {
                recyclerView.setAdapter(adapter);
            } else {
                createNoInternetDialog(context,recyclerView,adapter).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
