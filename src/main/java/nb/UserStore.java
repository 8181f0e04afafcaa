package nb;

import android.content.SharedPreferences;

import org.json.JSONObject;

import mb.WeChatManager;

/**
 * The WeChat user kept on the device (the "wechat_user" file): whether someone is logged in,
 * their name and avatar, their token, and their VIP state with its end time.
 */
public final class UserStore {

    private static UserStore instance;

    public final SharedPreferences prefs;

    private UserStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static synchronized UserStore getInstance() {
        if (instance == null) {
            instance = new UserStore(WeChatManager.appContext.getSharedPreferences("wechat_user", 0));
        }
        return instance;
    }

    /** Stores a user the pay server answered (login, or a VIP query with "vip"/"vipAvailTime"). */
    public void saveUser(JSONObject user) {
        SharedPreferences.Editor editor = prefs.edit().putBoolean("is_user_logined", true);
        if (user.has("token")) {
            editor.putString("login_user_token", user.optString("token"));
        }
        if (user.has("nickname")) {
            editor.putString("login_user_name", user.optString("nickname"));
        }
        if (user.has("headimgurl")) {
            editor.putString("login_user_head_url", user.optString("headimgurl"));
        }
        saveVip(editor, user);
        editor.apply();
    }

    /** Stores the VIP fields of a server answer. */
    public void saveVip(JSONObject user) {
        SharedPreferences.Editor editor = prefs.edit();
        saveVip(editor, user);
        editor.apply();
    }

    private static void saveVip(SharedPreferences.Editor editor, JSONObject user) {
        editor.putBoolean("wx_pay_premium", user.optBoolean("vip", false));
        // Epoch milliseconds of the end of the membership, "-1" for a lifetime one.
        editor.putString("user_vip_avail_time", user.optString("vipAvailTime", "0"));
    }

    /** Forgets the user. */
    public void clear() {
        prefs.edit().clear().apply();
    }
}
