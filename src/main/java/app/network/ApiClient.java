package app.network;

import ak.m0_2;

import dj.x_2;

import app.value.i_2;

import http.HttpClientHolder;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class ApiClient {
    public static ApiClient instance;
    public static m0_2 retrofit;

    /**
     * Each construction rebuilds the static retrofit field and replaces any earlier value.
     */
    public ApiClient() {
        m0_2.b_2 builder = new m0_2.b_2();
        // The HTTP client is built once with 30-second timeouts and shared by all later
        // constructions.
        if (HttpClientHolder.client == null) {
            x_2.a_2 httpClientBuilder = new x_2.a_2();
            TimeUnit timeUnit = TimeUnit.SECONDS;
            httpClientBuilder.d(30L, timeUnit);
            httpClientBuilder.b(30L, timeUnit);
            httpClientBuilder.c(30L, timeUnit);
            HttpClientHolder.client = new x_2(httpClientBuilder);
        }
        x_2 httpClient = HttpClientHolder.client;
        Objects.requireNonNull(httpClient, "client == null");
        builder.a = httpClient;
        i_2 gson = new i_2();
        jh.a_2 gsonConverter = new jh.a_2(gson);
        builder.c.add(gsonConverter);
        builder.a("https://api.example");
        retrofit = builder.b();
    }
}
