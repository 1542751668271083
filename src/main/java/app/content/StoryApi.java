package app.content;

import be.t_2;

import com.ixnonor.crafts.fragment.newTracking.model.Base;

public interface StoryApi {
    @be.f_2("/story-console/get-stories-api.php")
    yd.b_2<Base> getStories(
            @t_2("page") String page,
            @t_2("type") String category,
            @t_2("appname") String appName,
            @t_2("lang") String language
    );
}
