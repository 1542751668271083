/*
 * Shows a list of CardItem tiles in a RecyclerView, either as a horizontal carousel or as a
 * two-column vertical grid, chosen by the "sliding" argument. onCreateView does its loading only
 * while no root view is cached, and picks one of three sources: a JSON array held in a passed
 * tile's category, a JSON response fetched from a URL built from the "code" argument, or a JSON
 * string resource whose entries are shuffled by day of month. Each of these sources passes its
 * cards to setupAdapter, which sizes cards from the screen metrics saved in onCreateView, merges
 * placeholder cards at adPositions, binds a SlidingAdapter, hides the progress view and sets
 * loaded. On the resource path it also opens the tile whose url matches the host activity's
 * pending link.
 */
package app.sliding;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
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

import com.ixnonor.crafts.activity.MainActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import app.catalog.AppConfig;
import app.video.CardItem;
import app.video.SlidingAdapter;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.AsyncHttpResponseHandler;

import vegan.meal.planner.plants.R;

/**
 * This can be used to load horizontal tiles from config or pass list of card item for item tile
 * If slidingMode is false, then it will show as grid view
 */
public class TileListFragment extends Fragment {
    RecyclerView recyclerView;
    View rootView;
    /**
     * Count of extra slots the merge loop in setupAdapter walks beyond the list size; onCreateView
     * resets it to 0, so the shown flow adds no extra slots.
     */
    int adOffset = 3; //if need advertisement integrate.change this value
    /**
     * Indexes in the merged list that become placeholder cards; onCreateView replaces this with an
     * empty list before any load starts.
     */
    ArrayList<Integer> adPositions = new ArrayList<>();
    SlidingAdapter adapter = null;
    /**
     * Full display size in pixels, read in onCreateView and used by setupAdapter to size cards;
     * both stay 0 if reading the metrics fails.
     */
    int screenHeight;
    int screenWidth;
    /**
     * Source of the requester used by fetchTiles; taken from the host activity, or created when
     * that is missing.
     */
    AppConfig client;
    boolean networkAvailable;
    /**
     * Per-app heap limit in megabytes from ActivityManager, handed to the adapter unchanged.
     */
    int memoryClass;
    private View progressView;
    public static int sharedCounter = 1;
    /**
     * Image URL of the first fetched tile, set only by fetchTiles.
     */
    String firstImageUrl;
    /**
     * Tile matching the activity's pending link and its index in the resource list, found during
     * the home load and reset to null and -1 once it has been opened.
     */
    CardItem pendingTile=null;int pendingIndex=-1;

