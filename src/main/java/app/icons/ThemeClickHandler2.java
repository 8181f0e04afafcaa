/*
 * Handles a tap on a theme by checking whether the com.myicon.themeiconchanger package is
 * installed. If it is, the fragment's loading view is shown, a click event is logged and that
 * package's launcher activity is started. Otherwise a download event is logged and a ConfirmDialog
 * with download title, message and action text is shown. Both branches take the context from the
 * fragment at tap time, so a tap does nothing but log once the fragment has no context.
 */
package app.icons;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import app.main.Analytics;
import app.ui.click.ConfirmDialog;

import com.applovin.impl.adview.t_2;
import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.base.ui.LoadingView;
import com.telnerex.magicwidgets.retrofit.response.icon.ThemeResponse;

public final class ThemeClickHandler2 implements IconThemeFragment.ThemeClickListener {
    private final IconThemeFragment themeDialog;

    public ThemeClickHandler2(IconThemeFragment iconThemeFragment) {
        this.themeDialog = iconThemeFragment;
    }

    @Override
    public final void onThemeClick(ThemeResponse.ThemeList.Theme theme) {
        boolean installed;
        Context context = this.themeDialog.getContext();
        if (context == null) {
            Analytics.log("click, getContext() is null.");
            return;
        }
        Context applicationContext = context.getApplicationContext();
        PackageManager packageManager = applicationContext.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, so reaching
            // the next line is the installed test.
            packageManager.getPackageInfo("com.myicon.themeiconchanger", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException unused) {
            installed = false;
        }
        if (installed) {
            LoadingView loadingView = this.themeDialog.loadingView;
            if (loadingView != null) {
                loadingView.show();
            }
            Analytics.logEvent("click_open_my_icon", "click_open_my_icon");
            try {
                PackageManager launchPackageManager = context.getPackageManager();
                Intent launchIntentForPackage = launchPackageManager.getLaunchIntentForPackage("com.myicon.themeiconchanger");
                if (launchIntentForPackage != null) {
                    // NEW_TASK lets the other app open in its own task, and RESET_TASK_IF_NEEDED
                    // resets that task when it is brought forward.
                    launchIntentForPackage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    context.startActivity(launchIntentForPackage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("my_icon_download_dialog", "my_icon_download_dialog");
            Analytics.logEvent(bundle);
            // The context is fetched again here without a null check; the early return above
            // covers the same tap.
            Context dialogContext = this.themeDialog.getContext();
            String cancelText = null;
            String title = dialogContext.getString(R.string.mw_myicon_download_title);
            String message = dialogContext.getString(R.string.mw_myicon_download_message);
            String action = dialogContext.getString(R.string.mw_myicon_download_action);
            t_2 confirmCallback = new t_2(this.themeDialog, 22);
            ConfirmDialog confirmDialog = new ConfirmDialog(dialogContext);
            confirmDialog.setTitle(title);
            TextView messageView = confirmDialog.messageView;
            if (messageView != null) {
                messageView.setText(message);
            }
            if (!TextUtils.isEmpty((CharSequence) null)) {
                TextView cancelButton = confirmDialog.cancelButton;
                if (cancelButton != null) {
                    cancelButton.setText(cancelText);
                }
            }
            // The action button keeps its default text when the action string is empty.
            if (!TextUtils.isEmpty(action)) {
                TextView confirmButton = confirmDialog.confirmButton;
                if (confirmButton != null) {
                    confirmButton.setText(action);
                }
            }
            confirmDialog.confirmCallback = confirmCallback;
            confirmDialog.show();
        }
    }
}
