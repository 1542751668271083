package app.content;

public class HttpClientHolder {
    public com.bumptech.glide.request.RequestOptions clientBuilder;
    private static HttpClientHolder instance;

    private HttpClientHolder() {
        clientBuilder=new com.bumptech.glide.request.RequestOptions();
        clientBuilder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE);
    }

    public static synchronized HttpClientHolder getInstance() {
        if (instance == null) {
            instance = new HttpClientHolder();
        }
        return instance;
    }
}
