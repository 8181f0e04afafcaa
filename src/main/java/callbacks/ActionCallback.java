/*
 * An error listener dispatched by kind. Kinds 7 and 8 behave the same and set the activity's
 * pendingLoad flag. Any other kind throws only when an error is reported. The target must be the
 * MWWebViewActivity itself, or the cast fails.
 */
package callbacks;

import com.telnerex.magicwidgets.base.ui.MWWebViewActivity;

/**
 * Load-error listener of MWWebViewActivity: kind 7 is set on its WebViewClient, kind 8 on its
 * WebChromeClient (a page title with "error"). Both mark the load as failed, so the page-finish
 * callback shows the retry placeholder.
 */
public final class ActionCallback implements MWWebViewActivity.ErrorListener {
    public final Object target;
    public final int kind;

    public ActionCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onLoadError() {
        switch (kind) {
            case 7:
            case 8:
                ((MWWebViewActivity) target).pendingLoad = true;
                break;
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }
}
