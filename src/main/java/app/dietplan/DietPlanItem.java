/*
 * One keto plan of keto.php ("plans"."all"[i]): its name, its days (one text per day) and its
 * category ("cat", "" when absent).
 */
package app.dietplan;

import java.util.ArrayList;

public class DietPlanItem {
    private final String name;
    private final ArrayList<String> days;
    private final String category;

    public DietPlanItem(String name, ArrayList<String> days, String category) {
        this.name = name;
        this.days = days;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public ArrayList<String> getDays() {
        return days;
    }

    public String getCategory() {
        return category;
    }
}
