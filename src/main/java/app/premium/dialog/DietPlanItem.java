/*
 * One plan of the learn-series list ("home"."plans"[i]) as the lists show it: name, package name,
 * cover image, description, a display tag, and the plan's own JSON (handed on to the plan page).
 * The detail description, quote and goals are taken but not shown by any list.
 */
package app.premium.dialog;

import java.util.ArrayList;

public class DietPlanItem {
    private final String name;
    private final String packageName;
    private final String coverImage;
    private final String description;
    private final String tag;
    private final String rawJson;

    public DietPlanItem(String name, String packageName, String coverImage, String description, String tag,
                        String detailDescription, String quote, ArrayList<String> goals, String rawJson) {
        this.name = name;
        this.packageName = packageName;
        this.coverImage = coverImage;
        this.description = description;
        this.tag = tag;
        this.rawJson = rawJson;
    }

    public String getTitle() {
        return name;
    }

    public String getSubtitle() {
        return packageName;
    }

    public String getImage() {
        return coverImage;
    }

    public String getDescription() {
        return description;
    }

    public String getTag() {
        return tag;
    }

    public String getFooter() {
        return rawJson;
    }
}
