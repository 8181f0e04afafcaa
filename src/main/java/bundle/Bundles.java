/*
 * A static factory for one-entry Bundles used as analytics payloads; the private constructor keeps
 * it from being instantiated.
 */
package bundle;

import android.os.Bundle;

/** Builds the small bundles the analytics events carry. */
public final class Bundles {

    private Bundles() {
    }

    /** A bundle holding one string under key. */
    public static Bundle of(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }
}
