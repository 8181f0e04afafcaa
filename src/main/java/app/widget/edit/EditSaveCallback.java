/*
 * EventBus subscriber that shows PayHelper's discount dialog over the WidgetEditActivity given at
 * construction, whatever event arrives; the event object and the Function0 argument are not used.
 */
package app.widget.edit;

import app.pay.PayHelper;
import app.widget.picker.EventBus;

import com.telnerex.magicwidgets.edit.WidgetEditActivity;

import kotlin.jvm.functions.Function0;

public final class EditSaveCallback implements EventBus.Subscriber {
    public final WidgetEditActivity activity;

    @Override // app.widget.picker.EventBus.Subscriber
    public final void onEvent(Object obj, Function0 function0) {
        int saveModeNone = WidgetEditActivity.SAVE_MODE_NONE;
        this.activity.getClass();
        PayHelper.showDiscountDialog(this.activity);
    }

    public EditSaveCallback(WidgetEditActivity widgetEditActivity) {
        this.activity = widgetEditActivity;
    }
}
