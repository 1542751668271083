/*
 * Builds one shared Retrofit instance when the class loads. It uses an OkHttp client that logs
 * full request and response bodies, and a lenient Gson parser for JSON. The single public instance
 * gives access to that Retrofit.
 */
package app.content;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public final class ApiClient {
    private static Retrofit apiService;
    public static final ApiClient instance = new ApiClient();

    private ApiClient() {

    }

    static {
        // Lenient parsing accepts JSON that strict parsing rejects, such as unquoted names.
        com.google.gson.Gson gson = new com.google.gson.GsonBuilder().setLenient().create();

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BODY logs headers and whole bodies of every call.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .build();

        apiService = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    public final Retrofit getApiService() {
        return apiService;
    }
}
