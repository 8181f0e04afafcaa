/*
 * Handles WeChat payment results in the same way: handleIntent delivers the response to onResp,
 * which reads the listener stored on WeChatManager. On success, it asks the manager to check the
 * pay result through a PayCallback that wraps that listener. A cancel (-2) is reported as -4, and
 * other errors pass their own code and errStr. The stored listener is then cleared and the
 * activity finishes.
 */
package com.telnerex.magicwidgets.wxapi;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import mb.PayCallback;
import mb.WeChatManager;

import pb.PayListener;

// 支付回调
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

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
        BaseResp resp = (PayResp) baseResp;
        PayListener listener = manager.payListener;
        int errCode = resp.errCode;
        if (errCode == 0) {
            // The listener was read at the start of onResp, so PayCallback keeps it even after the
            // manager's field is nulled below.
            manager.checkPayResult(new PayCallback(listener));
        } else if (errCode == -2) {
            if (listener != null) {
                // A cancel is reported as -4 with a fixed message; with no listener the result is
                // dropped.
                listener.onFail(-4, "Payment cancelled");
            }
        } else if (listener != null) {
            listener.onFail(errCode, resp.errStr);
        }
        manager.payListener = null;
        finish();
    }
}
