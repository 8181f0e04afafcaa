/*
 * Acts on the result of a photo or storage permission request made from PresetsFragment. When it
 * is granted and the fragment's adapter and view model exist, it shows the zip loading view and
 * queues a DispatchRunnable on TaskExecutor with the preset data and a PresetsFragmentCallback.
 * When it is denied, it shows a toast, or for the installer case where a rationale may still be
 * shown, a guide dialog whose allow button can ask again.
 */
package app.preset;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telnerex.magicwidgets.R;

import app.ads2.DispatchRunnable;
import app.model.WidgetData;
import app.mood.CalendarDialogListener;
import app.mood.DialogDismissListener;
import executor.TaskExecutor;
import app.ui.click.BaseDialog;
import app.util3.PermissionRequester;
import app.util3.PermissionUtils;
import app.util3.StoragePermissions;

public final class PhotoPermissionCallback implements PermissionRequester.ResultCallback {
    public final PresetsFragment fragment;
    public final Context ctx;
    public final WidgetData data;
    /**
     * Chooses between the guide dialog and a plain toast when permission is denied.
     */
    public final boolean isInstallerPermission;

    public PhotoPermissionCallback(PresetsFragment presetsFragment, WidgetData widgetData, boolean z, Context context) {
        this.fragment = presetsFragment;
        this.data = widgetData;
        this.isInstallerPermission = z;
        this.ctx = context;
    }

    @Override
    public void onResult(boolean z) {
        if (z) {
            // Both are set up during the fragment's lifecycle; before that, a grant does nothing.
            if (this.fragment.adapter != null && this.fragment.viewModel != null) {
                this.fragment.zipLoadingView.setVisibility(View.VISIBLE);
                PresetsFragmentCallback callback = new PresetsFragmentCallback(this.fragment);
                if (this.data != null) {
                    TaskExecutor.execute(new DispatchRunnable(23, this.data, callback));
                }
            }
        } else if (!this.isInstallerPermission || !PermissionUtils.shouldShowRationale(this.ctx, StoragePermissions.getStoragePermission())) {
            // Reached when this is not the installer case or when no rationale should be shown.
            Toast.makeText(this.ctx, this.ctx.getString(R.string.mw_request_photo_permission, this.ctx.getString(R.string.app_name)), Toast.LENGTH_SHORT).show();
        } else {
            BaseDialog dialog = new BaseDialog(ctx);
            View view = LayoutInflater.from(ctx).inflate(R.layout.mw_permission_guide_dialog, null);
            ((TextView) view.findViewById(R.id.message)).setText(ctx.getString(R.string.mw_request_photo_permission, ctx.getString(R.string.app_name)));
            view.findViewById(R.id.close_btn).setOnClickListener(new DialogDismissListener(dialog, 1));
            view.findViewById(R.id.allow_btn).setOnClickListener(new CalendarDialogListener(this.fragment, this.ctx, this.data, dialog, 1));
            dialog.setOnCancelListener(new PermissionCancelListener(this.fragment, this.ctx));
            dialog.setCustomView(view);
            dialog.show();
        }
    }
}
