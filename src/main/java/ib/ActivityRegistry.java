/*
 * Keeps one static list of login listeners for the login result dispatch; getListeners returns the
 * live list itself, so callers change it directly, while WeChatManager iterates over a copy.
 */
package ib;

import java.util.ArrayList;
import java.util.List;

/** The open pages that wait for the WeChat login. */
public final class ActivityRegistry {

    private static final List<LoginListener> LISTENERS = new ArrayList<>();

    private ActivityRegistry() {
    }

    public interface LoginListener {
        void onLoginSuccess(LoginSource source);

        void onLogout();
    }

    public static List<LoginListener> getListeners() {
        return LISTENERS;
    }
}
