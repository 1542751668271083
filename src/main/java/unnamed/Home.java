package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

// "home" of the story API's answer (newTracking.model.Base): the list of stories.
public final class Home {

    @SerializedName("stories")
    private List<Story> stories;

    public final List<Story> getStories() {
        return this.stories;
    }
}
