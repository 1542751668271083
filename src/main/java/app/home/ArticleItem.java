/*
 * Holds one article card: heading, title, numeric id, image URL and short description, all set
 * once in the constructor. It implements Serializable, and every field is a String or an int.
 */
package app.home;

import java.io.Serializable;

public class ArticleItem implements Serializable {

    private final String heading;
    private final String title;
    private final int id;
    private final String imageUrl;
    private final String description;

    public ArticleItem(String heading, String title, int id, String imageUrl, String description) {
        this.heading = heading;
        this.title = title;
        this.id = id;
        this.imageUrl = imageUrl;
        this.description = description;
    }

    public String getHeading() {
        return heading;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }
}
