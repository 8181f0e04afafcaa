/*
 * Central singleton of the WeChat pay flow. Builder.build fills the static context, the analytics
 * listener and the OpenSDK API once at startup. After that, login answers reach
 * dispatchLoginResult, which consumes the pending login callback and source, and payment answers
 * reach checkPayResult, which confirms the payment through the VIP state. loginCallback,
 * payListener and userStateListener are public fields, shared with the entry activities and
 * LoginManager.
 */
package mb;

import android.content.Context;

import com.obrora.pay_wx.LinkManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import executor.TaskExecutor;
import ib.ActivityRegistry;
import ib.Analytics;
import nb.LoginManager;
import nb.UserStore;
import pb.PayListener;

/**
 * The WeChat side of the pay module: the OpenSDK API, the app context, and the callbacks waiting
 * for a login or a payment that WeChat answers through WXEntryActivity / WXPayEntryActivity.
 * Built once by the application through {@link #BUILD}.
 */
public final class WeChatManager {

    public static final WeChatManager INSTANCE = new WeChatManager();
    public static final Builder BUILD = new Builder();
    /**
     * The application context, set by build(); it is null until then.
     */
    public static Context appContext;

    public IWXAPI api;
    public String appId;
    /** Continues a purchase that waited for a login; taken (and cleared) by the next login result. */
    public nb.LoginCallback loginCallback;
    /** Told how the payment sent to WeChat ended; cleared by WXPayEntryActivity. */
    public PayListener payListener;
    public UserStateChangeListener userStateListener;

    private WeChatManager() {
    }

    /** Told when the user logs in or out, or the VIP state changes. */
    public interface UserStateChangeListener {
        void onUserStateChanged(boolean loggedIn, boolean vip);
    }

    /**
     * The end of a WeChat login: 1 logged in (the user is in UserStore), anything else failed. On
     * the main thread the waiting purchase goes on or is dropped, and the login pages are told.
     */
    public void dispatchLoginResult(final int result) {
        TaskExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The callback and the source are taken and cleared before anything runs, so each
                // login result is used once, and a callback that starts a new login can set fresh
                // ones.
                nb.LoginCallback callback = loginCallback;
                loginCallback = null;
                LoginManager loginManager = LoginManager.getInstance();
                ib.LoginSource source = loginManager.pendingSource;
                loginManager.pendingSource = null;
                if (result == 1) {
                    if (callback != null) {
                        callback.onLoginResult(true);
                    }
                    // Iterating over a copy lets a listener unregister itself or others during the
                    // loop without a ConcurrentModificationException.
                    for (ActivityRegistry.LoginListener listener : new ArrayList<>(ActivityRegistry.getListeners())) {
                        listener.onLoginSuccess(source == null ? ib.LoginSource.NORMAL : source);
                    }
                    // notifyStateChanged runs last, after the waiting purchase and the pages have
                    // seen the login.
                    loginManager.notifyStateChanged();
                } else {
                    // A failed login also clears paying, and unlike a success it tells no login
                    // page; only the waiting purchase hears false.
                    loginManager.paying = false;
                    if (callback != null) {
                        callback.onLoginResult(false);
                    }
                }
            }
        });
    }

    /**
     * Asks the pay server for the user's VIP state after WeChat reported a paid order, stores it,
     * and hands it to the callback on the main thread.
     */
    public void checkPayResult(final PayCallback callback) {
        LoginManager.getInstance().queryVipState(appContext, new LoginManager.VipStateCallback() {
            @Override
            public void onVipState(boolean success, boolean vip) {
                // Only a successful query that reports VIP counts as paid; a failed query is
                // reported the same as no VIP.
                callback.onPayResult(success && vip);
            }
        });
    }

    public static final class Builder {
        private LinkManager.ILinkMain linkMain;
        private UserStateChangeListener userStateListener;

        private Builder() {
        }

        public Builder setLinkMain(LinkManager.ILinkMain linkMain) {
            this.linkMain = linkMain;
            return this;
        }

        public Builder setUserStateChangeListener(UserStateChangeListener listener) {
            this.userStateListener = listener;
            return this;
        }

        /** Creates the OpenSDK API for the app id and registers the app with WeChat. */
        public WeChatManager build(Context context, String appId) {
            // The application context keeps this static field from holding an Activity; the given
            // context is used only when getApplicationContext returns null.
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            LinkManager.linkMain = linkMain;
            Analytics.getInstance().listener = linkMain == null ? null : new Analytics.LinkListener(linkMain);
            WeChatManager manager = INSTANCE;
            manager.userStateListener = userStateListener;
            manager.appId = appId;
            // The last argument is OpenSDK's checkSignature flag.
            manager.api = WXAPIFactory.createWXAPI(appContext, appId, true);
            manager.api.registerApp(appId);
            UserStore.getInstance();
            return manager;
        }
    }
}
