/*
 * Shows a dialog that offers a purchase for a lesson plan, sized from a width the caller passes
 * in. The action button starts a purchase through PremiumPurchaser with a product id read from the
 * app's package-named SharedPreferences. The cancel text closes the dialog and opens
 * SecondMainActivity for the plan instead. Before that it writes the plan's chapter list, name,
 * header image and current lesson into those same preferences, which the player screens read. The
 * stored firstVideoUrl and secondVideoUrl decide which player extra is set, and the saved plan
 * name (empty, this plan, or another plan) decides which lesson opens.
 */
package app.premium.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.onboarding_activity.PremiumPurchaser;

import org.json.JSONArray;

import vegan.meal.planner.plants.R;

public class PremiumMessageDialog extends Dialog {
    /**
     * Plan name passed as the "category" extra and stored as currentPlanName; it is compared with
     * the saved name to decide whether to resume or restart.
     */
    String planName;
    /**
     * Lessons of the plan, each a JSON object that may hold "video", "title", "thumbnailUrl" and
     * "description"; index 0 is the lesson used when starting fresh.
     */
    JSONArray chapterList;
    /**
     * Activity handed to PremiumPurchaser and used for the failure toast, separate from the
     * dialog's own context.
     */
    Activity activity;
    /**
     * Width in pixels from the caller, used only to derive the layout's minimum width in onCreate.
     */
    int dialogWidth;
    /**
     * Only stores the arguments; no views exist until onCreate calls setContentView.
     */
    public PremiumMessageDialog(Context context, String planName, JSONArray chapterList, Activity activity, int width) {
        super(context);
        this.planName = planName;
        this.chapterList = chapterList;
        this.activity = activity;
        this.dialogWidth = width;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window styling below must run after super.onCreate and the window layout must be set
        // before setContentView, so findViewById can resolve the views.
        super.onCreate(savedInstanceState);
        /////////////Setting Background to transparent/////////////////
        try {
            // A transparent window background lets the card layout's own shape and margins show,
            // not the default dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        ////////////Setting Height and Width of the dialog////////////////////

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Every findViewById call below depends on this layout having been inflated first.
        setContentView(R.layout.poup_premium_message);

        try {
            CardView offerCard = findViewById(R.id.clickItemCardOffer);
            LinearLayout mainLayout = findViewById(R.id.mainLayoutDialog);
            // Division binds tighter than subtraction, so this subtracts 120: a width of 1080
            // gives a minimum of 960. Any failure here is only logged, so the dialog still shows
            // at its wrapped size.
            mainLayout.setMinimumWidth(dialogWidth-240/2);

        } catch (Exception e){
            e.printStackTrace();
        }
        ////////////////////Setting onClick Listeners to dialog///////////////////////////
        TextView cancel = findViewById(R.id.tvCancel);
        // The cancel and action views are looked up outside any try block, so the layout must
        // contain both ids.
        Button actionBtn = findViewById(R.id.buttonAction);

        // Purchase path: builds a fresh PremiumPurchaser on each tap and leaves the dialog open
        // while the purchase runs.
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Log.d("premiumcalling", "button clicked");
                    PremiumPurchaser premiumPurchaser = new PremiumPurchaser(getContext(), activity);
                    // Preferences are named after the package, the same store the cancel path
                    // reads and writes.
                    SharedPreferences sharedPreferences = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
                    // The product id comes from the stored "six_month_premiumId" and falls back to
                    // the literal shown when that key is absent; "6month" is passed through as
                    // given.
                    premiumPurchaser.launchPurchase(getContext(), sharedPreferences.getString("six_month_premiumId", "6month_premium_ios2"), "6month");

                } catch (Exception e){
                    // Any exception while building or launching the purchase becomes a short toast
                    // on the host activity plus a stack trace.
                    Toast.makeText(activity, "Try again later", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });

        // Decline path: closes the dialog, then chooses between three cases on the stored
        // currentPlanName. Empty or unset starts this plan at lesson 0, equal to planName resumes
        // the saved lesson, and any other name replaces the stored plan and starts at lesson 0.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first lets the player activity start without the dialog still showing
                // over it.
                dismiss();
                // getString returns "" when the key is absent, so a first run with no saved plan
                // falls into this branch.
                if (getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).getString("currentPlanName", "").equals("")){
                    // Plan state is written before the player starts, so the player can read
                    // chapterListArray, currentPlanName and homeWorkoutTop. currentVideoTitle is
                    // reset here and rewritten below only if lesson 0 has a title.
                    getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit().putString("chapterListArray", chapterList.toString()).apply();
                    getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit().putString("currentPlanName", planName).apply();
                    getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit().putString("currentVideoTitle", "").apply();
                    // homeWorkoutTop is copied from imageTop, with the shown URL as fallback when
                    // imageTop is absent.
                    getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit().putString("homeWorkoutTop", getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).getString("imageTop", "http://assets.example/wellness/Packs/w-keto-diet-p.png")).apply();

