/*
 * Shows a vertical list of lessons, each row displaying its description, shared header texts, a
 * saved top image and a nested list of its chapters. The row layout is chosen by position (its view
 * type): the top layout for the first row, the bottom one for the last. Binding fills the holder's
 * text views, then builds a fresh ChapterAdapter inside the itemView field, which binding points at the row being bound. The start
 * card (top row) starts the plan through PremiumMessageDialog: shown to a user who is not premium,
 * its cancel path run straight away for a premium one.
 */
package lessons;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import org.json.JSONArray;

import java.util.ArrayList;

import app.premium.dialog.PremiumMessageDialog;
import vegan.meal.planner.plants.R;

public class LessonAdapter extends RecyclerView.Adapter<LessonViewHolder> {
    Context context;
    Activity activity;
    ArrayList<ChapterData> lessons;
    private RecyclerView chapterRecyclerView;
    private LinearLayoutManager chapterLayoutManager;
    /**
     * The row last inflated or bound. onCreateViewHolder and onBindViewHolder write it, and
     * setupChapters searches it for the chapter list.
     */
    View itemView;
    String footer;
    String header = "";
    String subheader = "";
    SharedPreferences prefs;

    public LessonAdapter(Context context, Activity activity, ArrayList<ChapterData> lessons, String subheader, String footer) {

        this.context = context;
        this.activity = activity;
        this.lessons = lessons;
        this.subheader = subheader;
        this.footer = footer;

        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    @Override
    public int getItemCount() {
        return lessons.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : position == lessons.size() - 1 ? 2 : 1;
    }

    @Override
    public void onBindViewHolder(LessonViewHolder holderParent, int position) {
        holderParent.mainSetText.setText(this.lessons.get(position).getDescription());
        holderParent.descriptionText.setText(subheader);
        // header is never assigned after its "" initializer, so quotesText is always set to empty
        // text.
        holderParent.quotesText.setText(header);

        // the chapter list is looked up in the row being bound
        itemView = holderParent.itemView;
        setupChapters(position);

        try {

            // Loads the URL saved under "imageTop" into dietImage, or a fixed URL when none is
            // saved; any exception here is logged and binding continues.
            Glide.with(context).load(prefs.getString("imageTop", "https://cdn.example/wellness/Packs/w-keto-diet-p.png"))
                    .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet, null))
                    .error(ResourcesCompat.getDrawable(context.getResources(),R.drawable.tile_default_diet, null))
                    .into(holderParent.dietImage);

        } catch (Exception e){
            e.printStackTrace();
        }


        holderParent.startPlanCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // the plan's chapters in lesson order: the list the player steps through
                    JSONArray chapterList = new JSONArray();
                    for (ChapterData lesson : lessons) {
                        for (Chapter chapter : lesson.getChapters()) chapterList.put(chapter.data);
                    }
                    // PremiumMessageDialog opens the loop player for an audio plan (first two chapters share one video)
                    // the started plan is the user's course, the one the home's course card and TrackingFragment open ("you"),
                    // found by its name in the app's plan list or in that of the course chosen in DietListFragment
                    prefs.edit().putString("dietNameSelected", footer).putString("currentDietPlan", prefs.getString("currentCourseId", context.getPackageName()))
                            .putInt("lessonsCount", lessons.size()).putInt("chaptersCount", chapterList.length())
                            .putString("firstVideoUrl", chapterList.getJSONObject(0).optString("video"))
                            .putString("secondVideoUrl", chapterList.length() > 1 ? chapterList.getJSONObject(1).optString("video") : "").apply();
                    PremiumMessageDialog dialog = new PremiumMessageDialog(context, footer, chapterList, activity, context.getResources().getDisplayMetrics().widthPixels);
                    if (!prefs.getBoolean("purchased", false) && !prefs.getBoolean("monthlySubscribed", false) && !prefs.getBoolean("sixMonthSubscribed", false)) {
                        dialog.show();
                    } else {
                        // a premium user is not asked to buy: the plan starts as the dialog's cancel starts it
                        dialog.create();
                        dialog.findViewById(R.id.tvCancel).performClick();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        holderParent.headText.setText(footer);



    }

    @Override
    public LessonViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        // the first row's view is the top layout, the last row's the bottom layout
        if (viewType == 0) {
            itemView = LayoutInflater.from(context).inflate(R.layout.lesson_top_new, parent, false);
        } else if (viewType == 2){
            itemView = LayoutInflater.from(context).inflate(R.layout.lesson_bottom_new, parent, false);
        } else {
            itemView = LayoutInflater.from(context).inflate(R.layout.lesson_new, parent, false);
        }

        LessonViewHolder holder = new LessonViewHolder(itemView);

        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        boolean startPlan = prefs.getBoolean("startPlan", false);

        String catName = prefs.getString("categoryName", "");


        // Gives each row's root full width and content height. rootLayout is null if the inflated
        // layout lacks the mainsetRootView id.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        holder.rootLayout.setLayoutParams(params);

        return holder;
    }


    public void setupChapters(int position) {
        // The lookup uses the itemView field, which onBindViewHolder sets to the row being bound.
        chapterRecyclerView = (RecyclerView) itemView.findViewById(R.id.chapterRecyclerView);

        // Keeps up to 20 off-screen chapter rows cached before they return to the shared pool.
        chapterRecyclerView.setItemViewCacheSize(20);
        chapterRecyclerView.setDrawingCacheEnabled(true);
        chapterRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // A new layout manager and ChapterAdapter are created on every bind, so rebinding a row
        // rebuilds its whole chapter list.
        chapterLayoutManager = new LinearLayoutManager(context);
        chapterRecyclerView.setLayoutManager(chapterLayoutManager);
        // The lesson's description is passed as the adapter's header argument.
        ChapterAdapter adapter = new ChapterAdapter(context, lessons.get(position).getDescription(), position, lessons.get(position).getChapters());
        chapterRecyclerView.setAdapter(adapter);

    }


}
