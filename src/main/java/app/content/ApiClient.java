package app.content;

import ld.d0_2;

import yd.u_2;

public final class ApiClient {
    private static u_2 apiService;
    public static final ApiClient instance = new ApiClient();

    private ApiClient() {

    }

    static {
        q8.f_2 gson = new q8.g_2().c().b();

        wd.a_2 loggingInterceptor = new wd.a_2();
        loggingInterceptor.d(wd.a_2.a_3.BODY);

        d0_2 client = new d0_2.b_2()
                .a(loggingInterceptor)
                .b();

        apiService = new u_2.b_2()
                .b("https://api.example/")
                .f(client)
                .a(ae.k_2.f())
                .a(zd.a_2.f(gson))
                .d();
    }

    public final u_2 getApiService() {
        return apiService;
    }
}
