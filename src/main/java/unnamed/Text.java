package unnamed;

import com.google.gson.annotations.SerializedName;

// One text box of a story page; bold ones are shown larger.
public final class Text {

    @SerializedName("text")
    private String text;
    @SerializedName("bold")
    private Boolean bold;

    public final String getText() {
        return this.text;
    }

    public final Boolean getBold() {
        return this.bold;
    }
}
