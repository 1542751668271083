/*
 * Binds CardItem entries to banner cards in a RecyclerView and turns each tap into navigation in
 * MainActivity. onCreateViewHolder inflates one card layout. onBindViewHolder sets the title, a
 * tag label, fonts and the image, sizes the image from the constructor's width and height, and
 * attaches a click listener. The listener matches the item's author string against link patterns
 * to call openArticle or handleDeepLink, and otherwise calls openVideoFragment with the item's
 * url. With memoryClass above 100 the call waits for a 300 ms pulse animation, otherwise it runs
 * at once; every tap also sends an AppConfig tracking event.
 */
package app.video;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nineoldandroids.animation.Animator;
import com.ixnonor.crafts.activity.MainActivity;

import java.util.ArrayList;

import app.catalog.AppConfig;
import vegan.meal.planner.plants.R;

public class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Card data held by reference from the caller. Each adapter position indexes straight into it,
     * and getItemCount fails if it is null.
     */
    private ArrayList<CardItem> items;
    private Context context;

    /**
     * Pixel size applied to every banner image in onBindViewHolder, in place of the size in the
     * layout file.
     */
    private int itemWidth;
    private int itemHeight;
    /**
     * Compared with 100 on each tap: above it the pulse animation plays before navigation,
     * otherwise navigation runs at once.
     */
    private int memoryClass;

    /**
     * Hidden after a link is passed to handleDeepLink; if it is null, hiding it only prints a
     * stack trace.
     */
    private View progressView;





    /**
     * itemHeight comes before itemWidth in the argument list. context is later cast to
     * MainActivity for every navigation call.
     */
    public BannerAdapter(ArrayList<CardItem> items, int itemHeight, int itemWidth,
                         int horizontalSpacing, int verticalSpacing, ArrayList<Integer> adPositions,
                         Typeface regularTypeface, Typeface blackTypeface, Boolean networkAvailable, int memoryClass,
                         Resources resources, String packageName, Context context, ArrayList<String> currentItems, View progressView, boolean isWide, RecyclerView recyclerView) {

        super();
        this.items = items;
        this.itemHeight = itemHeight;
        this.itemWidth = itemWidth;
        this.memoryClass = memoryClass;
        this.context = context;
        this.progressView = progressView;
    }

    /**
     * Builds a new Typeface from the bundled font asset on each call; onBindViewHolder calls this
     * and getMediumTypeface on every bind.
     */
    public Typeface getBoldTypeface(){
        return Typeface.createFromAsset(context.getAssets(), "WorkSans-Bold.ttf");
    }


    public Typeface getMediumTypeface(){
        return Typeface.createFromAsset(context.getAssets(), "WorkSans-Medium.ttf");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Returning the position gives each item its own view type, so RecyclerView only hands a
        // holder back to the position it was created for. Visibility and listener changes from an
        // earlier bind therefore stay with that position.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        // The cast holds because onCreateViewHolder only creates BannerViewHolder instances.
        BannerViewHolder holder = (BannerViewHolder) viewholder;

        try {
            // An empty title hides the title and its content layout, and nothing here makes them
            // visible again. A null title throws here, and the outer catch then skips the tag and
            // font setup for this card.
            if(items.get(position).getTilebrandname().isEmpty()) {
                holder.titletxt.setVisibility(View.GONE);
                holder.contentLayout.setVisibility(View.GONE);
            }
            holder.titletxt.setText(items.get(position).getTilebrandname());
            try{
                // In lists of more than 15 items, titles at positions not divisible by 3 are set
                // to 22sp. For example, with 20 items, positions 1, 2, 4 and 5 get 22sp while 0, 3
                // and 6 keep the layout's size. Shorter lists keep the layout's size on every
                // card.
                if(position%3!=0 && items.size()>15)
                    holder.titletxt.setTextSize(22);
            }catch (Exception ex){
                ex.printStackTrace();
            }
            try {
                // The tag is hidden only in lists of more than 15 items, and only at positions not
                // divisible by 3 or on items with a non-empty author. For example, with 20 items,
                // position 3 with an empty author shows the latest-videos label and position 4
                // hides it. Lists of 15 or fewer items show the label on every card.
                if(items.size()>15 && (position%3!=0 || (items.get(position).getAuthor()!=null && !items.get(position).getAuthor().isEmpty()))){
                    holder.latestTag.setVisibility(View.GONE);
                } else{

                    holder.latestTag.setText(context.getString(R.string.latest_videos)+" ▶️ ");

                }

            }catch (Exception ex){
                ex.printStackTrace();
            }

            holder.latestTag.setTypeface(getMediumTypeface());

            holder.favoritesText.setTypeface(getMediumTypeface());
            holder.titletxt.setTypeface(getBoldTypeface());
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // Glide loads whatever getTileImgName returns into the banner and shows the default
            // tile drawable until it arrives. A failure here still leaves sizing and the click
            // listener applied, since they sit outside this try.
            Glide.with(context).load(items.get(position).getTileImgName()).placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet,null)).into(holder.bannerimageview);
        }catch (Exception e){
            e.printStackTrace();
        }


        // New params replace the image's own on every bind, so the banner is itemWidth by
        // itemHeight pixels whatever the layout file says.
        RelativeLayout.LayoutParams relParams;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
            relParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        else
            relParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        holder.bannerimageview.setLayoutParams(relParams);

        // The listener sits on the CardView, so the whole card is the tap target; it uses the
        // position from this bind.
        holder.rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // Both branches run the same author-based routing. Only the animated one also
                    // logs the Firebase event.
                    if(memoryClass > 100)
                        YoYo.with(Techniques.Pulse).duration(300).withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {

                                        try{
                                            try {
                                                // The checks run in this order: "/articles" first,
                                                // then "/article/", then any "http" link. So an http
                                                // link containing "/article/" opens as an article
                                                // instead of going to handleDeepLink. A null or
                                                // empty author falls through to openVideoFragment
                                                // with the item's url and title.
                                                if (items.get(position).getAuthor()!=null && !items.get(position).getAuthor().isEmpty() 
                                                        && items.get(position).getAuthor().contains("/articles") ) {


                                                        ((MainActivity) context).openArticle("",false);


                                                } else if (items.get(position).getAuthor()!=null && !items.get(position).getAuthor().isEmpty() 
                                                        && items.get(position).getAuthor().contains("/article/")) {



                                                    String articleLink = items.get(position).getAuthor();
                                                    String slug = "";
                                                    try{
                                                        // Takes the text after the first "article/"; for
                                                        // example, an author ending "/article/lentil-soup"
                                                        // gives the slug "lentil-soup". If nothing follows
                                                        // "article/", split drops the trailing empty piece
                                                        // and index 1 throws. The slug then stays empty, so
                                                        // the empty-slug openArticle call runs.
                                                        String[] lastPart =  articleLink.split("article/");
                                                        slug = lastPart[1];
                                                    }catch (Exception e){
                                                        e.printStackTrace();
                                                    }
                                                    if (slug != null && !slug.isEmpty()) {

                                                        ((MainActivity) context).openArticle(slug,false);
                                                    }else{

                                                        ((MainActivity) context).openArticle("",false);
                                                    }

                                                } else if (items.get(position).getAuthor()!=null && !items.get(position).getAuthor().isEmpty() 
                                                        && items.get(position).getAuthor().contains("http")) {


                                                    ((MainActivity) context).handleDeepLink(items.get(position).getAuthor(), "", context);
                                                    try {
                                                        progressView.setVisibility(View.GONE);
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }
                                                else {

                                                    ((MainActivity) context).openVideoFragment(items.get(position).getUrl(), items.get(position).getTilebrandname(), false, false);
                                                }
                                            }catch (Exception ex){
                                                ex.printStackTrace();
                                            }

                                            try {
                                                // Logs a "homePageCategoryClick" analytics event
                                                // with the language saved under "languageset" in the
                                                // package-named preferences, or "en" when none is
                                                // saved.
                                                Bundle bundle = new Bundle();
                                                bundle.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                                                FirebaseAnalytics.getInstance(context).logEvent("homePageCategoryClick", bundle);
                                            }catch (Exception ex){
                                                ex.printStackTrace();
                                            }

                                        }catch (Exception e){
                                            try {
                                                e.printStackTrace();

                                            }catch (Exception ex){
                                                ex.printStackTrace();

                                            }
                                        }

                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                }).playOn(view);

                    else {

                        try {

                            try {
                                // Same routing as in onAnimationEnd, run immediately without the
                                // animation.
                                if (items.get(position).getAuthor()!=null && !items.get(position).getAuthor().isEmpty() 
                                        && items.get(position).getAuthor().contains("/articles") ) {

                                    ((MainActivity) context).openArticle("",false);


                                } else if (items.get(position).getAuthor()!=null && !items.get(position).getAuthor().isEmpty() 
                                        && items.get(position).getAuthor().contains("/article/") ) {




                                    String articleLink = items.get(position).getAuthor();
                                    String slug = "";
                                    try{
                                        String[] lastPart =  articleLink.split("article/");
                                        slug = lastPart[1];
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    if (slug != null && !slug.isEmpty()) {
                                        ((MainActivity) context).openArticle(slug,false);
                                    } else{
                                        ((MainActivity) context).openArticle("",false);
                                    }


                                } else if (items.get(position).getAuthor()!=null && !items.get(position).getAuthor().isEmpty() 
                                        && items.get(position).getAuthor().contains("http")) {


                                    ((MainActivity) context).handleDeepLink(items.get(position).getAuthor(), "", context);
                                    try {
                                        progressView.setVisibility(View.GONE);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                }
                                else {

                                    ((MainActivity) context).openVideoFragment(items.get(position).getUrl(),items.get(position).getTilebrandname(),false,false);
                                }
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }

                        }catch (Exception ex){
                            ex.printStackTrace();
                        }



                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                try {
                    // Sent on every tap with the item's url. On the animated path this runs right
                    // after the animation starts and before navigation, because navigation waits
                    // for onAnimationEnd.
                    AppConfig.trackEvent("Category selected", items.get(position).getUrl(), "home page", false);

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewtype) {
        // Ignores viewtype, so every position gets the same banner layout. Because attachToRoot is
        // false, RecyclerView attaches the view itself later.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_cards, parent, false);
        return new BannerViewHolder(view);
    }

    /**
     * Looks up the card's views by id once per holder. rel is the CardView that receives taps, and
     * contentLayout is hidden along with the title when the title is empty.
     */
    private static class BannerViewHolder extends RecyclerView.ViewHolder {

        ImageView bannerimageview;
        TextView titletxt,favoritesText,latestTag;
        LinearLayout contentLayout;
        CardView rel;

        BannerViewHolder(View view) {
            super(view);

            this.bannerimageview = view.findViewById(R.id.bannerimageView);
            this.titletxt = view.findViewById(R.id.bannertext);
            this.favoritesText = view.findViewById(R.id.catfavstext1);
            this.latestTag = view.findViewById(R.id.latest_tag);
            this.contentLayout = view.findViewById(R.id.banner_lin);
            this.rel = view.findViewById(R.id.banner_rel);
        }
    }


}
