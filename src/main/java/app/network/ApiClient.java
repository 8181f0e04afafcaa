/*
 * Each construction of ApiClient builds a Retrofit instance and stores it in the static retrofit
 * field, replacing any earlier one. The OkHttp client comes from HttpClientHolder.client. That
 * client is created with 30-second connect, read and write timeouts only when the field is null,
 * and is reused after that. Responses are converted by a default Gson, and the base URL is
 * whatever ApiServer.baseUrl returns.
 */
package app.network;

import com.google.gson.Gson;

import http.HttpClientHolder;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class ApiClient {
    public static ApiClient instance;
    public static Retrofit retrofit;

    public ApiClient() {
        Retrofit.Builder builder = new Retrofit.Builder();
        if (HttpClientHolder.client == null) {
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
            TimeUnit timeUnit = TimeUnit.SECONDS;
            httpClientBuilder.connectTimeout(30L, timeUnit);
            httpClientBuilder.readTimeout(30L, timeUnit);
            httpClientBuilder.writeTimeout(30L, timeUnit);
            HttpClientHolder.client = httpClientBuilder.build();
        }
        OkHttpClient httpClient = HttpClientHolder.client;
        Objects.requireNonNull(httpClient, "client == null");
        builder.client(httpClient);
        Gson gson = new Gson();
        GsonConverterFactory gsonConverter = GsonConverterFactory.create(gson);
        builder.addConverterFactory(gsonConverter);
        builder.baseUrl(app.net.ApiServer.baseUrl("https://api.example"));
        retrofit = builder.build();
    }
}
