// Stand-in for the Milavia (Fun) open-id SDK (not served): there is no advertising id (OAID) here, so it answers null at once.
package com.milavia.openid.sdk;

import android.content.Context;

public final class FunOpenIDSdk {

    /** Gets the advertising id (OAID), or null when there is none. */
    public interface OaidListener {
        void onOaid(String oaid);
    }

    private FunOpenIDSdk() {
    }

    public static void getOaid(Context context, OaidListener listener) {
        if (listener != null) {
            listener.onOaid(null);
        }
    }
}
