/*
 * init writes two fields of the shared LoginManager instance directly, clearing the paying flag
 * and the pending source, and does nothing else.
 */
package f8;

import nb.LoginManager;

/**
 * Readies the WeChat pay module for a logged-out page: a payment left waiting by an earlier page
 * (its login never came back) is dropped.
 */
public final class AppInitializer {

    private AppInitializer() {
    }

    public static void init() {
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.paying = false;
        loginManager.pendingSource = null;
    }
}
