/*
 * Handles the WeChat SDK's login response. onCreate hands the launching intent to the shared
 * WeChatManager api, which calls back onResp on this activity. onResp checks the state string and
 * error code, then either logs the failure to Analytics and dispatches result 0 through the
 * manager, or posts the auth code to the server with a LoginCallback. The activity finishes after
 * each response.
 */
package com.telnerex.magicwidgets.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import ib.Analytics;

import mb.LoginCallback;
import mb.WeChatManager;

import okhttp3.FormBody;
import okhttp3.Request;

import http.HttpClientHolder;

// 登录的回调
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {


    @Override
    public final void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatManager.INSTANCE.api.handleIntent(getIntent(), this);
    }

    @Override
    public final void onReq( BaseReq baseReq) {
    }

    @Override
    public final void onResp( BaseResp baseResp) {
        WeChatManager manager = WeChatManager.INSTANCE;
        // The cast assumes the response is a SendAuth.Resp; any other BaseResp subtype throws
        // ClassCastException here.
        SendAuth.Resp resp = (SendAuth.Resp) baseResp;
        // A state that differs from this fixed string is logged as user_cancel and reported as
        // result 0, whatever the error code.
        if (!TextUtils.equals("easy_retouch_wx_lg", resp.state)) {
            Analytics.getInstance().logEvent(WeChatManager.appContext, "lg_in_fl", "user_cancel");
            manager.dispatchLoginResult(0);
        } else {
            int errCode = resp.errCode;
            // Codes -4 and -2 go to the failure branch and 0 sends the code. Any other code only
            // reaches finish(), with no dispatch.
            if (errCode != -4 && errCode != -2) {
                if (errCode == 0) {
                    // Exchange the auth code for a login on the server
                    String code = resp.code;
                    Request request = new Request.Builder()
                            .post(new FormBody.Builder().add("code", code).add("pkg", "com.telnerex.magicwidgets")
                            .build()).url("https://wechatpay.example//user/wechat_login").build();
                    // enqueue is asynchronous, so finish() below runs before the server replies;
                    // LoginCallback is given the manager.
                    HttpClientHolder.getClient().newCall(request).enqueue(new LoginCallback(manager));
                }
            } else {
                // The event value here is resp.code, not the error code.
                Analytics.getInstance().logEvent(WeChatManager.appContext, "lg_in_fl", resp.code);
                manager.dispatchLoginResult(0);
            }
        }
        finish();
    }
}
