/*
 * Click handler that adds the template as a 2x2 widget, then closes the dialog and resets dialog
 * state through TemplateWidgetHelper.
 */
package widget.image;

import android.content.Context;
import android.view.View;

import app.model.WidgetState;
import app.ui.click.BaseDialog;

import com.telnerex.magicwidgets.main.home.ui.TemplateWidgetHelper;

import widget3.WidgetSize;

public final class Size2x2ClickListener implements View.OnClickListener {
    public final Context context;
    public final WidgetState template;
    public final View view;
    public final BaseDialog dialog;

    public Size2x2ClickListener(Context context, View view, BaseDialog dialog, WidgetState template) {
        this.context = context;
        this.template = template;
        this.view = view;
        this.dialog = dialog;
    }

    @Override public void onClick(View v) {
        // The add runs before the dialog is dismissed and the state is reset. The clicked view v
        // is never read, so every view wired to this listener produces the same 2x2 add.
        TemplateWidgetHelper.addSwitch(context, template, WidgetSize.SIZE_2X2);
        TemplateWidgetHelper.dismissDialog(dialog);
        TemplateWidgetHelper.resetDialogState(context);
    }
}
