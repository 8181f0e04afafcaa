/*
 * Sends one JSON POST per instance and delivers the outcome to a callback on the main thread. Each
 * instance carries either an object body or an array body, depending on the constructor used. run
 * delegates to send, which does the network work on whichever thread calls it, so callers submit
 * instances to the shared executor. postToMainThread clears mainHandler after its first call, so
 * each instance delivers at most one result.
 */
package app.ads2;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonRequest implements Runnable
{
    /**
     * A cached pool makes new threads as needed and reuses idle ones, so several requests can run
     * at the same time.
     */
    public static final ExecutorService executor;
    public final JsonRequestCallback callback;
    public final String url;
    public final JSONObject body;
    public final JSONArray arrayBody;
    /**
     * Not final, so postToMainThread can drop it after the first delivery; any later post is then
     * ignored.
     */
    public Handler mainHandler;
    
    static {
        executor = Executors.newCachedThreadPool();
    }
    
    public JsonRequest(final String url, final JSONObject body, final JsonRequestCallback callback) {
        // Bound to the main looper whichever thread builds the request, so callbacks always run on
        // the main thread.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.url = url;
        this.body = body;
        this.arrayBody = null;
        this.callback = callback;
    }
    
    public JsonRequest(final String url, final JSONArray arrayBody, final JsonRequestCallback callback) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.url = url;
        this.body = null;
        this.arrayBody = arrayBody;
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        send();
    }

    /**
     * POSTs the body as JSON and hands the JSON answer to the callback on mainHandler; a status
     * other than 200, an I/O error or an answer that is not JSON goes to onError.
     */
    public final void send() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Each constructor sets exactly one of body and arrayBody. String.valueOf writes its
            // JSON text, or the text null if the one given was null.
            final byte[] bytes = String.valueOf(body != null ? body : arrayBody).getBytes(StandardCharsets.UTF_8);
            final OutputStream out = connection.getOutputStream();
            out.write(bytes);
            // The stream is closed before the response code is read, which finishes sending the
            // body.
            out.close();
            final int code = connection.getResponseCode();
            // Any status other than 200, including other 2xx codes, goes to onError with the
            // server's status message.
            if (code != HttpURLConnection.HTTP_OK) {
                final String message = connection.getResponseMessage();
                postToMainThread(() -> callback.onError(code, message));
                return;
            }
            final InputStream in = connection.getInputStream();
            // A response that is not a JSON object throws JSONException and is reported through
            // onError.
            final JSONObject response = new JSONObject(HookUtils.readStream(in));
            in.close();
            postToMainThread(() -> callback.onSuccess(response));
        } catch (IOException e) {
            // I/O failures, including a malformed URL, report code 0, which is not an HTTP status,
            // so callers can tell them apart from server replies.
            postToMainThread(() -> callback.onError(0, e.getMessage()));
        } catch (JSONException e) {
            postToMainThread(() -> callback.onError(0, e.getMessage()));
        } finally {
            // connection stays null if new URL or openConnection throws, so only an opened
            // connection is disconnected.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    // Posts once; the handler is dropped afterwards
    public final void postToMainThread(final Runnable runnable) {
        final Handler mainHandler = this.mainHandler;
        if (mainHandler != null) {
            mainHandler.post(runnable);
        }
        this.mainHandler = null;
    }
    
    /**
     * Both methods run on the main thread. The int is the HTTP status, or 0 for I/O and parse
     * failures.
     */
    public interface JsonRequestCallback
    {
        void onSuccess(final JSONObject p0);
        
        void onError(final int p0, final String p1);
    }
}
