/*
 * Interceptor that swaps each response body for one that reports download progress to a listener,
 * tagged with the request URL.
 */
package progress;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

public final class ProgressInterceptor
        implements Interceptor {
    public final ProgressListener listener;
    public ProgressInterceptor(ProgressListener progressListener) {
        this.listener = progressListener;
    }
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Interceptor.Chain realChain = chain;
        Request request = realChain.request();
        // The request proceeds unchanged and only the body is replaced; progress is reported only
        // as the body is read.
        Response response = realChain.proceed(request);
        Response.Builder builder = response.newBuilder();
        String url = request.url().toString();
        ProgressListener progressListener = this.listener;
        ResponseBody responseBody = response.body();
        builder.body(new ProgressResponseBody(url, responseBody, progressListener));
        return builder.build();
    }
}
