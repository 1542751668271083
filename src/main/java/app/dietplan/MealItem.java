/*
 * Carries what a meal entry shows (title, subtitle, description, image URL and video URL) together
 * with its list of exercises, and is Serializable along with those ExerciseItem entries.
 */
package app.dietplan;

import java.io.Serializable;
import java.util.ArrayList;

public class MealItem implements Serializable{

    ArrayList<ExerciseItem> exercises;

    public String videoUrl;

    public String getVideoUrl() {
        return videoUrl;
    }

    public ArrayList<ExerciseItem> getExercises() {
        return exercises;
    }
    public String imageUrl;
    public String title;
    public String description;
    public String subtitle;

    /**
     * Only six of the eleven arguments are kept, with desc stored as description. mealTimeKey,
     * mealForAllDays, taken, datesForCalendar and selectedDay are accepted but not stored.
     */
    public MealItem(String mealTimeKey, boolean mealForAllDays, boolean taken, String datesForCalendar, String title, String videoUrl, String imageUrl, ArrayList<ExerciseItem> exercises, int selectedDay, String desc, String subtitle) {
        this.title = title;
        this.videoUrl = videoUrl;
        this.imageUrl = imageUrl;
        this.exercises = exercises;
        this.description = desc;
        this.subtitle = subtitle;
    }
    public String getTitle() {
        return title;
    }

}
