package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

// One story of the story API's answer: its pages, shown one after another by StoriesActivity.
public final class Story {

    @SerializedName("pages")
    private List<Page> pages;

    public final List<Page> getPages() {
        return this.pages;
    }
}
