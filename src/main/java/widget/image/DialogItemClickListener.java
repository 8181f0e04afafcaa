/*
 * Click handler for a dialog item. It always closes the dialog first. Then, only if a listener was
 * supplied, it reports an edit for the stored position and template, with the size type read from
 * info at click time.
 */
package widget.image;

import android.view.View;

import app.model.WidgetState;
import app.model2.BaseWidget;
import app.model2.WidgetStyle;
import app.ui.click.BaseDialog;

import com.telnerex.magicwidgets.main.home.ui.TemplateWidgetHelper.TemplateActionListener;

/** 对话框项点击监听器 */
public final class DialogItemClickListener implements View.OnClickListener {
    public final BaseDialog dialog;
    public final TemplateActionListener callback;
    public final int position;
    public final WidgetState template;
    public final BaseWidget info;

    public DialogItemClickListener(BaseDialog dialog, TemplateActionListener callback, int position, WidgetState template, BaseWidget info) {
        this.dialog = dialog;
        this.callback = callback;
        this.position = position;
        this.template = template;
        this.info = info;
    }

    @Override public void onClick(View v) {
        dialog.dismiss();
        if (callback != null) {
            // info is read only when callback is non-null, so a null info does no harm when no
            // listener is attached.
            WidgetStyle sizeType = info.sizeType;
            callback.onItemEdited(position, template, sizeType);
        }
    }
}
