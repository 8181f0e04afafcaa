/*
 * Provides a dialog shell whose content is a single FrameLayout created in the constructor.
 * Callers swap the view inside that frame instead of replacing the dialog's content view. The
 * window width comes from a dimension resource during construction and can be changed at any time
 * through the window attributes.
 */
package app.ui.click;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatDialog;

import com.telnerex.magicwidgets.R;

/**
 * Centred dialog of the app: a transparent window holding one frame, into which the caller puts
 * its own view. The window is R.dimen.mw_base_dialog_width wide until setWindowWidth changes it.
 */
public class BaseDialog extends AppCompatDialog {
    /**
     * Created before setContentView and never replaced, so setCustomView can always clear and
     * refill it.
     */
    public final FrameLayout container;

    public BaseDialog(Context context) {
        super(context, R.style.MWTheme_CustomDialog);
        container = new FrameLayout(getContext());
        // WRAP_CONTENT height lets the dialog take its child's height while the frame spans the
        // window's width.
        setContentView(container, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Every dialog starts at the resource width; a later setWindowWidth call overrides it.
        setWindowWidth(context.getResources().getDimensionPixelSize(R.dimen.mw_base_dialog_width));
    }

    /**
     * Replaces the dialog's content with view; its parent afterwards is the dialog's frame.
     */
    public void setCustomView(View view) {
        // The previous view is removed first, so the frame holds at most one child.
        container.removeAllViews();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // params has the static type ViewGroup.LayoutParams, so only width and height are copied
        // and any margins are dropped. A view with no params fills the width and wraps its height.
        // A view that already has a parent makes addView throw.
        container.addView(view, params != null ? new FrameLayout.LayoutParams(params)
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    // The other names the dialogs and their callers use for setCustomView.
    public void setContentLayout(View view) {
        setCustomView(view);
    }

    public void setContent(View view) {
        setCustomView(view);
    }

    public void setDialogView(View view) {
        setCustomView(view);
    }

    public void setupContentView(View view) {
        setCustomView(view);
    }

    public void setView(View view) {
        setCustomView(view);
    }

    /**
     * Another name for setWindowWidth.
     */
    public void setWidth(int width) {
        setWindowWidth(width);
    }

    /**
     * Width of the dialog window in pixels, or MATCH_PARENT / WRAP_CONTENT.
     */
    public void setWindowWidth(int width) {
        // The attributes are read, changed and set back, so the other window settings stay as they
        // were. With no window nothing changes.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = width;
            window.setAttributes(attributes);
        }
    }
}
