/*
 * Collects unrelated static helpers: list builders, cursor column lookups, a connectivity check,
 * URL decoration with package and version code, a one-shot channel fetch, and analytics events for
 * the history tabs. The list builders return new mutable copies, except the singleton ones. The
 * only shared state is the lazily created OkHttp client, which a synchronized getter guards.
 * Channel results arrive on OkHttp's callback thread, not the main thread.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.main.Analytics;
import app.net.ApiServer;
import app.pack.Result;
import net.melsatia.NetworkListener;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Small helpers the code shares: lists, cursor columns, the network state, request URLs with
 * the app's identity, the data channels, and the tab events of the history screen.
 */
public final class ListUtils {

    /** Server of the data channels (the font lists); ApiServer can point it elsewhere. */
    public static final String DATA_CHANNEL_URL = "https://datachannel.example";

    /**
     * Created on first use by client() and then reused for every channel request, so connections
     * and threads are shared.
     */
    private static OkHttpClient client;

    private ListUtils() {
    }

    // Lists

    public static <T> T firstOrNull(List<T> list) {
        // Null and empty lists both give null, so a null result cannot tell an empty list from a
        // null first element.
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    @SafeVarargs
    public static <T> List<T> listOf(T... items) {
        // Copied into a new ArrayList, so unlike the fixed-size view of Arrays.asList the result
        // can grow. A null array makes Arrays.asList throw.
        return new ArrayList<>(Arrays.asList(items));
    }

    @SafeVarargs
    public static <T> ArrayList<T> newArrayList(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /**
     * The same copy as listOf, for an existing array; later changes to the array do not reach the
     * list.
     */
    public static <T> ArrayList<T> arrayListOf(T[] items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    public static <T> ArrayList<T> toArrayList(T[] items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    public static <T> List<T> toList(T[] items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    public static <T> List<T> toList(Iterable<T> items) {
        // A null iterable gives an empty list rather than null.
        List<T> list = new ArrayList<>();
        if (items != null) {
            for (T item : items) {
                list.add(item);
            }
        }
        return list;
    }

    public static <T> List<T> toList(T item) {
        // Immutable one-element list: adding or removing throws, and a null item is allowed.
        return Collections.singletonList(item);
    }

    public static <T> List<T> asList(T item) {
        return Collections.singletonList(item);
    }

    public static <T> List<T> singletonList(T item) {
        return Collections.singletonList(item);
    }

    /**
     * Unlike singletonList, this list can be added to and removed from.
     */
    public static <T> List<T> singletonMutableList(T item) {
        List<T> list = new ArrayList<>(1);
        list.add(item);
        return list;
    }

    public static Object toFailure(Throwable exception) {
        // The return type is Object, so callers must cast the value to use it as a Result.
        return new Result.Failure(exception);
    }

    // Cursors

    public static int getColumnIndexOrThrow(Cursor cursor, String name) {
        // Throws IllegalArgumentException when the column is absent, unlike getColumnIndex.
        return cursor.getColumnIndexOrThrow(name);
    }

    public static int columnIndex(Cursor cursor, String name) {
        return cursor.getColumnIndexOrThrow(name);
    }

    /** The column's index, -1 when the cursor has no such column. */
    public static int getColumnIndex(Cursor cursor, String name) {
        return cursor.getColumnIndex(name);
    }

    public static int columnIndexOf(Cursor cursor, String name) {
        return cursor.getColumnIndex(name);
    }

    // Network

    public static boolean isNetworkAvailable(Context context) {
        // A null context or a missing connectivity service counts as offline.
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // The active network must be connected; a network that is still connecting counts as
        // offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The url with the app's package and version code as query parameters.
     */
    public static String buildUrl(Context context, String url) {
        // The parameters are appended after any existing query, so a url that already has a=1 ends
        // with a=1&pkg=…&vc=….
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("pkg", context.getPackageName());
        long versionCode = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The int versionCode is widened to long; any failure in the lookup leaves vc=0.
            versionCode = info.versionCode;
        } catch (Exception e) {
            // unknown version: 0
        }
        builder.appendQueryParameter("vc", String.valueOf(versionCode));
        return builder.build().toString();
    }

    public static String buildRequestUrl(Context context, String url) {
        return buildUrl(context, url);
    }

    public static String resolveUrl(Context context, String url) {
        return buildUrl(context, url);
    }

    /**
     * Only returns the decorated url; it makes no request.
     */
    public static String fetch(Context context, String url) {
        return buildUrl(context, url);
    }

    // Data channels

    private static synchronized OkHttpClient client() {
        // The check runs inside the synchronized method, so concurrent first calls create only one
        // client.
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /**
     * Fetches the data of a channel once and hands it to the listener under the app key.
     */
    public static void register(String channel, String appKey, NetworkListener listener) {
        // With channel "fonts" and key "k", the request goes to the base url plus
        // /channel/fonts?appKey=k; appendPath encodes the channel as one path segment.
        String base = ApiServer.baseUrl(DATA_CHANNEL_URL);
        Uri uri = Uri.parse(base).buildUpon().appendPath("channel").appendPath(channel)
                .appendQueryParameter("appKey", appKey).build();
        Request request = new Request.Builder().url(uri.toString()).build();
        // enqueue returns at once. Either onFailure or onResponse runs later on an OkHttp thread,
        // so the listener must hand view work to the main thread itself.
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // try-with-resources closes the body on every path, including answers other than
                // 200.
                try (ResponseBody body = response.body()) {
                    // Only status 200 counts; other success codes such as 204 reach onError.
                    if (response.code() == 200 && body != null) {
                        listener.onSuccess(appKey, body.string());
                    } else {
                        listener.onError();
                    }
                }
            }
        });
    }

    // Tabs of the history screen

    private static void logHistoryTab(String action, String tab) {
        // Each event carries one parameter keyed by today_in_history_ plus the action:
        // trackTab("week") logs today_in_history_tab = week.
        Bundle bundle = new Bundle();
        bundle.putString("today_in_history_" + action, tab);
        Analytics.logEvent(bundle);
    }

    public static void report(String pageName) {
        logHistoryTab("page", pageName);
    }

    public static void trackTab(String tab) {
        logHistoryTab("tab", tab);
    }

    public static void refresh(String tab) {
        logHistoryTab("refresh", tab);
    }
}
