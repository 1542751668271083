/*
 * Serializable holder that pairs a section title with its list of category entries.
 */
package app.content;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryGroup implements Serializable
{
    String title;
    ArrayList<CategoryModel> items;

    /**
     * The category argument is not stored; only name, as the title, and items are kept.
     */
    public CategoryGroup(String name, String category, ArrayList<CategoryModel> items)
    {
        this.title=name;
        // Keeps the caller's list itself, so later changes to it show through getItems.
        this.items=items;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<CategoryModel> getItems() {
        return items;
    }
}
