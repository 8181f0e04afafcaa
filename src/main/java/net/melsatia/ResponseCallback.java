/*
 * Adapts an HTTP call callback to a NetworkListener. Only status 200 with a non-null body that
 * reads without an IOException reaches onSuccess, together with the url. A null response, any
 * other status (even 201 or 204), a null body or a read failure is routed to b. b calls onError,
 * which takes no arguments, so the cause is not passed on. A null listener makes both outcomes
 * silent.
 */
package net.melsatia;

import ak.d_2;
import ak.f_2;
import ak.l0_2;

import dj.e0_2;
import dj.f0_2;

import java.io.IOException;

public final class ResponseCallback implements f_2<f0_2> {
    public final NetworkListener listener;
    public final String url;

    @Override
    public final void a(d_2<f0_2> call, l0_2<f0_2> response) {
        if (response == null) {
            b(call, new RuntimeException("response is null"));
            return;
        }
        e0_2 rawResponse = response.a;
        // For example, a 404 produces the message "response error code 404" before going to b.
        int i = rawResponse.f;
        if (i != 200) {
            StringBuilder sb = new StringBuilder("response error code ");
            sb.append(rawResponse.f);
            b(call, new RuntimeException(sb.toString()));
            return;
        }
        f0_2 responseBody = (f0_2) response.b;
        if (responseBody == null) {
            b(call, new RuntimeException("response body is null"));
            return;
        }
        try {
            String string = responseBody.string();
            NetworkListener networkListener = this.listener;
            if (networkListener != null) {
                networkListener.onSuccess(this.url, string);
            }
        } catch (IOException e) {
            b(call, e);
        }
    }

    @Override
    public final void b(d_2<f0_2> call, Throwable th) {
        NetworkListener networkListener = this.listener;
        if (networkListener != null) {
            new RuntimeException(th);
            networkListener.onError();
        }
    }

    public ResponseCallback(NetworkListener networkListener, String str) {
        this.listener = networkListener;
        this.url = str;
    }
}