                    // True when both stored URLs are equal, including when both are absent and
                    // read as "". In that case the yoga player opens with only the plan name and
                    // no lesson extras.
                    boolean audioType = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).getString("firstVideoUrl", "").equals(getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).getString("secondVideoUrl", ""));
                    try {
                        if (audioType){
                            // Yoga player path: no lesson index or video id is stored, only the
                            // category.
                            Intent intent = new Intent(getContext(), SecondMainActivity.class);
                            intent.putExtra("playerYogafragment", true);
                            intent.putExtra("category", planName);
                            getContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(getContext(), SecondMainActivity.class);
                            intent.putExtra("playerLearningfragment", true);
                            // Each field of lesson 0 is copied only if present, so a lesson
                            // without "video" starts the player with no "code" extra. An empty
                            // chapterList makes getJSONObject(0) throw; the catch only logs it, so
                            // no activity starts even though the plan keys above were already
                            // saved.
                            if (chapterList.getJSONObject(0).has("video")){
                                intent.putExtra("code", chapterList.getJSONObject(0).getString("video"));
                                getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit().putString("currentVideoId", chapterList.getJSONObject(0).getString("video")).apply();
                            }
                            if (chapterList.getJSONObject(0).has("title")){
                                intent.putExtra("title", chapterList.getJSONObject(0).getString("title"));
                                getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit().putString("currentVideoTitle", chapterList.getJSONObject(0).getString("title")).apply();

                            }
                            if (chapterList.getJSONObject(0).has("thumbnailUrl")){
                                getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit().putString("currentVideoImage", chapterList.getJSONObject(0).getString("thumbnailUrl")).apply();
                            }
                            if (chapterList.getJSONObject(0).has("description")){
                                getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit().putString("currentVideoDesc", chapterList.getJSONObject(0).getString("description")).apply();
                            }
                            // Starting fresh always resets the saved position to 0, matching the
                            // videoPos extra.
                            getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit().putInt("currentVideoPos", 0).apply();
                            intent.putExtra("videoPos", 0);
                            Log.d("playunifie","one");
                            getContext().startActivity(intent);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    // Same plan as saved: the player resumes at the stored lesson rather than
                    // restarting.
                    if (getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).getString("currentPlanName", "").equals(planName)){
                        getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit().putString("chapterListArray", chapterList.toString()).apply();
                        getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit().putString("currentPlanName", planName).apply();
                        getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit().putString("currentVideoTitle", "").apply();
                        getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit().putString("homeWorkoutTop", getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).getString("imageTop", "http://assets.example/wellness/Packs/w-keto-diet-p.png")).apply();
                        // Same equal-URL test as the first branch, recomputed after the plan keys
                        // are rewritten.
                        boolean audioType = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).getString("firstVideoUrl", "").equals(getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).getString("secondVideoUrl", ""));
                        try {
                            if (audioType){
                                Intent intent = new Intent(getContext(), SecondMainActivity.class);
                                intent.putExtra("playerYogafragment", true);
                                intent.putExtra("category", planName);
                                getContext().startActivity(intent);
                            } else {
                                Intent intent = new Intent(getContext(), SecondMainActivity.class);
                                intent.putExtra("playerLearningfragment", true);
                                // A non-empty currentVideoId means a lesson of this plan was
                                // played before, so the loop below looks it up. Otherwise the else
                                // branch starts at lesson 0 as in a fresh start.
                                if(!getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).getString("currentVideoId", "").equals("")){
                                    // the first lesson unless the saved one is found below
                                    intent.putExtra("code", chapterList.getJSONObject(0).optString("video"));
                                    intent.putExtra("title", chapterList.getJSONObject(0).optString("title"));
                                    intent.putExtra("videoPos", 0);
                                    // Linear scan for the first lesson whose "video" equals the
                                    // saved id. If none matches, the intent keeps the lesson-0
                                    // extras set above, and the lesson preferences other than the
                                    // cleared currentVideoTitle keep their old values.
                                    for (int i=0; i<chapterList.length(); i++) {
                                        Log.d("playunifie","currentVideoId id: " + getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).getString("currentVideoId", ""));
                                        Log.d("playunifie","finalChapterListArray id: " + chapterList.getJSONObject(i).optString("video"));

                                        // optString gives "" for a lesson without "video", and the
                                        // saved id is non-empty here, so such lessons never match.
                                        if (getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).getString("currentVideoId", "").equals(chapterList.getJSONObject(i).optString("video"))) {
                                            // getString throws if the matched lesson lacks
                                            // "title"; the catch below then logs it and no
                                            // activity starts.
                                            intent.putExtra("code", chapterList.getJSONObject(i).getString("video"));
                                            intent.putExtra("title", chapterList.getJSONObject(i).getString("title"));
                                            intent.putExtra("videoPos", i);
                                            Log.d("playunifie","two: " + i);
                                            // The lesson preferences are rewritten from the
                                            // matched entry, so currentVideoTitle (cleared above)
                                            // is restored. With the saved id "b" and lessons
                                            // "a","b","c", videoPos and currentVideoPos both
                                            // become 1.
                                            getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit().putString("currentVideoId", chapterList.getJSONObject(i).getString("video")).apply();
                                            getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit().putString("currentVideoTitle", chapterList.getJSONObject(i).getString("title")).apply();
                                            getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit().putString("currentVideoImage", chapterList.getJSONObject(i).optString("thumbnailUrl")).apply();
                                            getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit().putString("currentVideoDesc", chapterList.getJSONObject(i).optString("description")).apply();
                                            getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit().putInt("currentVideoPos", i).apply();
                                            break;
                                        }
                                    }
                                } else {
                                    // No saved lesson for this plan: same field-by-field copy of
                                    // lesson 0 as in the fresh-start branch.
                                    if (chapterList.getJSONObject(0).has("video")){
                                        intent.putExtra("code", chapterList.getJSONObject(0).getString("video"));
                                        getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit().putString("currentVideoId", chapterList.getJSONObject(0).getString("video")).apply();
                                    }
                                    if (chapterList.getJSONObject(0).has("title")){
                                        intent.putExtra("title", chapterList.getJSONObject(0).getString("title"));
                                        getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit().putString("currentVideoTitle", chapterList.getJSONObject(0).getString("title")).apply();
                                    }
                                    if (chapterList.getJSONObject(0).has("thumbnailUrl")){
                                        getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit().putString("currentVideoImage", chapterList.getJSONObject(0).getString("thumbnailUrl")).apply();
                                    }
                                    if (chapterList.getJSONObject(0).has("description")){
                                        getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit().putString("currentVideoDesc", chapterList.getJSONObject(0).getString("description")).apply();
                                    }
                                    // Position 0 is saved alongside the extra so the preferences
                                    // and the intent name the same lesson.
                                    getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit().putInt("currentVideoPos", 0).apply();
                                    intent.putExtra("videoPos", 0);
                                    Log.d("playunifie","three");
                                }
                                Log.d("afewfawaw","hreere");
                                getContext().startActivity(intent);
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    } else {
                        // A different plan was saved: its chapter list and name are overwritten
                        // with this plan's, so any resume point of the old plan is dropped.
                        getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit().putString("chapterListArray", chapterList.toString()).apply();
                        getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit().putString("currentPlanName", planName).apply();
                        getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit().putString("currentVideoTitle", "").apply();
                        getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit().putString("homeWorkoutTop", getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).getString("imageTop", "http://assets.example/wellness/Packs/w-keto-diet-p.png")).apply();
                        // Same equal-URL test decides the yoga player or the learning player for
                        // the new plan.
                        boolean audioType = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).getString("firstVideoUrl", "").equals(getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).getString("secondVideoUrl", ""));
                        try {
                            if (audioType){
                                Intent intent = new Intent(getContext(), SecondMainActivity.class);
                                intent.putExtra("playerYogafragment", true);
                                intent.putExtra("category", planName);
                                getContext().startActivity(intent);
                            } else {
                                // Learning player for the new plan always starts at lesson 0,
                                // copying only the fields that lesson has.
                                Intent intent = new Intent(getContext(), SecondMainActivity.class);
                                intent.putExtra("playerLearningfragment", true);
                                if (chapterList.getJSONObject(0).has("video")){
                                    intent.putExtra("code", chapterList.getJSONObject(0).getString("video"));
                                    getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit().putString("currentVideoId", chapterList.getJSONObject(0).getString("video")).apply();
                                }
                                if (chapterList.getJSONObject(0).has("title")){
                                    intent.putExtra("title", chapterList.getJSONObject(0).getString("title"));
                                    getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit().putString("currentVideoTitle", chapterList.getJSONObject(0).getString("title")).apply();
                                }
                                if (chapterList.getJSONObject(0).has("thumbnailUrl")){
                                    getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit().putString("currentVideoImage", chapterList.getJSONObject(0).getString("thumbnailUrl")).apply();
                                }
                                if (chapterList.getJSONObject(0).has("description")){
                                    getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit().putString("currentVideoDesc", chapterList.getJSONObject(0).getString("description")).apply();
                                }
                                // currentVideoId is replaced only when lesson 0 has "video".
                                // Otherwise the old plan's id stays stored while the position
                                // resets to 0.
                                getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit().putInt("currentVideoPos", 0).apply();
                                intent.putExtra("videoPos", 0);
                                Log.d("playunifie","four");
                                getContext().startActivity(intent);
                            }
                        } catch (Exception e){
                            // Failures such as an empty chapterList are only logged here, after
                            // the plan keys above were already saved.
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }
}
