/*
 * Builds the shared OkHttp client lazily on first use and returns that same instance afterwards.
 */
package http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds the one HTTP client that the pay API client and the WeChat calls share.
 */
public final class HttpClientHolder {
    public static OkHttpClient client;

    /**
     * The shared client; when none is built yet, one with the pay client's 30-second timeouts.
     */
    public static synchronized OkHttpClient getClient() {
        // synchronized makes concurrent first calls build only one client; a client already
        // assigned to the public field is returned as it is.
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(30L, TimeUnit.SECONDS)
                    .readTimeout(30L, TimeUnit.SECONDS)
                    .writeTimeout(30L, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
