/*
 * Turns a JSON request outcome into a Boolean callback: success invokes it with true and error
 * with false, each after an optional log line. The wrapped function may be null, and then only the
 * logging happens.
 */
package app.ads2;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class ReportResultCallback implements JsonRequest.JsonRequestCallback
{
    /**
     * May be null; when set, it is invoked once for each outcome the request delivers.
     */
    public final Function1<Boolean, Unit> callback;
    
    public ReportResultCallback(final Function1<Boolean, Unit> callback) {
        this.callback = callback;
    }
    
    @Override
    public final void onSuccess(final JSONObject jsonObject) {
        if (AdjustTracker.isLogEnabled()) {
            Log.i("bingo", "reportDirectly response = " + jsonObject);
        }
        final Function1<Boolean, Unit> callback = this.callback;
        if (callback != null) {
            callback.invoke(Boolean.TRUE);
        }
    }
    
    @Override
    public final void onError(final int i, final String str) {
        if (AdjustTracker.isLogEnabled()) {
            Log.i("bingo", "reportDirectly onError errorCode = " + i + ", errorMessage = " + str);
        }
        final Function1<Boolean, Unit> callback = this.callback;
        if (callback != null) {
            callback.invoke(Boolean.FALSE);
        }
    }
}
