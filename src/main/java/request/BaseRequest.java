/*
 * Base for Retrofit calls. A subclass supplies createCall, and execute enqueues that call. The
 * outcome is mapped to RequestCallback: onSuccess for a successful response with a non-null body,
 * otherwise onFailure with the HTTP code, or -1 when the transport failed. send, start and load
 * all just call execute.
 */
package request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One API call: the subclass builds the Retrofit call, execute sends it and reports the body or
 * the failure (the HTTP code, or -1 when no response or no body came) to the callback.
 */
public abstract class BaseRequest<T> {

    public interface RequestCallback<T> {
        void onSuccess(T body);

        /**
         * By default onFailure forwards to onError, so an implementer may override either one. The
         * default onError does nothing.
         */
        default void onFailure(int code, String message) {
            onError(code, message);
        }

        default void onError(int code, String message) {
        }
    }

    public final RequestCallback<T> callback;

    public BaseRequest(RequestCallback<T> callback) {
        this.callback = callback;
    }

    public abstract Call<T> createCall();

    /** Sends the call and returns it, so a screen can cancel it when it goes away. */
    public Call<T> execute() {
        Call<T> call = createCall();
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // With a null callback the request still runs and its result is discarded.
                if (callback == null) {
                    return;
                }
                T body = response.body();
                // A success code with no body, such as 204, is reported as a failure carrying that
                // code.
                if (response.isSuccessful() && body != null) {
                    callback.onSuccess(body);
                } else {
                    callback.onFailure(response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                if (callback != null) {
                    // -1 means no HTTP response arrived. The message may be null when the
                    // throwable has none.
                    callback.onFailure(-1, t.getMessage());
                }
            }
        });
        // enqueue is asynchronous, so the callback fires later. The returned call is what a caller
        // cancels.
        return call;
    }

    public void send() {
        execute();
    }

    public void start() {
        execute();
    }

    public void load() {
        execute();
    }
}
