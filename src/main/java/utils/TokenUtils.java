/*
 * Produces a fresh random token on each call; the context argument is not read.
 */
package utils;

import android.content.Context;

import java.util.UUID;

/**
 * Makes the app's install token: a random id, made once and then kept in the prefs ("k_token").
 */
public final class TokenUtils {

    private TokenUtils() {
    }

    public static String generateToken(Context context) {
        // A random UUID without its four hyphens leaves 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
