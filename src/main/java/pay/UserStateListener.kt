package pay

import app.pay.PayHelper
import com.ads.base.AdRegistry
import mb.WeChatManager

/**
 * The app's side of the WeChat user state: when the user logs in or out or the membership
 * changes, the ad state follows the premium check again.
 */
class UserStateListener : WeChatManager.UserStateChangeListener {
    override fun onUserStateChanged(loggedIn: Boolean, vip: Boolean) {
        AdRegistry.initialized = PayHelper.isPremium2()
    }
}
