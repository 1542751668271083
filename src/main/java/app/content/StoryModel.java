/*
 * Serializable record of a story card's title, image URL, background URL and border color string.
 */
package app.content;

import java.io.Serializable;

public class StoryModel implements Serializable
{
    String imageUrl;
    String title;
    String backgroundUrl;
    String color;
    /**
     * packageNameId is not stored. The image and background arguments go into imageUrl and
     * backgroundUrl.
     */
    public StoryModel( String packageNameId, String title, String image, String background, String color)
    {
        this.title=title;
        this.imageUrl=image;
        this.backgroundUrl=background;
        this.color=color;
    }

    /**
     * The color must be a string Color.parseColor accepts once trimmed, such as #RRGGBB, or the
     * card's binding stops at the border.
     */
    public String getColor() {
        return color;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }
}
