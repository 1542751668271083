/*
 * Builds the article home screen as a vertical list of up to five section rows, each holding its
 * own horizontal list of articles. The constructor cuts the shared articles list once into
 * fixed-size slices (newly added, discover, trending, popular) plus a leftover list. getItemCount
 * then reports one row per filled slice, and onBindViewHolder gives each row its header string and
 * a fresh ArticleItemAdapter over the matching slice. getItemCount and onBindViewHolder re-read
 * articles.size() while the slices stay as first built, so the list should keep its size for the
 * life of this adapter.
 */
package app.home;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vegan.meal.planner.plants.R;

public class ArticleSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This is the caller's list itself, not a copy; its size drives both the slicing in the
     * constructor and the row checks in getItemCount and onBindViewHolder.
     */
    ArrayList<ArticleItem> articles;
    Context context;
    /**
     * These slices are filled once by the constructor: newlyAddedItems holds up to `number` items,
     * and discover, trending and popular each hold exactly `number` items or stay empty.
     */
    ArrayList<ArticleItem> newlyAddedItems = new ArrayList<>();
    ArrayList<ArticleItem> discoverItems = new ArrayList<>();
    ArrayList<ArticleItem> trendingItems = new ArrayList<>();
    ArrayList<ArticleItem> popularItems = new ArrayList<>();
    /**
     * Receives the tail starting at the first slice that could not be filled; for example, 12
     * articles with number 5 leave items 10 and 11 here.
     */
    ArrayList<ArticleItem> moreItems = new ArrayList<>();
    /**
     * Stays true until the first slice check fails, so only that first failing check copies the
     * remaining tail into moreItems and later checks skip it, keeping each article in at most one
     * list.
     */
    boolean firstLoad = true;
    /**
     * Slice size: 10 when there are more than 30 articles, else 5, so 30 articles give slices of 5
     * and 31 give slices of 10.
     */
    int number = 5;

    // Splits the articles into sections of `number` items each; the first incomplete
    // section's remainder goes to moreItems.
    public ArticleSectionAdapter(Context context, ArrayList<ArticleItem> articles, int type) {
        this.context = context;
        this.articles = articles;

        try {
            if (articles.size()>30) {
                number = 10;
            } else {
                number = 5;
            }
        }
     catch (Exception e) {
        e.printStackTrace();
     }

        // With `number` or fewer articles, all of them go to newlyAddedItems and firstLoad turns
        // false, so no later step adds anything to moreItems.
        if (articles.size()>number) {
            for (int i = 0; i<number; i++){
                newlyAddedItems.add(i,articles.get(i));
            }
        } else {
            int count = 0;
            if (firstLoad) {
                for (int i = 0; i<articles.size(); i++){
                    newlyAddedItems.add(count,articles.get(i));
                    count++;
                }
            }
            firstLoad = false;
        }
        if (articles.size()>(number*2)) {
            int number2 = 0;
            for (int i = number; i<(number*2); i++){
                discoverItems.add(number2,articles.get(i));
                number2++;
            }
        } else {
            int number2 = 0;
            if (firstLoad) {
                for (int i = number; i<articles.size(); i++){
                    // moreItems is still empty whenever a fallback branch runs, so inserting at an
                    // index counted up from 0 appends the items in order.
                    moreItems.add(number2,articles.get(i));
                    number2++;
                }
            }
            firstLoad = false;
        }

        if (articles.size()>(number*3)) {
            int number3 = 0;
            for (int i = (number*2); i<(number*3); i++){
                trendingItems.add(number3,articles.get(i));
                number3++;
            }
        } else {
            int number3 = 0;
            if (firstLoad) {
                for (int i = (number*2); i<articles.size(); i++){
                    moreItems.add(number3,articles.get(i));
                    number3++;
                }
            }
            firstLoad = false;
        }

        if (articles.size()>(number*4)) {
            int number4 = 0;
            for (int i = (number*3); i<(number*4); i++){
                popularItems.add(number4,articles.get(i));
                number4++;
            }
        } else {
            int number4 = 0;
            if (firstLoad) {
                for (int i = (number*3); i<articles.size(); i++){
                    moreItems.add(number4,articles.get(i));
                    number4++;
                }
            }
            firstLoad = false;
        }

        // Whenever more than 4*number articles exist, both branches copy the same range from index
        // 4*number to the end into moreItems, because firstLoad is still true only when
        // popularItems was filled; for example, 60 articles with number 10 put items 40 to 59
        // there.
        if (articles.size()>(number*5)) {
            int number5 = 0;
            for (int i = (number*4); i<articles.size(); i++){
                moreItems.add(number5,articles.get(i));
                number5++;
            }
        } else {
            int number5 = 0;
            if (firstLoad) {
                for (int i = (number*4); i<articles.size(); i++){
                    moreItems.add(number5,articles.get(i));
                    number5++;
                }
            }
            firstLoad = false;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Every row uses the same layout and holder type, which is why onBindViewHolder can cast
        // any holder to SectionHolder.
        View view = inflater.inflate(R.layout.article_recycler_view, parent, false);
        return new SectionHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // Positions 0 to 4 map to newly added, discover, trending, popular and more. Each bind
            // builds a new horizontal layout manager and a new ArticleItemAdapter, and any
            // exception while doing so hides that section's layout instead of leaving it half
            // filled.
            if (position==0) {
                SectionHolder holder1 = (SectionHolder) holder;
                try {
                    holder1.headerText.setText(context.getResources().getString(R.string.newly_added));

                    Log.d("holdererror", "inside 1");
                    // Lets the inner list keep up to 20 off-screen item views before they go back
                    // to the recycled pool.
                    holder1.itemsRecycler.setItemViewCacheSize(20);
                    LinearLayoutManager layout = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
                    holder1.itemsRecycler.setLayoutManager(layout);
                    ArticleItemAdapter articleItemAdapter = new ArticleItemAdapter(context, newlyAddedItems, "newlyAdded");
                    holder1.itemsRecycler.setAdapter(articleItemAdapter);
                    holder1.sectionLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    holder1.sectionLayout.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            } else if (position==1) {
                SectionHolder holder2 = (SectionHolder) holder;
                try {
                    Log.d("holdererror", "inside 2");
                    holder2.headerText.setText(context.getResources().getString(R.string.discover_article));
                    holder2.itemsRecycler.setItemViewCacheSize(20);
                    LinearLayoutManager layout = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
                    holder2.itemsRecycler.setLayoutManager(layout);

                    // This is the same test the constructor used to fill discoverItems; when it
                    // fails, the row shows the leftover list instead, so 10 articles with number 5
                    // show items 5 to 9 under the discover header.
                    if (articles.size()>(number*2)) {
                        ArticleItemAdapter articleItemAdapter = new ArticleItemAdapter(context, discoverItems, "discover");
                        holder2.itemsRecycler.setAdapter(articleItemAdapter);
                    } else {
                        ArticleItemAdapter articleItemAdapter = new ArticleItemAdapter(context, moreItems, "morecategory");
                        holder2.itemsRecycler.setAdapter(articleItemAdapter);
                    }
                    holder2.sectionLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    holder2.sectionLayout.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            } else if (position==2) {
                SectionHolder holder3 = (SectionHolder) holder;
                try {
                    Log.d("holdererror", "inside 3");
                    holder3.headerText.setText(context.getResources().getString(R.string.trending_now));
                    holder3.itemsRecycler.setItemViewCacheSize(20);
                    LinearLayoutManager layout = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
                    holder3.itemsRecycler.setLayoutManager(layout);
                    // With 12 articles and number 5, trendingItems stayed empty, so this row shows
                    // items 10 and 11 from moreItems.
                    if (articles.size()>(number*3)) {
                        ArticleItemAdapter articleItemAdapter = new ArticleItemAdapter(context, trendingItems, "trendingCategories");
                        holder3.itemsRecycler.setAdapter(articleItemAdapter);
                    } else {
                        ArticleItemAdapter articleItemAdapter = new ArticleItemAdapter(context, moreItems, "morecategory");
                        holder3.itemsRecycler.setAdapter(articleItemAdapter);
                    }
                    holder3.sectionLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    holder3.sectionLayout.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            } else if (position==3) {
                SectionHolder holder4 = (SectionHolder) holder;
                try {
                    Log.d("holdererror", "inside 4");
                    holder4.headerText.setText(context.getResources().getString(R.string.popular_near_view));
                    holder4.itemsRecycler.setItemViewCacheSize(20);
                    LinearLayoutManager layout = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
                    holder4.itemsRecycler.setLayoutManager(layout);
                    // With 31 articles and number 10, getItemCount gives 4 rows, popularItems is
                    // empty and this row shows only item 30 from moreItems.
                    if (articles.size()>(number*4)) {
                        ArticleItemAdapter articleItemAdapter = new ArticleItemAdapter(context, popularItems, "popularCategories");
                        holder4.itemsRecycler.setAdapter(articleItemAdapter);
                    } else {
                        ArticleItemAdapter articleItemAdapter = new ArticleItemAdapter(context, moreItems, "morecategory");
                        holder4.itemsRecycler.setAdapter(articleItemAdapter);
                    }
                    holder4.sectionLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    holder4.sectionLayout.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            } else if (position==4) {
                SectionHolder holder5 = (SectionHolder) holder;
                try {
                    Log.d("holdererror", "inside 5");
                    holder5.headerText.setText(context.getResources().getString(R.string.more_button));
                    holder5.itemsRecycler.setItemViewCacheSize(20);
                    LinearLayoutManager layout = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
                    holder5.itemsRecycler.setLayoutManager(layout);
                    // This row exists only when more than 4*number articles exist, so moreItems
                    // here holds everything from index 4*number on.
                    ArticleItemAdapter articleItemAdapter = new ArticleItemAdapter(context, moreItems, "morecategory");
                    holder5.itemsRecycler.setAdapter(articleItemAdapter);
                    holder5.sectionLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    holder5.sectionLayout.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            } else {
                SectionHolder holder6 = (SectionHolder) holder;
                try {
                    Log.d("holdererror", "inside 6");
                    holder6.headerText.setText(context.getResources().getString(R.string.more_button));
                    holder6.itemsRecycler.setItemViewCacheSize(20);
                    LinearLayoutManager layout = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
                    holder6.itemsRecycler.setLayoutManager(layout);
                    ArticleItemAdapter articleItemAdapter = new ArticleItemAdapter(context, moreItems, "morecategory");
                    holder6.itemsRecycler.setAdapter(articleItemAdapter);
                    holder6.sectionLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    holder6.sectionLayout.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counts one row for the newly added slice plus one per further threshold exceeded, capped
        // at five; 0 to 5 articles (number 5) give 1 row, 12 give 3, and 31 (number 10) give 4.
        if (articles.size()>(number*4)) {
            return 5;
        } else if (articles.size()>(number*3)) {
            return 4;
        } else if (articles.size()>(number*2)) {
            return 3;
        } else if (articles.size()>number) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Holds one section row: its header text, the nested horizontal RecyclerView and the container
     * that onBindViewHolder shows or hides.
     */
    public static class SectionHolder extends RecyclerView.ViewHolder {
        TextView headerText;
        RecyclerView itemsRecycler;
        RelativeLayout sectionLayout;
        public SectionHolder(View view) {
            super(view);

            headerText = view.findViewById(R.id.headText);
            itemsRecycler = view.findViewById(R.id.articleRv);
            sectionLayout = view.findViewById(R.id.articleLayout);
        }
    }
}
