/*
 * Forwards each login or VIP change to WeChatManager's user state listener, reading the listener
 * at call time so one set later is still reached; with none set, the change is dropped.
 */
package jb;

import mb.WeChatManager;

/**
 * Registered by the VIP page while it is open: hands the WeChat user's login and VIP changes to
 * the app's user state listener, so the app's VIP state follows the page.
 */
public final class LoginStateListener {

    public void onStateChanged(boolean loggedIn, boolean vip) {
        WeChatManager.UserStateChangeListener listener = WeChatManager.INSTANCE.userStateListener;
        if (listener != null) {
            listener.onUserStateChanged(loggedIn, vip);
        }
    }
}
