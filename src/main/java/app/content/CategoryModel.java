/*
 * Serializable record of one category's display name, image URL, description and package name. The
 * category adapter uses these to draw a card and to fill launch extras.
 */
package app.content;

import java.io.Serializable;

public class CategoryModel implements Serializable
{
    String imageUrl;
    String name;
    String packageName;
    String description;

    /**
     * Parameter order differs from field order: name comes first, then imageUrl, description and
     * packageName.
     */
    public CategoryModel(String name, String imageUrl, String description, String packageName)
    {
        this.name=name;
        this.imageUrl=imageUrl;
        this.description=description;
        this.packageName=packageName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDescription() {
        return description;
    }
}
