/*
 * Offers the WeChat login in an alert: the positive button hands off to loginListener, the neutral
 * one opens the privacy policy through the app's link, and cancel just closes the dialog.
 */
package lb;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.obrora.pay_wx.LinkManager;
import com.telnerex.magicwidgets.R;

import w1.LoginOptionsListener;

/** The login choice: WeChat, with the privacy policy and the user agreement at hand. */
public final class LoginOptionsDialog extends DialogFragment {

    public LoginOptionsListener loginListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.text_login_now)
                .setMessage(R.string.wxp_login_agreement)
                .setPositiveButton(R.string.wxp_login_wechat, (dialog, which) -> {
                    // The listener is read at tap time; a dialog the system recreates has no
                    // listener, so this tap then only closes it.
                    if (loginListener != null) {
                        loginListener.onWeChatLogin();
                    }
                })
                .setNeutralButton(R.string.wxp_privacy_policy, (dialog, which) -> {
                    // linkMain stays null until WeChatManager.Builder.build runs with a link;
                    // until then this button only closes the dialog.
                    if (LinkManager.linkMain != null) {
                        LinkManager.linkMain.checkPrivacyPolicy(requireContext());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
