/*
 * Shows a short toast asking for photo access, with the app name filled into the message, when a
 * permission dialog is cancelled.
 */
package app.preset;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.telnerex.magicwidgets.R;

public final class PermissionCancelListener implements DialogInterface.OnCancelListener {
    /**
     * Needed both to resolve the strings and as the toast's context.
     */
    public final Context context;
    public final PresetsFragment fragment;

    public PermissionCancelListener(PresetsFragment presetsFragment, Context context) {
        this.fragment = presetsFragment;
        this.context = context;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        Toast.makeText(this.context, this.context.getString(R.string.mw_request_photo_permission, this.context.getString(R.string.app_name)), Toast.LENGTH_SHORT).show();
    }
}
