/*
 * Binds a list of video cards into a RecyclerView. Positions 4 and 5 are reserved for a horizontal
 * row of articles that arrives later through setArticles. getItemViewType returns the position
 * itself, so onCreateViewHolder can build an ArticleHolder for those two slots and a VideoHolder
 * for every other slot, using one of two layouts chosen by the sliding flag. Each video card shows
 * a title, a views label, an image and up to twelve coloured tag chips. Tapping a chip whose tag
 * differs from selectedTag opens a video list for that tag. Tapping a card may record it in a
 * three-slot recent list in shared preferences and then opens an asset-based player page; both
 * taps log analytics and first play a pulse animation when memoryClass exceeds 100.
 */
package app.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.flexbox.FlexboxLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.SecondMainActivity;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.nineoldandroids.animation.Animator;
import article.Article;
import article.ArticleAdapter;
import app.catalog.AppConfig;
import vegan.meal.planner.plants.R;

/**
 * Most bind and click steps sit in their own try/catch blocks, so a failing step prints its stack
 * trace and later steps in the same method still run. Only an exception thrown outside those inner
 * blocks ends the bind early, through the outer catch.
 */
public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list whose size is the item count. It includes the entries at positions 4 and 5,
     * which are drawn as the article row rather than as video cards.
     */
    private ArrayList<CardItem> videos;
    private Typeface typeface,titleTypeface;
    private int spanCount,spanSize;
    private Context context;
    /**
     * Positions listed here are skipped during bind, so their holder gets no text, image, chips or
     * click listeners from this adapter.
     */
    private  ArrayList<Integer> hiddenPositions;

    /**
     * Starts at 140 but the constructor replaces it. Values above 100 make both click handlers
     * play a 300 ms pulse before acting; lower values act at once without animation.
     */
    private int memoryClass =140;
    private View progressView;
    /**
     * Selects the card layout in onCreateViewHolder: sliding_childs_video when true,
     * sliding_childs_vertical when false.
     */
    private  boolean sliding;
    /**
     * Compared against each tag, so tapping the chip for this tag does nothing and, when useTagUrl
     * is true, that chip is not shown. It is also URL-encoded into the player link as the tag or
     * lurl parameter.
     */
    String selectedTag;
    /**
     * When true, card taps skip the recent-video record and pass selectedTag as the tag parameter.
     * When false, they record the video and pass selectedTag as lurl.
     */
    Boolean useTagUrl;
    /**
     * Null until setArticles is called; while it is null, both article slots hide their layout.
     */
    ArrayList<Article> articles = null;
    /**
     * Set after an article slot has gone through its adapter setup, and cleared by setArticles.
     * While it is set, binds of positions 4 and 5 return early, so the nested list is not rebuilt
     * on every scroll.
     */
    boolean articlesBound = false;
    /**
     * The click handlers cast context to SecondMainActivity. With any other context, that cast
     * throws inside a try block, so the tap still logs analytics but opens nothing.
     */
    public VideoAdapter(ArrayList<CardItem> videos, ArrayList<Integer> hiddenPositions, Typeface typeface, Typeface titleTypeface, Boolean networkAvailable, int memoryClass, Resources resources, String packageName, Context context, ArrayList<String> myColors, View progressView, boolean isSliding, RecyclerView recyclerView, int span, int spanSize, String selectedTag,Boolean useTagUrl) {
        this.videos = videos;
        this.spanCount = this.spanCount;
        this.spanSize = this.spanSize;
        this.hiddenPositions = hiddenPositions;
        this.typeface = typeface;
        this.titleTypeface = titleTypeface;
        this.memoryClass = memoryClass;
        this.selectedTag = selectedTag;
        this.context = context;
        this.progressView = progressView;
        this.sliding = isSliding;
        this.useTagUrl = useTagUrl;
    }
    /**
     * Stores the new list and clears articlesBound, so the next bind of an article slot attaches a
     * fresh adapter. Exceptions from the notify calls are caught and printed.
     */
    public void setArticles(ArrayList<Article> articles) {
        try {

            this.articles = articles;
            articlesBound = false;
                // Both slots are refreshed because either one may be the first to bind after the
                // reset.
                notifyItemChanged(4);
                notifyItemChanged(5);


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }




    @Override
    public int getItemViewType(int position) {
                // Returning the position gives every position its own view type.
                // onCreateViewHolder therefore receives the position as viewType and can spot the
                // article slots. A holder is also only recycled into the same position, which
                // keeps the casts in onBindViewHolder matched to the holder class.
                return position;

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Positions 4 and 5 host the horizontal article row instead of a video card
        if ((position == 4) || (position == 5)) {
            try {
                // The cast holds because onCreateViewHolder built an ArticleHolder for view types
                // 4 and 5, which equal these positions.
                final ArticleHolder articleHolder = (ArticleHolder) holder;
                // While no list has been supplied the row is hidden and articlesBound stays false,
                // so the row is built once setArticles provides a list.
                if (articles == null) {
                    articleHolder.articleLayout.setVisibility(View.GONE);
                    return;
                }
                try {
                    // Once one article slot has gone through setup, later binds of either slot
                    // stop here until setArticles resets the flag.
                    if (articlesBound) {
                        return;
                    }
                }catch (Exception e){
                    try{
                        Log.d("holdererror", e.getMessage());
                        e.printStackTrace();
                    }catch (Exception e1){
                        e1.printStackTrace();
                    }
                    return;
                }
                try {
                    Log.d("holdererror", "inside");
                    // Sets up a nested horizontal list with a 20-view cache and a new
                    // ArticleAdapter over the shared articles list. If any step throws, the catch
                    // below hides the row; unless hiding also throws, articlesBound is still set
                    // afterwards.
                    articleHolder.articleList.setItemViewCacheSize(20);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
                    articleHolder.articleList.setLayoutManager(layoutManager);
                    ArticleAdapter articleAdapter = new ArticleAdapter(context, articles);
                    articleHolder.articleList.setAdapter(articleAdapter);
                try{
                    articleHolder.articleLayout.setVisibility(View.VISIBLE);
                }catch (Exception e){
                    e.printStackTrace();
                }
                }catch (Exception e){
                    try {
                        articleHolder.articleLayout.setVisibility(View.GONE);
                        e.printStackTrace();
                    }catch (Exception e1){
                        try {
                         Log.d("holdererror",e1.getMessage());
                         e1.printStackTrace();
                      }catch(Exception e2){
                         e2.printStackTrace();
                      }
                        return;
                    }

                }
                try {
                  // Set whether or not the adapter was attached, so a failed setup is not retried
                  // until setArticles is called again.
                  articlesBound = true;
                }catch (Exception e){
                    try {
                        Log.d("holdererror", e.getMessage());
                        e.printStackTrace();
                    }catch (Exception e1){
                        e1.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Hidden positions return before any view is touched.
            if ((hiddenPositions != null) && (hiddenPositions.contains(position))) {
                return;
            }


            try {
                final VideoHolder videoHolder = (VideoHolder) holder;

                try {
                    // An empty title hides the text view, and the empty text is still set on the
                    // next line; nothing in this bind makes the view visible again.
                    if (videos.get(position).getTitle().isEmpty()) {
                        videoHolder.titleText.setVisibility(View.GONE);

                    }
                    videoHolder.titleText.setText(videos.get(position).getTitle());
                    try {
                        videoHolder.authorText.setText(videos.get(position).getAuthor());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    videoHolder.authorText.setTypeface(typeface);
                    // The author text is filled in and styled, then set to GONE, so this adapter
                    // does not show it.
                    videoHolder.authorText.setVisibility(View.GONE);


                    try {
                        videoHolder.viewText.setTypeface(typeface);
                        videoHolder.viewText.setText(videos.get(position).getViewsLabel());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // The views label counts as missing when it is null, empty or the literal
                        // text "null". The view is made INVISIBLE rather than GONE, so it still
                        // takes up its space in the layout.
                        if (videos.get(position).getViewsLabel() == null || videos.get(position).getViewsLabel().equals("") || videos.get(position).getViewsLabel().equals("null")) {
                            videoHolder.viewText.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    videoHolder.titleText.setTypeface(this.titleTypeface);


                    try {
                        // These colours come from resources, so the title, text area and chip area
                        // look the same on every card.
                        videoHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.videoTextColor));
                        videoHolder.textContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.videoCard));
                        videoHolder.tagsLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.videoCard));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

                // On tablets two neighbouring cards share the same chip colour
                int colorIndex = 0;
                // Picks one index into the item's colour lists. With 5 categories and deviceType
                // "t", position 7 gives (7-1)%5 = 1 and position 6 gives 6%5 = 1; with any other
                // deviceType, position 7 gives 7%5 = 2. An empty category list makes the modulo
                // throw, and the outer catch then skips the chips, image and click listener for
                // this card.
                if (AppConfig.deviceType != null && AppConfig.deviceType.equals("t")) {
                    if (position % 2 != 0) {
                        colorIndex = (position - 1) % videos.get(position).getAllCategories().size();
                    } else {
                        colorIndex = (position) % videos.get(position).getAllCategories().size();
                    }

                } else {
                    colorIndex = (position) % videos.get(position).getAllCategories().size();
                }


                try {
                    // Chips are cleared first because the holder can be bound again for this
                    // position, and adding chips without clearing would duplicate them.
                    videoHolder.tagsLayout.removeAllViews();

                    if (videos.get(position).getTagList().size() > 0) {
                        for (int i = 0; i < videos.get(position).getTagList().size(); i++) {
                            // Only the first twelve tags get chips; any later tags are ignored.
                            if (i < 12) {
                                try {

                                    View tagView = LayoutInflater.from(context).inflate(R.layout.topchip_new_chips, videoHolder.tagsLayout, false);
                                    final TextView tv = tagView.findViewById(R.id.topchiptext);
                                    tv.setText(videos.get(position).getTagList().get(i));
                                    // Each chip gets its own Typeface, newly loaded from the asset
                                    // by createWorkSansTypeface.
                                    tv.setTypeface(createWorkSansTypeface());

                                    try {
                                        // The text colour comes from getFeaturedList and the
                                        // background from getAllCategories, both at the same
                                        // colorIndex. An unparsable colour string or an index
                                        // failure is caught here and leaves whatever colours were
                                        // already applied.
                                        tv.setTextColor(Color.parseColor(videos.get(position).getFeaturedList().get(colorIndex)));
                                        CardView cardView = tagView.findViewById(R.id.topchipview);
                                        cardView.setCardBackgroundColor(Color.parseColor(videos.get(position).getAllCategories().get(colorIndex)));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Copied into a final local so the click listener can still
                                    // read this tag index after the loop has moved on.
                                    final int tagIndex = i;
                                    tagView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            try {
                                                // The tapped chip is disabled for 400 ms through a
                                                // Handler on the calling thread's looper, which
                                                // blocks repeat taps while the pulse and navigation
                                                // run.
                                                view.setEnabled(false);
                                                view.setClickable(false);
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        view.setEnabled(true);
                                                        view.setClickable(true);
                                                    }
                                                }, 400);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }


                                            try {
                                                // A tap on the chip for selectedTag does nothing
                                                // beyond the 400 ms lock.
                                                if (!videos.get(position).getTagList().get(tagIndex).equals(selectedTag)) {
                                                    // In the animated branch, the list opens only when
                                                    // the 300 ms pulse ends. Both branches call
                                                    // openVideoList with the tag as its first and second
                                                    // arguments and log "tagOnClick" with the stored
                                                    // language, which defaults to "en". Only the
                                                    // animated branch also calls AppConfig.trackEvent.
                                                    if (memoryClass > 100) {
                                                        YoYo.with(Techniques.Pulse)
                                                                .duration(300)
                                                                .withListener(new Animator.AnimatorListener() {

                                                                    @Override
                                                                    public void onAnimationStart(Animator animation) {

                                                                    }

                                                                    @Override
                                                                    public void onAnimationEnd(Animator animation) {
                                                                        try {
                                                                            ((SecondMainActivity) context).openVideoList(videos.get(position).getTagList().get(tagIndex), videos.get(position).getTagList().get(tagIndex), true, false);

                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }


                                                                        try {
                                                                            Bundle bundle = new Bundle();
                                                                            String preference = context.getSharedPreferences(context.getPackageName(), 0).getString("languageset", "en");
                                                                            bundle.putString("language", preference);
                                                                            FirebaseAnalytics.getInstance(context).logEvent("tagOnClick", bundle);
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        try {
                                                                            AppConfig.trackEvent("Video Selected", videos.get(position).getTagList().get(tagIndex), "category page", false);
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }

                                                                    }

                                                                    @Override
                                                                    public void onAnimationCancel(Animator animation) {

                                                                    }

                                                                    @Override
                                                                    public void onAnimationRepeat(Animator animation) {

                                                                    }
                                                                })
                                                                .playOn(view);
                                                    } else {
                                                        try {
                                                            ((SecondMainActivity) context).openVideoList(videos.get(position).getTagList().get(tagIndex), videos.get(position).getTagList().get(tagIndex), true, false);

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }


                                                        try {
                                                            Bundle bundle = new Bundle();
                                                            String preference = context.getSharedPreferences(context.getPackageName(), 0).getString("languageset", "en");
                                                            bundle.putString("language", preference);
                                                            FirebaseAnalytics.getInstance(context).logEvent("tagOnClick", bundle);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }


                                        }
                                    });

                                    // The chip is attached only if useTagUrl is false or the tag
                                    // is not selectedTag, so with useTagUrl true the current tag's
                                    // chip is built and wired but left out. A null useTagUrl
                                    // throws on unboxing, and the catch below drops the chip.
                                    if(!useTagUrl || !(videos.get(position).getTagList().get(i).equals(selectedTag))) {
                                        videoHolder.tagsLayout.addView(tagView);
                                    }


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                // A final copy of position for the click handlers; pos and position refer to the
                // same index.
                final int pos = position;
                try {
                    // For a URL containing "hqdefault", Glide loads the URL with that text
                    // replaced by "hq720" and requests the unchanged URL as a thumbnail meanwhile.
                    // Both paths use tile_default_diet as the placeholder.
                    if (videos.get(position).getImageUrl().contains("hqdefault")) {
                        Glide.with(context).load(videos.get(position).getImageUrl().replace("hqdefault", "hq720")).placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet, null)).thumbnail(Glide.with(context).load(videos.get(position).getImageUrl())).into(videoHolder.mainImage);
                    } else {
                        Glide.with(context).load(videos.get(position).getImageUrl()).placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet, null)).into(videoHolder.mainImage);
                    }
                } catch (Exception e) {
                    // If building the request throws, the plain URL is loaded instead. A failure
                    // in this fallback goes to the outer catch and skips attaching the card's
                    // click listener.
                    Glide.with(context).load(videos.get(position).getImageUrl()).placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet, null)).into(videoHolder.mainImage);
                    e.printStackTrace();
                }
                // The card's tap handler locks the card for 400 ms like the chips do, then
                // records, opens and logs the video.
                videoHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {
                            videoHolder.cardView.setEnabled(false);
                            videoHolder.cardView.setClickable(false);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    videoHolder.cardView.setEnabled(true);
                                    videoHolder.cardView.setClickable(true);
                                }
                            }, 400);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        try {
                            // Both branches below run the same three steps in order: record the
                            // recent video, open the player, and log "videoOnClick". The animated
                            // branch differs only by waiting for the 300 ms pulse and by writing a
                            // log line for each recent-list decision.
                            if (memoryClass > 100) {
                                YoYo.with(Techniques.Pulse)
                                        .duration(300)
                                        .withListener(new Animator.AnimatorListener() {

                                            @Override
                                            public void onAnimationStart(Animator animation) {

                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                try {
                                                    // The recent list is kept only when useTagUrl is
                                                    // false. It is stored as one JSON string under
                                                    // "recentVideo", holding a "recentPosition" counter
                                                    // and a "recentVideo" array of up to three entries.
                                                    if (!useTagUrl) {

                                                        // Recent videos are kept in three rotating slots
                                                        JSONObject object = new JSONObject();
                                                        int recentPosition;

                                                        // On the first save nothing is stored, so the entry
                                                        // goes into slot 0 and the counter is saved as 1.
                                                        if (context.getSharedPreferences(context.getPackageName(), 0).getString("recentVideo", "").equals("")) {
                                                            object.put("recentPosition", 1);
                                                            recentPosition = 0;
                                                        } else {
                                                            object = new JSONObject(context.getSharedPreferences(context.getPackageName(), 0).getString("recentVideo", ""));
                                                            // The counter names the slot to write and then
                                                            // advances 0→1→2→0. For example, a stored counter of
                                                            // 2 writes slot 2 and saves 0, so the next new video
                                                            // overwrites slot 0.
                                                            recentPosition = object.getInt("recentPosition");
                                                        }
                                                        if (recentPosition == 0) {
                                                            object.put("recentPosition", 1);
                                                        } else if (recentPosition == 1) {
                                                            object.put("recentPosition", 2);
                                                        } else {
                                                            object.put("recentPosition", 0);
                                                        }
                                                        JSONObject obj = new JSONObject();
                                                        // Each entry stores the URL as Effect_code, the
                                                        // title as Effect_name, the summary as image_url and
                                                        // the author as channel.
                                                        obj.put("Effect_code", videos.get(position).getUrl());
                                                        obj.put("Effect_name", videos.get(position).getTitle());
                                                        obj.put("image_url", videos.get(position).getSummary());
                                                        obj.put("channel", videos.get(position).getAuthor());
                                                        JSONArray jsonArray = new JSONArray();
                                                        // The stored array is reused only when a string
                                                        // exists. JSONArray.put at an index past the end
                                                        // pads the gap with nulls, and a filled index is
                                                        // overwritten.
                                                        if (!context.getSharedPreferences(context.getPackageName(), 0).getString("recentVideo", "").equals("")) {
                                                            jsonArray = object.getJSONArray("recentVideo");
                                                        }
                                                        // Writing into a fixed index keeps the array at
                                                        // three entries at most, since the counter only
                                                        // yields 0, 1 or 2.
                                                        jsonArray.put(recentPosition, obj);
                                                        object.put("recentVideo", jsonArray);
                                                        if (context.getSharedPreferences(context.getPackageName(), 0).getString("recentVideo", "").equals("")) {

                                                            SharedPreferences.Editor sharedPrefEditor = context.getSharedPreferences(context.getPackageName(), 0).edit().putString("recentVideo", object.toString());
                                                            sharedPrefEditor.apply();
                                                            Log.d("clickeditem", "item name top: " + videos.get(pos).getTitle());


                                                        } else {

                                                            // The whole stored JSON text is searched for the
                                                            // title as a substring. A title already present
                                                            // anywhere in it, including an empty title, blocks
                                                            // the save, so the counter does not advance either.
                                                            if (!context.getSharedPreferences(context.getPackageName(), 0).getString("recentVideo", "").contains(videos.get(pos).getTitle())) {
                                                                SharedPreferences.Editor sharedPrefEditor = context.getSharedPreferences(context.getPackageName(), 0).edit().putString("recentVideo", object.toString());
                                                                sharedPrefEditor.apply();
                                                                Log.d("clickeditem", "item name not: " + videos.get(pos).getTitle());

                                                            } else {
                                                                Log.d("clickeditem", "item name contains: " + videos.get(pos).getTitle());

                                                            }
                                                        }
                                                    }

                                                } catch (Exception e) {
                                                    Log.d("clickeditem", "exception: " + e.getMessage());
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    // The player is an asset HTML page. selectedTag goes
                                                    // in as tag or lurl, and the URL, title and author
                                                    // as ycode, ytitle and ypub, each URL-encoded as
                                                    // UTF-8. A null value makes encode throw, which is
                                                    // caught, so the player does not open but the
                                                    // analytics event below still logs.
                                                    if (useTagUrl) {
                                                        ((SecondMainActivity) context).openVideoPlayer("file:///android_asset/player/playUnified.html?tag=" + URLEncoder.encode(selectedTag, "utf-8") + "&ycode=" + URLEncoder.encode(videos.get(pos).getUrl(), "utf-8") + "&ytitle=" + URLEncoder.encode(videos.get(pos).getTitle(), "utf-8") + "&ypub=" + URLEncoder.encode(videos.get(pos).getAuthor(), "UTF-8"), videos.get(pos).getTitle(), true);
                                                    } else {
                                                        ((SecondMainActivity) context).openVideoPlayer("file:///android_asset/player/playUnified.html?lurl=" + URLEncoder.encode(selectedTag, "utf-8") + "&ycode=" + URLEncoder.encode(videos.get(pos).getUrl(), "utf-8") + "&ytitle=" + URLEncoder.encode(videos.get(pos).getTitle(), "utf-8") + "&ypub=" + URLEncoder.encode(videos.get(pos).getAuthor(), "UTF-8"), videos.get(pos).getTitle(), true);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }


                                                try {
                                                    Bundle bundle = new Bundle();
                                                    String preference = context.getSharedPreferences(context.getPackageName(), 0).getString("languageset", "en");
                                                    bundle.putString("language", preference);
                                                    FirebaseAnalytics.getInstance(context).logEvent("videoOnClick", bundle);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }

                                            @Override
                                            public void onAnimationCancel(Animator animation) {

                                            }

                                            @Override
                                            public void onAnimationRepeat(Animator animation) {

                                            }
                                        })
                                        .playOn(videoHolder.cardView);
                            } else {
                                // Same recent-list update as the animated branch, without its log
                                // lines.
                                try {
                                    if (!useTagUrl) {
                                        JSONObject object = new JSONObject();
                                        int recentPosition;

                                        if (context.getSharedPreferences(context.getPackageName(), 0).getString("recentVideo", "").equals("")) {
                                            object.put("recentPosition", 1);
                                            recentPosition = 0;
                                        } else {
                                            object = new JSONObject(context.getSharedPreferences(context.getPackageName(), 0).getString("recentVideo", ""));
                                            recentPosition = object.getInt("recentPosition");
                                        }
                                        if (recentPosition == 0) {
                                            object.put("recentPosition", 1);
                                        } else if (recentPosition == 1) {
                                            object.put("recentPosition", 2);
                                        } else {
                                            object.put("recentPosition", 0);
                                        }
                                        JSONObject obj = new JSONObject();
                                        obj.put("Effect_code", videos.get(position).getUrl());
                                        obj.put("Effect_name", videos.get(position).getTitle());
                                        obj.put("image_url", videos.get(position).getSummary());
                                        obj.put("channel", videos.get(position).getAuthor());
                                        JSONArray jsonArray = new JSONArray();
                                        if (!context.getSharedPreferences(context.getPackageName(), 0).getString("recentVideo", "").equals("")) {
                                            jsonArray = object.getJSONArray("recentVideo");
                                        }
                                        jsonArray.put(recentPosition, obj);
                                        object.put("recentVideo", jsonArray);
                                        if (context.getSharedPreferences(context.getPackageName(), 0).getString("recentVideo", "").equals("")) {

                                            SharedPreferences.Editor sharedPrefEditor = context.getSharedPreferences(context.getPackageName(), 0).edit().putString("recentVideo", object.toString());
                                            sharedPrefEditor.apply();
                                        } else {

                                            // The same title-substring check guards the save here.
                                            if (!context.getSharedPreferences(context.getPackageName(), 0).getString("recentVideo", "").contains(videos.get(pos).getTitle())) {
                                                SharedPreferences.Editor sharedPrefEditor = context.getSharedPreferences(context.getPackageName(), 0).edit().putString("recentVideo", object.toString());
                                                sharedPrefEditor.apply();
                                            }
                                        }
                                    }
                                }catch (Exception e){
                                    Log.d("clickeditem","exception: " + e.getMessage());

                                    e.printStackTrace();
                                }
                                try {
                                    if (useTagUrl) {
                                        ((SecondMainActivity) context).openVideoPlayer("file:///android_asset/player/playUnified.html?tag=" + URLEncoder.encode(selectedTag, "utf-8") + "&ycode=" + URLEncoder.encode(videos.get(pos).getUrl(), "utf-8") + "&ytitle=" + URLEncoder.encode(videos.get(pos).getTitle(), "utf-8") + "&ypub=" + URLEncoder.encode(videos.get(pos).getAuthor(), "UTF-8"), videos.get(pos).getTitle(), true);
                                    } else {

                                        ((SecondMainActivity) context).openVideoPlayer("file:///android_asset/player/playUnified.html?lurl=" + URLEncoder.encode(selectedTag, "utf-8") + "&ycode=" + URLEncoder.encode(videos.get(pos).getUrl(), "utf-8") + "&ytitle=" + URLEncoder.encode(videos.get(pos).getTitle(), "utf-8") + "&ypub=" + URLEncoder.encode(videos.get(pos).getAuthor(), "UTF-8"), videos.get(pos).getTitle(), true);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                try {
                                    Bundle bundle = new Bundle();
                                    String preference = context.getSharedPreferences(context.getPackageName(), 0).getString("languageset", "en");
                                    bundle.putString("language", preference);
                                    FirebaseAnalytics.getInstance(context).logEvent("videoOnClick", bundle);
                                }catch(Exception e){
                                    e.printStackTrace();
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        Log.d("videoadapter","sliding: " + sliding);
        // View types 4 and 5 are the article slots because getItemViewType returns the position.
        if((viewType == 4) || (viewType == 5)){
            View videoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.reader_recycler_view, parent, false);
            vh = new ArticleHolder(videoView);

        }else {
            // Every non-article position gets a VideoHolder; only its layout depends on sliding.
            if (sliding) {
                View videoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sliding_childs_video, parent, false);
                vh = new VideoHolder(videoView);

            } else {

                View videoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sliding_childs_vertical, parent, false);
                vh = new VideoHolder(videoView);

            }
        }
        return vh;
    }



    /**
     * Caches the card's child views once at creation, so each bind only sets their contents.
     */
    private static class VideoHolder extends RecyclerView.ViewHolder {
        ImageView mainImage ;
        TextView titleText;
        TextView authorText;
        TextView viewText;
        LinearLayout textContainer;
        CardView cardView;
        FlexboxLayout tagsLayout;
        VideoHolder(View v) {
            super(v);

            this.mainImage = v.findViewById(R.id.main_image);
            ImageView nextButton = v.findViewById(R.id.nextButton);
            this.titleText = v.findViewById(R.id.mainText);
            this.authorText = v.findViewById(R.id.authorText);
            this.viewText = v.findViewById(R.id.viewText);
            this.textContainer = v.findViewById(R.id.relTexting);
            this.cardView=  v.findViewById(R.id.card_view);
            // tagsLayout is a FlexboxLayout, so the chips added during bind wrap onto new rows as
            // needed.
            this.tagsLayout = v.findViewById(R.id.flexibox);

        }
    }

    /**
     * Reads the font from assets on every call and returns a new Typeface; onBindViewHolder calls
     * it once for each chip.
     */
    public Typeface createWorkSansTypeface(){

        return Typeface.createFromAsset(context.getAssets(), "WorkSans-Medium.ttf");
    }
    /**
     * Holder for the article slots: articleLayout is shown or hidden as a whole, and articleList
     * hosts the nested horizontal list.
     */
    public static class ArticleHolder extends RecyclerView.ViewHolder {
        RelativeLayout articleLayout;
        RecyclerView articleList;

        public ArticleHolder(View itemView) {
            super(itemView);
            articleList = itemView.findViewById(R.id.articleRv);
            articleLayout = itemView.findViewById(R.id.articleLayout);

        }
    }
}
