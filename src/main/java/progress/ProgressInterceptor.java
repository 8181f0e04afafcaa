package progress;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.RealInterceptorChain;

import java.io.IOException;

/**
 * Swaps each response body for a ProgressResponseBody, so every read reports bytes so far for the
 * request URL.
 */
public final class ProgressInterceptor
        implements Interceptor {
    public final ProgressListener listener;
    public ProgressInterceptor(ProgressListener progressListener) {
        this.listener = progressListener;
    }
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        // Any Chain other than RealInterceptorChain throws ClassCastException here.
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        Request request = realChain.e;
        Response response = realChain.proceed(request);
        Response.Builder builder = new	Response.Builder(response);
        String url = request.a.i;
        ProgressListener progressListener = this.listener;
        ResponseBody responseBody = response.i;
        builder.g = new ProgressResponseBody(url, responseBody, progressListener);
        return builder.a();
    }
}
