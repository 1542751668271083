package app.content;

public class HttpClientHolder {
    public u2.f_2 clientBuilder;
    private static HttpClientHolder instance;

    private HttpClientHolder() {
        clientBuilder=new u2.f_2();
        clientBuilder.h(e2.j_2.d);
    }

    public static synchronized HttpClientHolder getInstance() {
        if (instance == null) {
            instance = new HttpClientHolder();
        }
        return instance;
    }
}
