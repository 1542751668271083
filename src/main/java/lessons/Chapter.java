package lessons;

import android.content.Context;
import android.content.Intent;

import com.ixnonor.crafts.activity.SecondMainActivity;

public class Chapter {
    private final String title;
    private final String description;
    private final String video;
    private final String startTime;
    private final String endTime;

    public Chapter(String title, String description, String video, String startTime, String endTime) {
        this.title = title;
        this.description = description;
        this.video = video;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getVideo() {
        return video;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    /** Opens the learning player at this chapter: its video, from its start time. */
    public void play(Context context) {
        Intent intent = new Intent(context, SecondMainActivity.class);
        intent.putExtra("playerLearningfragment", true);
        intent.putExtra("code", video);
        intent.putExtra("title", title);
        intent.putExtra("videoPos", Integer.parseInt(startTime));
        context.startActivity(intent);
    }
}
