/*
 * An immutable record of one recently watched video: its channel, name, playback code and
 * thumbnail URL. RecentVideoAdapter shows the name and channel and sends the code, name and
 * channel to the player. It is Serializable so lists of it can go into an Intent or Bundle.
 */
package app.onboarding2;

import java.io.Serializable;

public class RecentVideoItem implements Serializable {

    private final String channel;
    private final String name;
    private final String code;
    private final String imageUrl;

    public RecentVideoItem(String channel, String name, String code, String imageUrl) {
        this.channel = channel;
        this.name = name;
        this.code = code;
        this.imageUrl = imageUrl;
    }

    public String getChannel() {
        return channel;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
