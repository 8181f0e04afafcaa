/*
 * Builds a confirmation dialog on BaseDialog by inflating the confirm layout, passing it to
 * setContentLayout and keeping its title, message, cancel and confirm text views. Each button gets
 * a listener object built with this dialog and its own number. confirmCallback is a public slot
 * for a handler that receives the dialog and returns a boolean. Both setTitle overloads write to
 * titleView instead of the window title.
 */
package app.ui.click;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telnerex.magicwidgets.R;

public final class ConfirmDialog extends BaseDialog {
    public final TextView cancelButton;
    public ConfirmCallback confirmCallback;
    public final TextView confirmButton;
    public final TextView messageView;
    public final TextView titleView;

    public interface ConfirmCallback {
        boolean onConfirm(ConfirmDialog confirmDialog);
    }

    public ConfirmDialog(Context context) {
        super(context);
        View inflate = LayoutInflater.from(context).inflate(R.layout.mw_layout_confirm_dialog, null);
        setContentLayout(inflate);
        this.titleView = (TextView) inflate.findViewById(R.id.confirm_title);
        this.messageView = (TextView) inflate.findViewById(R.id.confirm_message);
        this.cancelButton = (TextView) inflate.findViewById(R.id.btn_cancel);
        this.confirmButton = (TextView) inflate.findViewById(R.id.btn_confirm);
        this.cancelButton.setOnClickListener(new com.applovin.impl.mediation.debugger.ui.testmode.e_2(this, 4));
        this.confirmButton.setOnClickListener(new com.applovin.mediation.nativeAds.ClickDispatcher(this, 2));
    }

    @Override // android.app.Dialog
    public final void setTitle(int titleRes) {
        // titleView is assigned only after super(context) returns, so a setTitle call made during
        // the base constructor would find it null.
        TextView textView = this.titleView;
        if (textView != null) {
            textView.setText(titleRes);
        }
    }

    @Override // android.app.Dialog
    public final void setTitle(CharSequence charSequence) {
        TextView textView = this.titleView;
        if (textView != null) {
            textView.setText(charSequence);
        }
    }
}
