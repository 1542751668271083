/*
 * Holds one story page as Gson fills it from JSON, each field bound by its @SerializedName key. A
 * key missing from the JSON leaves its field null, so callers of these getters must be ready for
 * null images, colours or text lists.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

// One page of a story: top and bottom image, colours and up to three text boxes.
public final class Page {

    @SerializedName("topImage")
    private String topImage;
    @SerializedName("bottomImage")
    private String bottomImage;
    @SerializedName("backgroundColor")
    private String backgroundColor;
    @SerializedName("textColor")
    private String textColor;
    @SerializedName("texts")
    private List<Text> texts;

    public final String getTopImage() {
        return this.topImage;
    }

    public final String getBottomImage() {
        return this.bottomImage;
    }

    public final String getBackgroundColor() {
        return this.backgroundColor;
    }

    public final String getTextColor() {
        return this.textColor;
    }

    public final List<Text> getTexts() {
        return this.texts;
    }
}
