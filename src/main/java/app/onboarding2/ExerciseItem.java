package app.onboarding2;

import java.io.Serializable;

// One meal of a plan day, as read from the "dietPlanData" pref; locked items open the premium page.
// The caller also passes id, duration and serves, which nothing shows.
public class ExerciseItem implements Serializable {

    private final String title;
    private final String name;
    private final String image;
    private final String code;
    private final String calories;
    private final String carbs;
    private final String fat;
    private final String protein;
    private final boolean locked;

    public ExerciseItem(String title, String id, int duration, String name, String image, String code, String serves,
                        String calories, String carbs, String fat, String protein, boolean locked) {
        this.title = title;
        this.name = name;
        this.image = image;
        this.code = code;
        this.calories = calories;
        this.carbs = carbs;
        this.fat = fat;
        this.protein = protein;
        this.locked = locked;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getCode() {
        return code;
    }

    public String getCalories() {
        return calories;
    }

    public String getCarbs() {
        return carbs;
    }

    public String getFat() {
        return fat;
    }

    public String getProtein() {
        return protein;
    }

    public boolean isLocked() {
        return locked;
    }
}
