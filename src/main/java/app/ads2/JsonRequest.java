package app.ads2;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Exactly one of body and arrayBody is set, depending on the constructor; the other stays null.
 */
public final class JsonRequest
{
    public static final ExecutorService executor;
    public final JsonRequestCallback callback;
    public final String url;
    public final JSONObject body;
    public final JSONArray arrayBody;
    public Handler mainHandler;
    
    static {
        // One cached pool for all requests; it adds threads on demand and reuses idle ones.
        executor = Executors.newCachedThreadPool();
    }
    
    public JsonRequest(final String url, final JSONObject body, final JsonRequestCallback callback) {
        // Results are always posted to the main looper, whatever thread runs the request.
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
    
    // Posts once; the handler is dropped afterwards
    public final void postToMainThread(final Runnable runnable) {
        final Handler mainHandler = this.mainHandler;
        if (mainHandler != null) {
            mainHandler.post(runnable);
        }
        // Any second call finds null and drops its runnable, so a request delivers one result at
        // most.
        this.mainHandler = null;
    }
    
    public interface JsonRequestCallback
    {
        void onSuccess(final JSONObject p0);
        
        void onError(final int p0, final String p1);
    }
}
