/*
 * Holds the display data for one listed app (name, package name, icon URL and text colour string)
 * as a Serializable value that AppsAdapter reads through its getters when it binds a card.
 */
package grouping;

import java.io.Serializable;

public class AppInfo implements Serializable{

    String name;
    String packageName;
    String iconUrl;
    String textColor;


    public AppInfo(String id, String name, String package_name, String icon, String banner, String text_color) {
        this.name = name;
        this.packageName = package_name;
        this.iconUrl = icon;
        this.textColor = text_color;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }
}
