/*
 * Retrofit declaration of one GET call for a page of stories. It sends the page, type, app name
 * and language as query parameters, and its reply is parsed into Base.
 */
package app.content;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.ixnonor.crafts.fragment.newTracking.model.Base;

public interface StoryApi {
    /**
     * A path starting with a slash resolves against the host root of the base URL.
     */
    @GET("/story-console/get-stories-api.php")
    Call<Base> getStories(
            @Query("page") String page,
            @Query("type") String category,
            @Query("appname") String appName,
            @Query("lang") String language
    );
}
