/*
 * Serializable holder for a home feed entry: author, id, title, share link, image URL, image and
 * paragraph lists, and hashtags, all null until set. setHashtags is the only setter that changes
 * its input; the others store values as given.
 */
package app.video;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeItem implements Serializable {

    private String author;
    private ArrayList<String> images, paragraphs;
    private String id;
    private String imageUrl;
    private String title,shareLink;
    private String hashtags;


    public ArrayList<String> getParagraphs() {
        return paragraphs;
    }

    public String getAuthor() {
        return author;
    }

    public String getHashtags() {
        return hashtags;
    }

    public String getId() {
        return id;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setParagraphs(ArrayList<String> paragraphs) {
        this.paragraphs = paragraphs;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * Turns a JSON-array-like string into space-separated words: commas become spaces, and
     * brackets and double quotes are removed, so ["vegan","soup"] becomes vegan soup. A null
     * argument throws inside the try and leaves hashtags as an empty string.
     */
    public void setHashtags(String hashtags) {
        try {
            this.hashtags = hashtags.replace(",", " ").replace("]", "").replace("[", "").replace("\"", "");
        }catch (Exception ex){
            ex.printStackTrace();
            this.hashtags = "";
        }
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }
}
