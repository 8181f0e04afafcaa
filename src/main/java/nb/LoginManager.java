package nb;

import android.app.Activity;
import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import a7.ToastUtils;
import com.telnerex.magicwidgets.R;
import executor.TaskExecutor;
import http.HttpClientHolder;
import ib.LoginSource;
import jb.LoginStateListener;
import mb.WeChatManager;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import pb.PayListener;

/**
 * The WeChat user's login and VIP state, and the requests behind them: the login through WeChat,
 * the VIP query and the order of a payment, both answered by the pay server.
 */
public final class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    /** Set while a payment is under way (from the click until WeChat or the login answers). */
    public boolean paying;
    /** Where the login now waiting for WeChat was started from. */
    public LoginSource pendingSource;
    public final List<LoginStateListener> stateListeners = new ArrayList<>();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Told the VIP state the server answered; success false when the query failed. */
    public interface VipStateCallback {
        void onVipState(boolean success, boolean vip);
    }

    public boolean isLoggedIn() {
        return UserStore.getInstance().prefs.getBoolean("is_user_logined", false);
    }

    /**
     * VIP while the stored membership has not ended: a lifetime one (-1) or an end time still to
     * come.
     */
    public boolean isVip() {
        UserStore store = UserStore.getInstance();
        if (!isLoggedIn() || !store.prefs.getBoolean("wx_pay_premium", false)) {
            return false;
        }
        long availTime;
        try {
            availTime = Long.parseLong(store.prefs.getString("user_vip_avail_time", "0"));
        } catch (NumberFormatException e) {
            return false;
        }
        return availTime == -1L || availTime > System.currentTimeMillis();
    }

    /**
     * Starts a WeChat login from the given page; without WeChat only a toast is shown. The result
     * comes back through WXEntryActivity.
     */
    public void login(Activity activity, LoginSource source) {
        WeChatManager manager = WeChatManager.INSTANCE;
        if (!manager.api.isWXAppInstalled()) {
            ToastUtils.show(R.string.no_install_wx);
            return;
        }
        pendingSource = source;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "easy_retouch_wx_lg";
        manager.api.sendReq(req);
    }

    /** Forgets the user and tells the state listeners. */
    public void logout() {
        UserStore.getInstance().clear();
        notifyStateChanged();
    }

    /** Tells the state listeners and the app's user state listener the current state. */
    public void notifyStateChanged() {
        boolean loggedIn = isLoggedIn();
        boolean vip = isVip();
        List<LoginStateListener> listeners;
        synchronized (stateListeners) {
            listeners = new ArrayList<>(stateListeners);
        }
        for (LoginStateListener listener : listeners) {
            listener.onStateChanged(loggedIn, vip);
        }
        WeChatManager.UserStateChangeListener appListener = WeChatManager.INSTANCE.userStateListener;
        if (appListener != null) {
            appListener.onUserStateChanged(loggedIn, vip);
        }
    }

    /**
     * Asks the pay server for the logged-in user's VIP state and stores it. A logged-out user is
     * answered at once (not VIP); the callback runs on the main thread.
     */
    public void queryVipState(Context context, final VipStateCallback callback) {
        if (!isLoggedIn()) {
            answer(callback, true, false);
            return;
        }
        Request request = new Request.Builder()
                .post(new FormBody.Builder()
                        .add("token", UserStore.getInstance().prefs.getString("login_user_token", ""))
                        .add("pkg", "com.telnerex.magicwidgets").build())
                .url("https://wechatpay.example//user/vip_state").build();
        HttpClientHolder.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(callback, false, isVip());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    JSONObject json = new JSONObject(body == null ? "" : body.string());
                    JSONObject user = json.optInt("code") == 200 ? json.optJSONObject("data") : null;
                    if (!response.isSuccessful() || user == null) {
                        answer(callback, false, isVip());
                        return;
                    }
                    UserStore.getInstance().saveVip(user);
                    answer(callback, true, isVip());
                    notifyStateChanged();
                } catch (Exception e) {
                    answer(callback, false, isVip());
                }
            }
        });
    }

    private static void answer(final VipStateCallback callback, final boolean success, final boolean vip) {
        if (callback == null) {
            return;
        }
        TaskExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onVipState(success, vip);
            }
        });
    }

    /**
     * Asks the pay server for a WeChat order of the product and sends it to WeChat; the listener is
     * told the end through WXPayEntryActivity, or here when the order can't be made. Runs off the
     * main thread.
     */
    public void pay(PayOrder order, final PayListener listener) {
        WeChatManager manager = WeChatManager.INSTANCE;
        if (!manager.api.isWXAppInstalled()) {
            paying = false;
            ToastUtils.show(R.string.no_install_wx);
            return;
        }
        Request request = new Request.Builder()
                .post(new FormBody.Builder()
                        .add("token", UserStore.getInstance().prefs.getString("login_user_token", ""))
                        .add("itemId", order.product.id)
                        .add("pkg", "com.telnerex.magicwidgets").build())
                .url("https://wechatpay.example//pay/wechat_order").build();
        try (Response response = HttpClientHolder.getClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            JSONObject json = new JSONObject(body == null ? "" : body.string());
            JSONObject data = json.optInt("code") == 200 ? json.optJSONObject("data") : null;
            if (!response.isSuccessful() || data == null) {
                fail(listener, json.optInt("code", response.code()), json.optString("msg"));
                return;
            }
            PayReq req = new PayReq();
            req.appId = manager.appId;
            req.partnerId = data.optString("partnerId");
            req.prepayId = data.optString("prepayId");
            req.nonceStr = data.optString("nonceStr");
            req.timeStamp = data.optString("timeStamp");
            req.packageValue = data.optString("packageValue", "Sign=WXPay");
            req.sign = data.optString("sign");
            manager.payListener = listener;
            manager.api.sendReq(req);
        } catch (Exception e) {
            fail(listener, -1, e.toString());
        }
    }

    private void fail(final PayListener listener, final int code, final String message) {
        paying = false;
        TaskExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onFail(code, message);
            }
        });
    }
}
