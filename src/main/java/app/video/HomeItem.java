package app.video;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeItem implements Serializable {

    private String title;
    private ArrayList<String> categories, tags;
    private String date;
    private String url;
    private String imageUrl,subtitle;
    private String plainText;


    public ArrayList<String> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public String getPlainText() {
        return plainText;
    }

    public String getDate() {
        return date;
    }

    public ArrayList<String> getCategories() {
        return categories;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPlainText(String plainText) {
        try {
            this.plainText = plainText.replace(",", " ").replace("]", "").replace("[", "").replace("\"", "");
        }catch (Exception ex){
            ex.printStackTrace();
            this.plainText = "";
        }
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setCategories(ArrayList<String> categories) {
        this.categories = categories;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
