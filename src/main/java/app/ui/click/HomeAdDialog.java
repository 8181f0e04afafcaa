/*
 * Shows an ad container in a themed dialog that spans the screen width. The close button gets a
 * listener built with this dialog. show does not display the dialog over a finishing or destroyed
 * activity.
 */
package app.ui.click;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.main.MainActivity;

public final class HomeAdDialog extends Dialog {
    public final ViewGroup adContainer;

    public HomeAdDialog(MainActivity mainActivity) {
        super(mainActivity, R.style.MWTheme_CustomDialog);
        setContentView(R.layout.mw_home_ad_dialog);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Gravity 1 is centre-horizontal, width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT;
        // the 30 px side padding is in raw pixels, not dp.
        attributes.gravity = 1;
        attributes.width = -1;
        attributes.height = -2;
        getWindow().getDecorView().setPadding(30, 0, 30, 0);
        getWindow().setAttributes(attributes);
        this.adContainer = (ViewGroup) findViewById(R.id.ad_container);
        ((ImageView) findViewById(R.id.close_btn)).setOnClickListener(new com.applovin.impl.mediation.debugger.ui.testmode.d_2(this, 4));
    }

    @Override // android.app.Dialog
    public final void show() {
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        try {
            // A BadTokenException, raised when the window token is no longer valid, is swallowed
            // and the dialog stays hidden.
            super.show();
        } catch (WindowManager.BadTokenException unused) {
        }
    }
}
