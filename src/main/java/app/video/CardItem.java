/*
 * Serializable data holder for one card in the video adapters; every String field and the tag list
 * start non-null and empty. Several accessor pairs share one field: title and tilebrandname,
 * imageUrl and tileImgName, summary and tileDescription, code and url, caption and username,
 * author and channel. So a value set through one name is read back through the other. parseTags
 * fills the tag list from JSON, while getAllCategories and getFeaturedList return shared AppConfig
 * lists instead of item data.
 */
package app.video;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;

import app.catalog.AppConfig;

public class CardItem implements Serializable {
    private String url = "";
    private String author="";
    private String viewCount="";
    private String tilebrandname = "";
    private String imagePath = "";
    private String description = "";
    private String startColor = "";
    private String endColor = "";
    private String username = "";
    private ArrayList<String> tagList= new ArrayList<>();
    private String category = "";


    public CardItem() {

    }

    public String getTilebrandname() {
        return tilebrandname;
    }

    public String getAuthor() {
        return author;
    }

    /**
     * Returns the static AppConfig.colors list itself, so all items hand out the same list object.
     */
    public ArrayList<String> getAllCategories() {

        return AppConfig.colors;
    }

    public String getUrl() {
        return url;
    }


    public String getCaption() {
        return username;
    }

    public String getEndColor() {
        return endColor;
    }

    public String getTileImgName() {
        return imagePath;
    }

    public String getTileDescription() {
        return description;
    }

    public String getStartColor() {
        return startColor;
    }

    public ArrayList<String> getTagList() {
        return tagList;
    }

    public ArrayList<String> getFeaturedList() {
        return AppConfig.lightColors;
    }

    /**
     * Returns a null or empty count unchanged and otherwise appends " views"; for example, "1200"
     * becomes "1200 views".
     */
    public String getViewsLabel(){
        try {
            if(viewCount==null || viewCount.isEmpty())
                return viewCount;
            return viewCount+" views";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setTilebrandname(String tilebrandname) {
        this.tilebrandname = tilebrandname;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCaption(String caption) {
        this.username = caption;
    }

    public void setEndColor(String endColor) {
        this.endColor = endColor;
    }

    public void setTileImgName(String tileImgName) {
        this.imagePath = tileImgName;
    }

    public void setTileDescription(String tileDescription) {
        this.description = tileDescription;
    }

    public void setStartColor(String startColor) {
        this.startColor = startColor;
    }


    /**
     * Appends trimmed, non-blank entries from at most the first 14 array slots; for example,
     * ["soup", "  ", " stew "] adds soup and stew. Calling it again adds to the existing list. An
     * entry that getString rejects ends the loop but keeps the tags already added.
     */
    public void parseTags(JSONArray tagArray){
        if(tagArray!=null) {
            try {
                for (int i = 0; i < tagArray.length() && i<14; i++) {
                    String tagValue = tagArray.getString(i).trim();
                    if(!tagValue.isEmpty())
                        tagList.add(tagValue);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getTitle() {
        return tilebrandname;
    }

    public void setTitle(String title) {
        this.tilebrandname = title;
    }

    public String getImageUrl() {
        return imagePath;
    }

    public void setImageUrl(String imageUrl) {
        this.imagePath = imageUrl;
    }

    public String getSummary() {
        return description;
    }

    public void setSummary(String summary) {
        this.description = summary;
    }

    public String getCode() {
        return url;
    }

    public void setCode(String code) {
        this.url = code;
    }

    public String getChannel() {
        return author;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
