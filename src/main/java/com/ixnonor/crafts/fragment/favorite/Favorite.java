/*
 * Lists the saved CardItem favourites in a RecyclerView, or shows an empty-state layout when there
 * are none. onViewCreated finds both views, gets an AppConfig (from a MainActivity host, or newly
 * built) and reads the favourites through its adHelper. A non-empty list goes to showFavourites,
 * which picks a layout manager and builds an AppSettings adapter. The adapter is attached only
 * after a connectivity check. When offline, a dialog that cannot be cancelled offers retry, which
 * repeats the check, or cancel, which finishes the host activity.
 */
package com.ixnonor.crafts.fragment.favorite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.AppConfig;
import settings.AppSettings;
import app.video.CardItem;

import com.ixnonor.crafts.activity.MainActivity;

import java.util.ArrayList;

import vegan.meal.planner.plants.R;

public class Favorite extends Fragment {

    private RecyclerView recyclerView;
    private ConstraintLayout emptyLayout;
    private View rootView;
    AppConfig appHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_favorite, container, false);
        return rootView;
    }

    /**
     * Takes the recycler view and adapter so that retry can attach the same adapter later without
     * rebuilding it. Returns null if building the dialog throws.
     */
    private AlertDialog createNoInternetDialog(Context context, RecyclerView recyclerView, AppSettings adapter) {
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
                                if (isNetworkAvailable(context)) {
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    (createNoInternetDialog(context, recyclerView, adapter)).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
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

    /**
     * Reports offline only for a missing or disconnected active network. An exception during the
     * lookup keeps the default true.
     */
    public boolean isNetworkAvailable(Context context) {
        boolean connected = true;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            connected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connected;
    }

    public void checkConnectionAndSetAdapter(Context context, RecyclerView recyclerView, AppSettings adapter) {
        try {
            if (isNetworkAvailable(context)) {
                recyclerView.setAdapter(adapter);
            } else {
                (createNoInternetDialog(context, recyclerView, adapter)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showFavourites(ArrayList<CardItem> favourites) {
        // Keeps up to 20 off-screen item views ready for reuse; this is set before the layout
        // manager and adapter.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        // Zero or one favourite gets a single-column list, and two or more get a two-column grid.
        // For example, 3 items fill one full row and half of a second.
        if (favourites.size() <= 1) {
            recyclerView.setLayoutManager(manager);
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        }
        AppSettings adapter = new AppSettings(getContext(), favourites);
        // The adapter is always built, but it is attached only when online. Offline, the list
        // stays blank behind the dialog until retry succeeds.
        checkConnectionAndSetAdapter(getContext(), recyclerView, adapter);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyLayout = view.findViewById(R.id.noDataLayout);
        recyclerView = view.findViewById(R.id.favoriteRecyclerView);
        try{
            // Uses the host's AppConfig when the host is a MainActivity that has one. A failed
            // cast or a null field leads to a fresh AppConfig.
            appHelper = ((MainActivity)getActivity()).appHelper;
            if(appHelper == null){
                appHelper = new AppConfig(getActivity(),null,null);
            }
        }catch (Exception e){
            appHelper = new AppConfig(getActivity(),null,null);
        }
        try {
            ArrayList<CardItem> favoriteArrayList = appHelper.adHelper.getFavourites();
            if(favoriteArrayList != null){
                favoriteArrayList.size();
            }
            // A null or empty list hides the recycler and shows the empty layout. Only a non-empty
            // list reaches showFavourites, so its single-column branch is taken for exactly one
            // item.
            if(favoriteArrayList != null && favoriteArrayList.size()>0){
                recyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                showFavourites(favoriteArrayList);

            }else{
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception mE) {
            // Any failure while reading or showing favourites is only logged, and visibility stays
            // as the layout or the last change left it.
            Log.d("thearticleadapter", "from error " + mE.getMessage());
            mE.printStackTrace();
        }
    }

}
