package app.pay;

import com.obrora.pay_wx.activity.WxPayActivity;

/**
 * The app's callback of a VIP page: the WeChat page's PayCallback (payment success first, then
 * page closed), under the name the app's screens use.
 */
public interface PayCallback extends WxPayActivity.PayCallback {
}
