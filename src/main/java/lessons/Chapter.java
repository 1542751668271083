/*
 * One chapter of a plan's lesson, read from the plan JSON ("lessons"[i]."chapters"[j]). ChapterAdapter
 * shows its title, description and length (endTime - startTime, in seconds). A tap plays it: the
 * plan's whole chapter list is stored as the current course (the prefs the player and the home
 * screen read) and SecondMainActivity opens its learning player at this chapter.
 */
package lessons;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ixnonor.crafts.activity.SecondMainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class Chapter {
    private final String title;
    private final String description;
    private final String startTime;
    private final String endTime;
    private final JSONObject data;
    private final String planName;
    private final JSONArray planChapters;
    private final int videoPos;
    private final int lessonsCount;

    public Chapter(JSONObject data, String planName, JSONArray planChapters, int videoPos, int lessonsCount) {
        this.data = data;
        this.title = data.optString("title", "");
        this.description = data.optString("description", "");
        this.startTime = data.optString("startTime", "0");
        this.endTime = data.optString("endTime", "0");
        this.planName = planName;
        this.planChapters = planChapters;
        this.videoPos = videoPos;
        this.lessonsCount = lessonsCount;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void play(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        prefs.edit()
                .putString("chapterListArray", planChapters.toString())
                .putString("currentPlanName", planName)
                .putString("homeWorkoutTop", prefs.getString("imageTop", "http://assets.example/wellness/Packs/w-keto-diet-p.png"))
                .putString("currentVideoId", data.optString("video", ""))
                .putString("currentVideoTitle", title)
                .putString("currentVideoImage", data.optString("thumbnailUrl", ""))
                .putString("currentVideoDesc", description)
                .putInt("currentVideoPos", videoPos)
                .putInt("lessonsCount", lessonsCount)
                .putInt("chaptersCount", planChapters.length())
                .apply();

        Intent intent = new Intent(context, SecondMainActivity.class);
        intent.putExtra("playerLearningfragment", true);
        intent.putExtra("code", data.optString("video", ""));
        intent.putExtra("title", title);
        intent.putExtra("videoPos", videoPos);
        context.startActivity(intent);
    }
}