    // Lifecycle callback: always hides the progress view.
    @Override
    public void onPause() {
        // progressView is only assigned in onCreateView, so a null view here ends in the catch and
        // is ignored.
        try {
            progressView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }
    /**
     * Load Roboto-Black font from asset folder
     */
    public Typeface loadBoldTypeface(Context c) {
        // Stays null when the asset can't be read, and the adapter then receives null for the bold
        // face.
        Typeface type = null;
        try {
            type = Typeface.createFromAsset(c.getAssets(), "Roboto-Black_2.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    // Lifecycle callback: hides the progress view once the tiles have been set up.
    @Override
    public void onResume() {
        try {
            // loaded is set at the end of setupAdapter; before that a fetch may still be running,
            // so the progress view is left as it is.
            if (loaded)
                progressView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    /**
     * Pass raw tiles directly. this will set data and build view
     *
     * @param tile card item whose category holds the raw tiles.
     */
    void loadFromTile(CardItem tile) {
        try {
            // Each element of the JSON array stored in the tile's category becomes one card, and
            // the first element is the header card.
            ArrayList<CardItem> tileList = new ArrayList<>();
            JSONArray tiles = new JSONArray(tile.getCategory());
            for (int i = 0; i < tiles.length(); i++) {

                CardItem item = new CardItem();
                try {
                    // Example: for [{"time":"20 min","img":"a"},{"step":"Chop","img":"b"}] the
                    // first card's author is "Time 20 min" and the second's is "Chop"; a missing
                    // key only leaves that field unset.
                    item.setAuthor(i == 0 ? "Time " + tiles.getJSONObject(i).getString("time") : tiles.getJSONObject(i).getString("step"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {


                    if (i == 0)
                        tiles.getJSONObject(i).getString("img");
                    // The same "img" value serves as both image URL and summary.
                    item.setImageUrl(tiles.getJSONObject(i).getString("img"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    item.setSummary(tiles.getJSONObject(i).getString("img"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Every card from this source gets the same start and end color pair.
                    item.setStartColor("#24C6DC");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    item.setEndColor("#514A9D");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Only the first card carries the category name from the "name" argument; the
                    // rest get an empty title.
                    if (i == 0)
                        item.setTitle(categoryName);
                    else
                        item.setTitle("");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    item.setUrl("");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    tileList.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Type "category" skips the resource parsing in setupAdapter, so this list is bound as
            // passed, without shuffling.
            setupAdapter(tileList, "category");//set gridview item but it showing like list view
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Runs asynchronously: the handler's callbacks build the cards and call setupAdapter, so the
     * progress view shown by onCreateView stays up until one of them runs.
     */
    void fetchTiles(String url) {//Loads the tiles of a category page from the given url


        try {
            client.getSecondaryRequester().get(getContext(), url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    try {
                        // The response body must be a JSON object with a "tiles" array; if parsing
                        // fails the outer catch ends the callback without calling setupAdapter.
                        String json = new String(bytes);
                        JSONArray tiles = new JSONObject(json).getJSONArray("tiles");


                        ArrayList<CardItem> tileList = new ArrayList<>();
                        for (int i = 0; i < tiles.length(); i++) {
                            CardItem item = new CardItem();
                            try {
                                // Cards are built with the same field rules as in loadFromTile.
                                item.setAuthor(i == 0 ? "Time " + tiles.getJSONObject(i).getString("time") : tiles.getJSONObject(i).getString("step"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {


                                if (i == 0)
                                    firstImageUrl=tiles.getJSONObject(i).getString("img");
                                item.setImageUrl(tiles.getJSONObject(i).getString("img"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                item.setSummary(tiles.getJSONObject(i).getString("img"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                item.setStartColor("#24C6DC");


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                item.setEndColor("#514A9D");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (i == 0)
                                    item.setTitle(categoryName);
                                else
                                    item.setTitle("");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                item.setUrl("");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                tileList.add(item);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                        // This runs inside the callback, after onCreateView has already returned
                        // rootView.
                        setupAdapter(tileList, "category");//set gridview item but it showing like list view

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
                    try {
                        // On an HTTP or network failure the progress view is hidden and no adapter
                        // is set, so the list stays empty and loaded stays false.
                        progressView.setVisibility(View.GONE);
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
     * Load roboto-regular.ttf from asset folder
     */
    public Typeface loadRegularTypeface(Context c) {
        Typeface type = null;
        try {
            type = Typeface.createFromAsset(c.getAssets(), "Roboto-Regular.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }
    /**
     * Set once setupAdapter finishes, and read by onResume.
     */
    boolean loaded=false;
    /**
     * Set main adapter. this will used on load all views
     *
     * @param list list of CardItem for display items.
     * @param type category or home.
     */
    void setupAdapter(ArrayList<CardItem> list, String type) {

        try {


            // Only the "home" type ignores the passed list (null from onCreateView) and rebuilds
            // it from the bannerId string resource, which must be a JSON object with a "tiles"
            // array.
            if (type != null && !type.isEmpty() &&type.equals("home")) {//tiles from the bannerId resource
                String json = null;
                json = getString(R.string.bannerId);
                JSONArray tiles = new JSONObject(json).getJSONArray("tiles");

                list = new ArrayList<>();
               for (int i = 0; i < tiles.length(); i++) {
                    CardItem item = new CardItem();
                    try {
                        // Each entry supplies name, thumb, time, url and a nested tiles array; a
                        // missing key only leaves that field unset.
                        item.setTitle(tiles.getJSONObject(i).getString("name"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        item.setImageUrl((tiles.getJSONObject(i).getString("thumb")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        item.setSummary(tiles.getJSONObject(i).getString("thumb"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        item.setStartColor("#24C6DC");


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        item.setEndColor("#514A9D");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        item.setAuthor(tiles.getJSONObject(i).getString("time"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        item.setUrl(tiles.getJSONObject(i).getString("url"));
                        // The entry's url is compared with the activity's pendingLink; the index
                        // is taken before shuffling, but pendingTile below keeps a reference to
                        // the item, so its later position doesn't matter.
                        if(((MainActivity) getActivity()).pendingLink!=null && !((MainActivity) getActivity()).pendingLink.isEmpty() && ((MainActivity) getActivity()).pendingLink.equals(item.getUrl()))
                            pendingIndex=i;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // The nested array is stored as a string, the form loadFromTile parses
                        // from a tile's category.
                        item.setCategory(tiles.getJSONObject(i).getJSONArray("tiles").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        list.add(item);
                        if(pendingIndex!=-1&&pendingIndex==i)
                            pendingTile=item;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Seeding with the day of month gives the same order for every load on that day;
                // on the 14th, Random(14) always yields one fixed permutation. If reading the
                // calendar fails the seed stays 0.
                int seed=0;
                try {
                     seed = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Collections.shuffle(list, new Random(seed));
            }


            int itemHeight = 0;
            int itemWidth = 0;
            int padding = 0;
            int margin = 0;
            // Replaces the layout manager set in onCreateView. Example on a 1080x1920 screen:
            // height 1344, width 864, margin and padding 43 each.
            if (slidingMode) {
                LinearLayoutManager layoutManager
                        = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(layoutManager);
                itemHeight = (int) (0.70f * screenHeight);
                itemWidth = (int) (0.80f * screenWidth);
                margin = (int) (0.04f * screenWidth);
                padding = (int) (0.04f * screenWidth);
                try {
                    // Device type "t" narrows carousel cards to 70% width, 756 px on a 1080-wide
                    // screen.
                    if (AppConfig.deviceType != null && AppConfig.deviceType.equals("t")) {
                        itemWidth = (int) (0.7f * screenWidth);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Two fixed columns scrolling vertically. On 1080x1920: height 768, width 491
                // (0.455*1080 = 491.4, truncated), margin 16, padding 10.
                GridLayoutManager layoutManager
                        = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                itemHeight = (int) (0.4f * screenHeight);
                itemWidth = (int) (0.455f * screenWidth);
                margin = (int) (0.015f * screenWidth);
                padding = (int) (0.01f * screenWidth);
                try {
                    if (AppConfig.deviceType != null && AppConfig.deviceType.equals("t")) {
                        // For type "t" grid cards get taller: 0.44*1920 = 844 px.
                        itemHeight = (int) (0.44f * screenHeight);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Walks list.size() + adOffset slots; slots listed in adPositions get a placeholder
            // card, the others take the next list item in order. Example: 4 tiles, adOffset 1,
            // positions {2} give tile0, tile1, placeholder, tile2, tile3. With the values set in
            // onCreateView the list is copied unchanged.
            ArrayList<CardItem> tilesWithAds = new ArrayList<>();
            int tileIndex = 0;
            for (int i = 0; i < list.size() + adOffset; i++) {
                CardItem item = new CardItem();
                if (adPositions.contains(i)) {
                    try {
                        // Placeholder cards are marked by the title and url "ad" and get their own
                        // color pair.
                        item.setTitle("ad");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        item.setStartColor("#606c88");


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        item.setEndColor("#3f4c6b");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        item.setAuthor("facebook");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        item.setUrl("ad");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    item = list.get(tileIndex);
                    tileIndex++;
                }
                try {
                    tilesWithAds.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Sizes, placeholder positions, typefaces, network and memory values, progressView and
            // recyclerView are handed over at construction; a new adapter is built on every call.
            adapter = new SlidingAdapter(tilesWithAds, itemHeight, itemWidth, margin, padding, adPositions, loadRegularTypeface(getContext()), loadBoldTypeface(getContext()), networkAvailable, memoryClass, getResources(), getActivity().getPackageName(), getActivity(), null, progressView, slidingMode, recyclerView);
            recyclerView.setAdapter(adapter);
            // Hides the progress view shown in onCreateView or left up during a fetch.
            progressView.setVisibility(View.GONE);

            try {
                // The pending tile is opened only after the adapter is set; the link is then
                // cleared to "" and the index and tile reset, so it opens once.
                if (type != null && !type.isEmpty() &&type.equals("home")) {
                    if (((MainActivity) getActivity()).pendingLink!=null && !((MainActivity) getActivity()).pendingLink.isEmpty()&& pendingIndex!=-1) {

                        ((MainActivity) getActivity()).onVideoSelected(pendingTile.getUrl(), pendingTile.getTitle(), pendingTile);
                        pendingIndex=-1;pendingTile=null;
                        ((MainActivity) getActivity()).pendingLink="";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached even when an exception skipped the steps above, so onResume will hide the
        // progress view.
        loaded=true;
    }

    /**
     * Hides the next, turn-off, share and settings items whatever pageType holds; findItem returns
     * null for an id not in this menu, and the exception that follows is caught, leaving later
     * items unchanged.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            menu.findItem(R.id.action_next).setVisible(false);
            menu.findItem(R.id.turn_off).setVisible(false);
            if (pageType.equals("category")) {
                menu.findItem(R.id.share_menu).setVisible(false);
                menu.findItem(R.id.settings_menu).setVisible(false);
            } else {
                menu.findItem(R.id.share_menu).setVisible(false);
                menu.findItem(R.id.settings_menu).setVisible(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Builds and loads everything only while rootView is null; later calls return the cached view
     * without reloading.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        try {
            // Needed for onCreateOptionsMenu to be called for this fragment.
            setHasOptionsMenu(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.sliding_fragemnt_adapter, container, false);
            try {
                LinearLayout slidingLinear = rootView.findViewById(R.id.slidingLinear);

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {

                // Uses the host activity's shared AppConfig; if it is null or the host isn't a
                // MainActivity, a new AppConfig is made instead.
                client = ((MainActivity) getActivity()).appHelper;

                if (client == null) {
                    client = new AppConfig(getActivity(), null, null);
                }
            } catch (Exception e) {
                client = new AppConfig(getActivity(), null, null);
            }
            try {
                progressView = rootView.findViewById(R.id.progressView);
                progressView.setVisibility(View.GONE);
                // The empty listener makes the view clickable, so while it is visible it takes
                // taps instead of passing them to the list beneath.
                progressView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                recyclerView = rootView.findViewById(R.id.recyclerView);
                LinearLayoutManager layoutManager
                        = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                // Temporary layout manager; setupAdapter sets the final one according to
                // slidingMode.
                recyclerView.setLayoutManager(layoutManager);

                try {
                    slidingMode = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Only the exact string "true" selects the carousel; any other value, or no
                    // arguments, keeps the grid.
                    String value = getArguments().getString("sliding");
                    if (value != null && value.equals("true")) {
                        slidingMode = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {

                try {
                    String value = getArguments().getString("code");

                    if (value != null && !value.isEmpty()) {
                        // Example: code "abc" gives homeurl + "?lurl=abc", and the later call
                        // appends "&versionCode=" and the version code. pageType becomes
                        // "category" only here.
                        pageUrl = (getString(R.string.homeurl) + "?lurl=" + value);
                        pageType = "category";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                try {
                    // A passed tile takes priority over the code argument when its category is
                    // non-empty.
                    initialTile = (CardItem) getArguments().getSerializable("effectObject");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                try {
                    // Becomes the title of the first card built by loadFromTile or fetchTiles.
                    categoryName = getArguments().getString("name");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                try {
                    // Resetting the placeholder settings here means setupAdapter inserts no extra
                    // cards.
                    networkAvailable = AppConfig.isNetworkAvailable(getActivity(), true);
                    adOffset = 0;
                    adPositions = new ArrayList<>();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                DisplayMetrics metrics = new DisplayMetrics();
                // getRealMetrics, available from API 17, reports the whole display including
                // system bars; older versions fall back to getMetrics, which can report a smaller
                // area.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                    getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

                } else {
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                }
                screenHeight = metrics.heightPixels;
                screenWidth = metrics.widthPixels;

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                ActivityManager activityManager =
                        (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                 memoryClass = activityManager.getMemoryClass();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                try {

                    // Shown before loading; setupAdapter or the fetch failure callback hides it.
                    progressView.setVisibility(View.VISIBLE);
                    // Source order: a passed tile with a non-empty category, then the page URL,
                    // then the resource tiles.
                    if(initialTile!=null&&initialTile.getCategory()!=null&&!initialTile.getCategory().isEmpty()){
                        loadFromTile(initialTile);//Set Data From parameter. Actually this is helping to show card item as this will show fragment as list
                    }
                    else if (pageUrl != null && !pageUrl.isEmpty()) {

                        fetchTiles(pageUrl+"&versionCode="+AppConfig.versionCode);//Load Data from online. Passed URL as parameter
                    } else {
                        // A null list is accepted here because the home type builds its own list.
                        setupAdapter(null, "home");//Load tiles from config
                    }
                    try {
                        AppConfig.trackEvent("Category page", "Category loaded", AppConfig.simCountry, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Logged only on the first view creation, since it sits inside the rootView check.
                AppConfig.trackEvent("Sliding page", "created", AppConfig.simCountry, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return rootView;
    }
    /**
     * Defaults used when the matching arguments are absent: empty name and URL, home page type,
     * grid layout and no passed tile.
     */
    String categoryName="";
    String pageUrl="";
    String pageType = "home";
    boolean slidingMode = false;
    CardItem initialTile = null;
}
