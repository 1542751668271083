/*
 * Shows a searchable list of the host activity's items, filtered as the user types. The view is
 * inflated and wired only on the first onCreateView call, and later calls return the same root
 * view. On setup and on every text change, filterItems rebuilds filteredItems by case-insensitive
 * substring match against MainActivity.itemList. The text watcher then hands the new list to the
 * adapter, refreshes it, and shows the no-results view only when nothing matched.
 */
package com.ixnonor.crafts.fragment;

import app.catalog.AppConfig;
import app.video.SearchResultsAdapter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;

import vegan.meal.planner.plants.R;

public class SearchFragment extends Fragment {
    /**
     * filterItems replaces this with a fresh list on each run, so any earlier reference goes
     * stale.
     */
    public ArrayList<String> filteredItems;
    AppConfig catalog;
    RecyclerView resultsList;
    EditText searchBox;
    SearchResultsAdapter resultsAdapter;
    TextView noResultsView;
    View rootView;

    public SearchFragment() {
        filteredItems = new ArrayList<>();
    }

    /**
     * Lowercases both the term and each item before calling contains, so "fu" matches "Tofu Bowl".
     * An empty term matches every item. If the host is missing or not a MainActivity, the
     * exception is printed and filteredItems stays the new, possibly partial, list.
     */
    private void filterItems(String text) {
        try {
            String lowerSearchTerm = text.toLowerCase();
            filteredItems = new ArrayList<>();
            Iterator<String> it = ((MainActivity) getActivity()).itemList.iterator();
            while (it.hasNext()) {
                String item = it.next();
                if (item.toLowerCase().contains(lowerSearchTerm)) {
                    filteredItems.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused on later calls
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.search_fragment, container, false);

            try {
                // Falls back to a new AppConfig when the host's field is null or the cast throws.
                catalog = ((MainActivity) getActivity()).appHelper;
                if (catalog == null) {
                    catalog = new AppConfig(getActivity(), null, null);
                }
            } 
            catch (Exception e) {
                catalog = new AppConfig(getActivity(), null, null);
            }

            resultsList = rootView.findViewById(R.id.recyclerView);

            searchBox = rootView.findViewById(R.id.search_box);
            noResultsView = rootView.findViewById(R.id.noresults);

            // A span count of 1 lays the grid out as a single column.
            GridLayoutManager categoryLayoutManager = new GridLayoutManager(getActivity(), 1);
            resultsList.setLayoutManager(categoryLayoutManager);

            try {
                // Filtering with the empty term fills filteredItems with every item, so the
                // adapter starts out showing the full list.
                filterItems("");
            } 
            catch (Exception e) {
                e.printStackTrace();
            }

            resultsAdapter
                = new SearchResultsAdapter(filteredItems, getActivity());
            resultsList.setAdapter(resultsAdapter);

            searchBox.setHint("Search here");

            searchBox.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence text, int start, int before, int count) {
                    try {
                        // The adapter must get the new list reference before notifyDataSetChanged,
                        // because filterItems has replaced the old list.
                        filterItems(text.toString().toLowerCase());
                        resultsAdapter.setItems(filteredItems);
                        resultsAdapter.notifyDataSetChanged();

                        try {
                            // A size below 1 means nothing matched, so the no-results view is
                            // shown. Otherwise it is hidden.
                            if (filteredItems.size() < 1) {
                                noResultsView.setVisibility(View.VISIBLE);
                            } else {
                                noResultsView.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } 
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        return rootView;
    }
}
