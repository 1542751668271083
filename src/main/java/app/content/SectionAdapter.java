/*
 * Builds a mixed RecyclerView in which each row is one home section named by a string in
 * sectionNames. getItemViewType maps each name to a type constant, and onCreateViewHolder picks
 * one of four holder layouts for that type. onBindViewHolder then fills the holder with a nested
 * horizontal list, a clickable card, a heading, or the premium and festival block. Most content is
 * read from the app's private SharedPreferences at bind time, so a rebind shows newly stored
 * values. sectionNames and sectionIndexes are parallel lists, and an index is read only for
 * "otherCategories" rows.
 */
package app.content;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.diet_list.DietExploreActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.adapters.ArticleAdapter;
import app.catalog.AppConfig;
import settings.AppSettings;
import app.home.ArticleItem;
import app.onboarding2.RecentVideoItem;
import app.videos.RecentVideoAdapter;
import vegan.meal.planner.plants.R;

/**
 * The sections of NewTrackHomeFragment, one row per entry of sectionNames (sectionIndexes gives the
 * group of an "otherCategories" row): premium header with the stored festival data, stories row,
 * other-category groups, and cards/rows for recommended, courses, current course, articles,
 * recent and favourite videos, settings.
 */
public class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Any name not matched in getItemViewType falls to SETTINGS, so an unknown section name still
     * renders as the settings card.
     */
    private static final int PREMIUM = 0, STORIES = 1, OTHER_CATEGORIES = 2, RECOMMENDED = 3, COURSES = 4,
            CURRENT_COURSE = 5, FEATURE_HEAD = 6, ARTICLES = 7, RECENT_VIDEOS = 8, FAV_VIDEOS = 9, SETTINGS = 10;

    private final Context context;
    private final Activity activity;
    private final AppConfig appConfig;
    /**
     * Not final because setStories swaps in new lists. It must stay the same length as
     * sectionIndexes, since one position indexes both.
     */
    private ArrayList<String> sectionNames;
    private ArrayList<Integer> sectionIndexes;
    private final ArrayList<CategoryGroup> groups;
    private final int width;
    private final int height;
    private final SharedPreferences prefs;
    /**
     * Starts empty, so a stories row can bind before setStories supplies its items.
     */
    private ArrayList<StoryModel> stories = new ArrayList<>();

    public SectionAdapter(Context context, Activity activity, AppConfig appConfig, ArrayList<String> sectionNames,
                          ArrayList<Integer> sectionIndexes, ArrayList<CategoryGroup> groups, int width, int height) {
        this.context = context;
        this.activity = activity;
        this.appConfig = appConfig;
        this.sectionNames = sectionNames;
        this.sectionIndexes = sectionIndexes;
        this.groups = groups;
        this.width = width;
        this.height = height;
        // The preferences file named after the package, the same name AdHelper and AnalyticsLogger
        // use. It is read again on every bind.
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /** The stories row's items; a stories row is put after the premium header when the list lacks one. */
    public void setStories(ArrayList<StoryModel> stories, ArrayList<String> sectionNames, ArrayList<Integer> sectionIndexes) {
        this.stories = stories;
        this.sectionNames = sectionNames;
        this.sectionIndexes = sectionIndexes;
        // The stories row goes right after homePremiumLayout, so [homePremiumLayout,
        // coursesLayout] becomes [homePremiumLayout, LearnStories, coursesLayout]. Without that
        // name, indexOf gives -1, so at becomes 0 and the row goes first. A 0 is inserted into the
        // index list at the same place to keep both lists parallel. The passed lists are changed
        // in place.
        if (!sectionNames.contains("LearnStories")) {
            int at = sectionNames.indexOf("homePremiumLayout") + 1;
            sectionNames.add(at, "LearnStories");
            sectionIndexes.add(at, 0);
        }
        // A full refresh is needed because every position after the insert point shifts.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return sectionNames.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A string switch compares with equals, so a null name would throw a NullPointerException
        // here.
        switch (sectionNames.get(position)) {
            case "homePremiumLayout":
                return PREMIUM;
            case "LearnStories":
                return STORIES;
            case "otherCategories":
                return OTHER_CATEGORIES;
            case "recommendedLayout":
                return RECOMMENDED;
            case "coursesLayout":
                return COURSES;
            case "currentCourseLayout":
                return CURRENT_COURSE;
            case "featureHead":
                return FEATURE_HEAD;
            case "articlesLayout":
                return ARTICLES;
            case "recentVideoLayout":
                return RECENT_VIDEOS;
            case "favVideoLayout":
                return FAV_VIDEOS;
            default:
                return SETTINGS;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The casts in onBindViewHolder depend on this mapping. Five list sections share
        // ListHolder, and FEATURE_HEAD uses HeadHolder. RECOMMENDED, COURSES, CURRENT_COURSE and
        // everything else share CardHolder.
        switch (viewType) {
            case PREMIUM:
                return new PremiumHolder(inflater.inflate(R.layout.section_premium, parent, false));
            case STORIES:
            case OTHER_CATEGORIES:
            case ARTICLES:
            case RECENT_VIDEOS:
            case FAV_VIDEOS:
                return new ListHolder(inflater.inflate(R.layout.section_list, parent, false));
            case FEATURE_HEAD:
                return new HeadHolder(inflater.inflate(R.layout.section_head, parent, false));
            default:
                return new CardHolder(inflater.inflate(R.layout.section_card, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any failure while binding, such as a bad cast or a group index out of range, is printed.
        // The row is then left as far as it got filled.
        try {
            switch (getItemViewType(position)) {
                case PREMIUM:
                    bindPremium((PremiumHolder) holder);
                    break;
                case STORIES:
                    // Each bind creates a fresh nested adapter, so the nested list reflects
                    // current data.
                    bindList((ListHolder) holder, context.getString(R.string.home_stories), new StoriesAdapter(context, stories));
                    break;
                case OTHER_CATEGORIES:
                    // The stored index for this position picks the CategoryGroup. An index outside
                    // groups throws and is caught below.
                    CategoryGroup group = groups.get(sectionIndexes.get(position));
                    bindList((ListHolder) holder, group.getTitle(),
                            new OtherCategoryAdapter(context, group.getItems(), appConfig, width, height));
                    break;
                case ARTICLES:
                    bindList((ListHolder) holder, context.getString(R.string.home_articles), new ArticleAdapter(context, storedArticles()));
                    break;
                case RECENT_VIDEOS:
                    bindList((ListHolder) holder, context.getString(R.string.home_recent_videos), new RecentVideoAdapter(context, recentVideos()));
                    break;
                case FAV_VIDEOS:
                    bindList((ListHolder) holder, context.getString(R.string.favorites),
                            new AppSettings(context, appConfig.adHelper.getFavourites()));
                    break;
                case FEATURE_HEAD:
                    ((HeadHolder) holder).text.setText(context.getString(R.string.featured));
                    break;
                case RECOMMENDED:
                    bindRecommended((CardHolder) holder);
                    break;
                case COURSES:
                    bindCard((CardHolder) holder, context.getString(R.string.home_courses), "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openTab(R.id.dietListFragment);
                        }
                    });
                    break;
                case CURRENT_COURSE:
                    // The subtitle is the stored current plan name. When none is stored it is
                    // empty, and bindCard hides it.
                    bindCard((CardHolder) holder, context.getString(R.string.your_course), prefs.getString("currentPlanName", ""), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(context, DietExploreActivity.class);
                            // These defaults apply when no plan has been chosen and stored yet.
                            i.putExtra("appName", prefs.getString("currentDietPlan", "keto.weightloss.diet.plan"));
                            i.putExtra("dietName", prefs.getString("dietNameSelected", "Explore"));
                            i.putExtra("youOrAll", "you");
                            context.startActivity(i);
                        }
                    });
                    break;
                default:
                    bindCard((CardHolder) holder, context.getString(R.string.home_settings), "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openTab(R.id.settingsFragment2);
                        }
                    });
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindList(ListHolder holder, String title, RecyclerView.Adapter<?> adapter) {
        holder.title.setText(title);
        // A new horizontal layout manager on each bind means a rebound row starts scrolled to its
        // beginning.
        holder.list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        holder.list.setAdapter(adapter);
    }

    private void bindCard(CardHolder holder, String title, String subtitle, View.OnClickListener click) {
        holder.title.setText(title);
        holder.subtitle.setText(subtitle);
        // An empty subtitle takes no space. VISIBLE is restored because card holders are recycled
        // between card sections.
        holder.subtitle.setVisibility(subtitle.isEmpty() ? View.GONE : View.VISIBLE);
        holder.card.setOnClickListener(click);
    }

    private void bindRecommended(CardHolder holder) {
        final String category = prefs.getString("randomCategory", "");
        // With no stored randomCategory the whole card is hidden, though its title and listener
        // are still set.
        holder.card.setVisibility(category.isEmpty() ? View.GONE : View.VISIBLE);
        bindCard(holder, context.getString(R.string.home_recommended), category, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, SecondMainActivity.class);
                i.putExtra("videofragment", true);
                i.putExtra("code", category);
                i.putExtra("name", category);
                i.putExtra("tag", false);
                context.startActivity(i);
            }
        });
    }

    /** Premium card for unpaid users, the festival top (showFestivalData) and the festival card (festivalCardShow). */
    private void bindPremium(PremiumHolder holder) {
        // The static flag or any one of the three stored purchase flags counts as paid and hides
        // the premium card.
        boolean paid = AppConfig.premium || prefs.getBoolean("purchased", false)
                || prefs.getBoolean("monthlySubscribed", false) || prefs.getBoolean("sixMonthSubscribed", false);
        holder.premiumCard.setVisibility(paid ? View.GONE : View.VISIBLE);
        holder.premiumCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, OnBoardingMainActivity.class);
                i.putExtra("fromCardView", "fromCardView");
                context.startActivity(i);
            }
        });

        boolean festivalTop = prefs.getBoolean("showFestivalData", false);
        holder.festivalTop.setVisibility(festivalTop ? View.VISIBLE : View.GONE);
        if (festivalTop) {
            try {
                // festivalGradientTop holds comma-separated colour strings, of which only the
                // first and last are used, top to bottom. A single colour gives a flat fill, since
                // first and last are then the same entry. An empty or unparseable value makes
                // parseColor throw. That error is caught here, so only the gradient is skipped
                // while the images still load.
                String[] colours = prefs.getString("festivalGradientTop", "").split(",");
                holder.festivalTop.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{Color.parseColor(colours[0].trim()), Color.parseColor(colours[colours.length - 1].trim())}));
            } catch (Exception e) {
                e.printStackTrace();
            }
            Glide.with(context).load(prefs.getString("festivalBgTop", "")).into(holder.festivalBg);
            Glide.with(context).load(prefs.getString("festivalMainTop", "")).into(holder.festivalMain);
            Glide.with(context).load(prefs.getString("festivalPremiumBg", "")).into(holder.premiumBg);
        }

        // This block is independent of festivalTop, so either block may show without the other.
        boolean festivalCard = prefs.getBoolean("festivalCardShow", false);
        holder.festivalCard.setVisibility(festivalCard ? View.VISIBLE : View.GONE);
        if (festivalCard) {
            holder.festivalHead.setText(prefs.getString("festivalCardHeadText", ""));
            holder.festivalSub.setText(prefs.getString("festivalCardSubText", ""));
            Glide.with(context).load(prefs.getString("festivalCardBg", "")).into(holder.festivalCardBg);
            Glide.with(context).load(prefs.getString("festivalCardIv", "")).into(holder.festivalCardImage);
            holder.festivalCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast needs the host activity to be a MainActivity; otherwise the
                    // exception is printed and the tap does nothing.
                    try {
                        ((MainActivity) activity).handleDeepLink(prefs.getString("festivalCardData", ""), "", activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void openTab(int id) {
        // Navigates to the destination, then selects the bottom-navigation item with the same id
        // so the tab bar matches. Both steps need a MainActivity holding a nav_view_keto view;
        // otherwise the tap is only logged.
        try {
            ((MainActivity) activity).navController.navigate(id, null);
            ((BottomNavigationView) activity.findViewById(R.id.nav_view_keto)).setSelectedItemId(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The article list ArticleRead stores in "jsonval": [{Author, id, Title, img:[..], decsription:[..]}]. */
    private ArrayList<ArticleItem> storedArticles() {
        ArrayList<ArticleItem> items = new ArrayList<>();
        try {
            // A missing or empty "jsonval" fails to parse, and the method returns an empty list.
            // An error part way through keeps the items already added. Author fills the heading,
            // and only the first image and first description are used. Missing image or
            // description arrays become empty strings, and a missing id becomes 0.
            JSONArray array = new JSONArray(prefs.getString("jsonval", ""));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                JSONArray img = o.optJSONArray("img");
                JSONArray desc = o.optJSONArray("decsription");
                items.add(new ArticleItem(o.optString("Author"), o.optString("Title"), o.optInt("id"),
                        img != null && img.length() > 0 ? img.optString(0) : "", desc != null && desc.length() > 0 ? desc.optString(0) : ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    /** The "recentVideo" ring VideoAdapter writes: {recentVideo:[{Effect_code, Effect_name, image_url, channel}]}. */
    private ArrayList<RecentVideoItem> recentVideos() {
        ArrayList<RecentVideoItem> items = new ArrayList<>();
        try {
            // The array sits under a "recentVideo" key inside a wrapping object. A missing or
            // malformed value gives an empty list, which means an empty nested row.
            JSONArray array = new JSONObject(prefs.getString("recentVideo", "")).getJSONArray("recentVideo");
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                items.add(new RecentVideoItem(o.optString("channel"), o.optString("Effect_name"), o.optString("Effect_code"), o.optString("image_url")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    static class PremiumHolder extends RecyclerView.ViewHolder {
        final View festivalTop;
        final ImageView festivalBg, festivalMain, premiumBg, festivalCardBg, festivalCardImage;
        final CardView premiumCard, festivalCard;
        final TextView festivalHead, festivalSub;

        PremiumHolder(View v) {
            super(v);
            festivalTop = v.findViewById(R.id.festivalTopLayout);
            festivalBg = v.findViewById(R.id.festivalBgIv);
            festivalMain = v.findViewById(R.id.festivalMainIv);
            premiumCard = v.findViewById(R.id.premiumCard);
            premiumBg = v.findViewById(R.id.premiumBgIv);
            festivalCard = v.findViewById(R.id.festivalCard);
            festivalCardBg = v.findViewById(R.id.festivalCardBgIv);
            festivalCardImage = v.findViewById(R.id.festivalCardIv);
            festivalHead = v.findViewById(R.id.festivalCardHead);
            festivalSub = v.findViewById(R.id.festivalCardSub);
        }
    }

    static class ListHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final RecyclerView list;

        ListHolder(View v) {
            super(v);
            title = v.findViewById(R.id.sectionTitle);
            list = v.findViewById(R.id.sectionRv);
        }
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        final CardView card;
        final TextView title, subtitle;

        CardHolder(View v) {
            super(v);
            card = v.findViewById(R.id.sectionCard);
            title = v.findViewById(R.id.sectionCardTitle);
            subtitle = v.findViewById(R.id.sectionCardSub);
        }
    }

    static class HeadHolder extends RecyclerView.ViewHolder {
        final TextView text;

        HeadHolder(View v) {
            super(v);
            text = v.findViewById(R.id.sectionHeadText);
        }
    }
}
