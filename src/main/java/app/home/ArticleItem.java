package app.home;

import java.io.Serializable;

// One article of the article lists (ArticleRead, OtherCategoriesActivity, TrackingFragment):
// the heading or author line, the title, the article id, its first image and its first paragraph.
public class ArticleItem implements Serializable {
    private String author;
    private String title;
    private int id;
    private String imageUrl;
    private String description;

    public ArticleItem(String author, String title, int id, String imageUrl, String description) {
        this.author = author;
        this.title = title;
        this.id = id;
        this.imageUrl = imageUrl;
        this.description = description;
    }

    public String getAuthor() {
        return author;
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
