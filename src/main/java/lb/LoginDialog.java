/*
 * Builds an alert whose title is the stored user name and whose positive button runs the logout
 * through callback, which has to be set before the tap.
 */
package lb;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.telnerex.magicwidgets.R;

import i1.LoginDialogCallback;
import nb.UserStore;

/** The logged-in WeChat user's dialog: their name, and logging out. */
public final class LoginDialog extends DialogFragment {

    public LoginDialogCallback callback;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(UserStore.getInstance().prefs.getString("login_user_name", ""))
                .setPositiveButton(R.string.wxp_logout, (dialog, which) -> {
                    // callback is a plain field and not saved state, so a dialog the system
                    // recreates has none, and the logout button then only closes it.
                    if (callback != null) {
                        callback.onLogout();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
