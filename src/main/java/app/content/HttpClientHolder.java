/*
 * Lazily creates one shared set of Glide request options that cache the decoded resource on disk.
 */
package app.content;

public class HttpClientHolder {
    public com.bumptech.glide.request.RequestOptions requestOptions;
    private static HttpClientHolder instance;

    private HttpClientHolder() {
        requestOptions=new com.bumptech.glide.request.RequestOptions();
        // RESOURCE stores the decoded and transformed image rather than the original downloaded
        // data.
        requestOptions.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE);
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized HttpClientHolder getInstance() {
        if (instance == null) {
            instance = new HttpClientHolder();
        }
        return instance;
    }
}
