/*
 * Lays out a vertical list of mixed sections in the order given by loadOrder. The sections are a
 * header card filled from saved preferences, category tiles that open the player screen, and a
 * horizontal row of related articles. Each position is its own view type, so onCreateViewHolder
 * reads loadOrder at that index to pick a layout, and onBindViewHolder reads it again to bind.
 * categoryIndexes runs parallel to loadOrder and maps a tile's position to its entry in
 * categories. updateData swaps in the articles and both lists, then redraws everything.
 */
package app.content;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ArticleAdapter;
import app.catalog.AppConfig;
import app.home.ArticleItem;
import app.onboarding2.CategoryItem;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.activity.SecondMainActivity;

import java.util.ArrayList;

import vegan.meal.planner.plants.R;

public class PlanSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    Context context;
    ArrayList<CategoryItem> categories;
    /**
     * Stays null until updateData supplies articles, so the articles row binds nothing before
     * that.
     */
    ArrayList<ArticleItem> articles=null;
    /**
     * Section names by position; only topImage, catName and articles produce a layout.
     */
    ArrayList<String> loadOrder;
    /**
     * Indexed by adapter position like loadOrder. At a catName position, the value is an index
     * into categories.
     */
    ArrayList<Integer> categoryIndexes;
    /**
     * Width in pixels of the header card; its height is derived from it.
     */
    int itemWidth;
    /**
     * The app's private preferences, named after the package name, which hold the header's image,
     * name and description.
     */
    SharedPreferences prefs;



    public PlanSectionAdapter(Context context, ArrayList<CategoryItem> categories, AppConfig appConfig, ArrayList<String> loadOrder, ArrayList<Integer> categoryIndexes, int itemWidth) {
        this.context = context;
        this.categories = categories;
        this.loadOrder=loadOrder;
        this.categoryIndexes=categoryIndexes;
        Log.d("ewafawf","top loadOrder: "+loadOrder.size());
        this.itemWidth=itemWidth;
        prefs=context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    @Override
    public int getItemCount() {

        // One row per section name, so the list length sets the row count.
        return loadOrder.size();
    }


    @Override
    public int getItemViewType(int position) {
        // The position doubles as the view type, which lets onCreateViewHolder look up the section
        // name by index.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Unknown names match no case and leave the row unbound.
        String name=loadOrder.get(position);
        Resources res = context.getResources();
        switch (name){
            case "topImage":
                try {
                    // The holder was created for the same name, so the cast matches. A mismatch
                    // would throw ClassCastException, which is caught and printed.
                    TopImageHolder holder=(TopImageHolder)viewHolder;
                    // Missing preference keys fall back to an empty string for the image URL and
                    // texts.
                    Glide.with(context).load(prefs.getString("otherCatTopImage","")).placeholder(androidx.core.content.res.ResourcesCompat.getDrawable(res, R.drawable.tile_default_diet, null)).into(holder.topImage);
                    holder.nameText.setText(prefs.getString("otherCatTopName",""));
                    holder.descText.setText(prefs.getString("otherCatTopDesc",""));
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case "catName":
                try
                {
                    CategoryHolder holder=(CategoryHolder)viewHolder;
                    // Goes through categoryIndexes to reach the category. For example, position 3
                    // holding index 1 shows categories[1].
                    Glide.with(context).load(categories.get(categoryIndexes.get(position)).getImageUrl()).placeholder(androidx.core.content.res.ResourcesCompat.getDrawable(res, R.drawable.tile_default_diet, null)).into(holder.planImage);
                    holder.planName.setText(categories.get(categoryIndexes.get(position)).getName());
                    holder.planCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click reads the categoryIndexes field when tapped, so it uses
                            // any lists updateData has swapped in since binding.
                            Log.d("nameafsf","name: "+categories.get(categoryIndexes.get(position)).getName());
                            Intent i=new Intent(context, SecondMainActivity.class);
                            i.putExtra("playercategoryfragment", true);
                            // Appends a fixed marker to the name. For example, Keto is sent as
                            // Keto&fromVideoPlan.
                            i.putExtra("category", categories.get(categoryIndexes.get(position)).getName() + "&fromVideoPlan");
                            context.startActivity(i);
                        }
                    });
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case "articles":
                try {
                    if (articles!=null)
                    {
                        ArticlesHolder holder=(ArticlesHolder)viewHolder;
                        holder.titleText.setText(context.getResources().getString(R.string.related_articles));
                        // Padding is in raw pixels: 8 on top only.
                        holder.titleText.setPadding(0,8,0,0);
                        // Keeps up to 20 off-screen article views ready without rebinding.
                        holder.articleList.setItemViewCacheSize(20);
                        holder.articleList.setDrawingCacheEnabled(true);
                        holder.articleList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                        // The articles scroll sideways inside this vertical list.
                        LinearLayoutManager lm=new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                        holder.articleList.setLayoutManager(lm);
                        // A new article adapter is built on every bind of this row.
                        ArticleAdapter articleAdapter=new ArticleAdapter(context, articles);
                        holder.articleList.setAdapter(articleAdapter);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            // The articles case has no break and falls into default, which only breaks.
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null if the section name matches no case.
        RecyclerView.ViewHolder holder=null;
        String cat=loadOrder.get(viewType);
        switch(cat)
        {
            case "topImage":
                View topimageitem = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.other_sub_cat_top_content, parent, false);
                holder=new TopImageHolder(topimageitem);
                try {
                    // The header keeps an aspect of 1.247. For example, an itemWidth of 900 gives
                    // a height of (int) 1122.3 = 1122.
                    FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(itemWidth, (int)(itemWidth*1.247));

                    // Only a 16-pixel bottom margin, separating the header from the first tile.
                    params.setMargins(0, 0, 0, 16);
                    ((TopImageHolder)holder).topLayout.setLayoutParams(params);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case "catName":
                View nameItem = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.other_sub_cat_list_content, parent, false);
                holder = new CategoryHolder(nameItem);
                break;
            case "articles":
                View articleItem = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.articles_home_layout, parent, false);
                holder = new ArticlesHolder(articleItem);
            // As in binding, the articles case falls into default, which only breaks.
            default:
                break;
        }
        return holder;
    }


    public static class CategoryHolder extends RecyclerView.ViewHolder
    {
        ImageView planImage;
        TextView planName;
        RelativeLayout planCard;

        /**
         * Every lookup returns null if the inflated layout lacks that id.
         */
        public CategoryHolder(View itemView) {
            super(itemView);
            planImage=itemView.findViewById(R.id.planImageView);
            planCard=itemView.findViewById(R.id.planCardLayout);
            planName=itemView.findViewById(R.id.planName);
        }

    }

    public static class ArticlesHolder extends RecyclerView.ViewHolder
    {
        RecyclerView articleList;
        TextView titleText;

        ArticlesHolder(View v)
        {
            super(v);
            articleList=v.findViewById(R.id.articleRv);
            RelativeLayout articleLayout=v.findViewById(R.id.articleLayout);
            titleText=v.findViewById(R.id.articleName);
        }
    }



    public static class TopImageHolder extends RecyclerView.ViewHolder
    {
        RelativeLayout topLayout;
        ImageView topImage;
        TextView nameText;
        TextView descText;

        TopImageHolder(View v)
        {
            super(v);
            topLayout=v.findViewById(R.id.catTopLayout);
            topImage=v.findViewById(R.id.catTopImageView);
            nameText=v.findViewById(R.id.catNameTextView);
            descText=v.findViewById(R.id.catDescTextView);
        }
    }

    /**
     * The two lists must be the same length and aligned, since both are read by position. The
     * whole list is rebound afterwards.
     */
    public void updateData(ArrayList<ArticleItem> articlesList, ArrayList<String> loadOrder, ArrayList<Integer> categoryIndexes) {
        try {
            Log.d("ewafawf","articles");
            articles=articlesList;
            this.loadOrder=loadOrder;
            this.categoryIndexes=categoryIndexes;
            Log.d("ewafawf","loadOrder: "+loadOrder.size());
            notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
