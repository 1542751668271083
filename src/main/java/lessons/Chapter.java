/*
 * One chapter of a plan's lesson, read from the plan JSON ("lessons"[i]."chapters"[j]). ChapterAdapter
 * shows its title, description and length (endTime - startTime, in seconds); the plan's start
 * (LessonAdapter) hands the chapters' JSON to PremiumMessageDialog.
 */
package lessons;

import org.json.JSONObject;

public class Chapter {
    private final String title;
    private final String description;
    private final String startTime;
    private final String endTime;
    final JSONObject data;

    public Chapter(JSONObject data) {
        this.data = data;
        this.title = data.optString("title", "");
        this.description = data.optString("description", "");
        this.startTime = data.optString("startTime", "0");
        this.endTime = data.optString("endTime", "0");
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
}
