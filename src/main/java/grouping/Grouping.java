/*
 * Holds one named group of apps with its description as a Serializable value. GroupingAdapter
 * shows the name and description and hands the AppInfo list to a nested AppsAdapter.
 */
package grouping;

import java.io.Serializable;
import java.util.ArrayList;

public class Grouping implements Serializable {

    String name;
    String description;
    ArrayList<AppInfo> apps;


    public Grouping(String id, String name, String description, String banner,  ArrayList<AppInfo> apps) {
        this.name = name;
        this.description = description;
        this.apps = apps;
    }

    public ArrayList<AppInfo> getApps() {
        return apps;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
