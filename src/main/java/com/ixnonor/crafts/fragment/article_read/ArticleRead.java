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

import q8.i_2;
import vegan.meal.planner.plants.R;

public class ArticleRead extends Fragment {
    View rootView;
    SharedPreferences prefs;
    private RecyclerView articleList;
    int screenWidth = 0;

    private AlertDialog createRetryDialog(final Context context, final RecyclerView recyclerView, final ArticleSectionAdapter adapter1) {
        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(T(R.string.no_connection))
                    .setMessage(T(R.string.no_internet))
                    .setPositiveButton(T(R.string.retry), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (isNetworkAvailable(context)) {
                                    recyclerView.setAdapter(adapter1);
                                } else {
                                    createRetryDialog(context, recyclerView, adapter1).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(T(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                                try {
                                    (((MainActivity) j())).navController.m(R.id.newTrackHomeFragment, null);
                                    (((BottomNavigationView) ((MainActivity) j()).findViewById(R.id.nav_view_keto))).setSelectedItemId(R.id.newTrackHomeFragment);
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


            AppConfig contentApi = ((MainActivity) j()).appHelper;
            String url1 = s().getString(R.string.app_article_url);
            url1 += contentApi.buildUrlQuery(j());
            if (s().getPackageName().equals("com.ixnonor.ketorecipes")) {
                if (prefs.getString("languageset", "en").equals("ar")) {
                    url1 = url1 + "&appname=com.ixnonor.ketorecipes_ar";
                } else if (prefs.getString("languageset", "en").equals("ru")) {
                    url1 = url1 + "&appname=com.ixnonor.ketorecipes_ru";
                } else if (prefs.getString("languageset", "en").equals("fr")) {
                    url1 = url1 + "&appname=com.ixnonor.ketorecipes_fr";
                } else if (prefs.getString("languageset", "en").equals("es")) {
                    url1 = url1 + "&appname=com.ixnonor.ketorecipes_es";
                } else if (prefs.getString("languageset", "en").equals("pl")) {
                    url1 = url1 + "&appname=com.ixnonor.ketorecipes_pl";
                }
            }

            try {
                String packageName = j().getPackageName();
                if (packageName.equals("com.ixnonor.kidscrafts")) { //kidscraft
                    url1 += "&appname=com.ixnonor.crafts";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                url1 = url1 + "&rstream&page=1&num=60";
            } catch (Exception e) {
                e.printStackTrace();
            }
            String jsonval = prefs.getString("jsonval", "");
            if (jsonval == null || jsonval.trim().equals("")) {
                try {
                    final Snackbar snackbar;
                    ConnectivityManager conMgr = (ConnectivityManager) s().getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (conMgr.getNetworkInfo(0) != null) {
                        if (conMgr.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED || conMgr.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {
                            snackbar = Snackbar.a0(rootView, N().getString(R.string.downloading_content), Snackbar.LENGTH_INDEFINITE);
                        } else {
                            snackbar = Snackbar.a0(rootView, N().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
                        }
                    } else if (conMgr.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {
                        snackbar = Snackbar.a0(rootView, N().getString(R.string.downloading_content), Snackbar.LENGTH_INDEFINITE);
                    } else {
                        snackbar = Snackbar.a0(rootView, N().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
                    }
                    snackbar.Q();
                    // Download the article list as JSON and cache it
                    ((n9.b_2) k9.h_2.k(s()).g(url1)).d().c(new a9.e_2<i_2>() {
                        @Override
                        public void a(Exception e, i_2 result) {
                            if (result != null) {
                                prefs.edit().putInt("jsonvalLength", result.size()).apply();
                                prefs.edit().putString("jsonval", "" + result).apply();
                                parseArticles("" + result);
                                if (snackbar.H())
                                    snackbar.v();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Refresh the cached list; the stored copy is replaced once a day
                ((n9.b_2) k9.h_2.k(s()).g(url1)).d().c(new a9.e_2<i_2>() {
                    @Override
                    public void a(Exception e, i_2 result) {
                        if (result != null) {
                            try {
                                Date date = Calendar.getInstance().getTime();
                                String seed = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(date);
                                if (!s().getSharedPreferences(j().getPackageName(), Context.MODE_PRIVATE).getString("articleSeed", "").equals(seed)) {
                                    s().getSharedPreferences(j().getPackageName(), Context.MODE_PRIVATE).edit().putString("articleSeed", seed).apply();
                                    prefs.edit().putString("jsonval", "" + result).apply();
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                            if (prefs.getInt("jsonvalLength", 0) != result.size())
                                parseArticles("" + result);
                            prefs.edit().putInt("jsonvalLength", result.size()).apply();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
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
            prefs = (s().getSharedPreferences(j().getPackageName(), Context.MODE_PRIVATE));
            DisplayMetrics displaymetrics = new DisplayMetrics();
            j().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            screenWidth = displaymetrics.widthPixels;
            String jsonval = prefs.getString("jsonval", "");
            if (jsonval != null && !jsonval.trim().equals("")) {
                parseArticles(jsonval);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadArticles();
    }


    public void parseArticles(String jsonval) {
        try {
            ArrayList<ArticleItem> articleItems = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(jsonval);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject articleDetail = jsonArray.getJSONObject(i);
                String author = "";
                int d = 0;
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
                        d = articleDetail.getInt("id");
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
                articleItems.add(i, new ArticleItem(author, title, d, url, articletxt));
            }
            showArticles(articleItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showArticles(ArrayList<ArticleItem> articleItems) {
        try {
            articleList = rootView.findViewById(R.id.articleRecyclerView);
            articleList.setItemViewCacheSize(20);
            articleList.setDrawingCacheEnabled(true);
            articleList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            LinearLayoutManager articleLayoutmanager = new LinearLayoutManager(j());
            articleList.setLayoutManager(articleLayoutmanager);
            ArticleSectionAdapter adapter = new ArticleSectionAdapter(j(), articleItems, screenWidth);
            checkNetworkAndLoad(s(), articleList, adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void s0(Bundle savedInstanceState) {
        super.s0(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_article_read, container, false);
        return rootView;
    }
}
