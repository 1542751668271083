/*
 * An immutable pair of a category's name and image URL, shown as one tile by RecipeAdapter. It is
 * Serializable so it can be put in an Intent or Bundle.
 */
package app.onboarding2;

import java.io.Serializable;

public class CategoryItem implements Serializable {

    private final String name;
    private final String imageUrl;

    public CategoryItem(String name, String imageUrl) {
        this.name = name;
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
