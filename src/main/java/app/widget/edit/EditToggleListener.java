/*
 * Kotlin Function1 that calls showSaveGuideOrPay on the stored activity with the stored needGuide
 * flag when given Boolean true; false does nothing, and the result is always null.
 */
package app.widget.edit;

import com.telnerex.magicwidgets.edit.WidgetEditActivity;

import kotlin.jvm.functions.Function1;

public final class EditToggleListener implements Function1<Object, Object> {
    public final WidgetEditActivity activity;
    public final boolean needGuide;

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a non-null Boolean, or the cast or the unboxing throws.
        boolean booleanValue = ((Boolean) obj).booleanValue();
        int saveModeNone = WidgetEditActivity.SAVE_MODE_NONE;
        WidgetEditActivity widgetEditActivity = this.activity;
        widgetEditActivity.getClass();
        if (booleanValue) {
            widgetEditActivity.showSaveGuideOrPay(this.needGuide);
        }
        return null;
    }

    public EditToggleListener(WidgetEditActivity widgetEditActivity, boolean z) {
        this.activity = widgetEditActivity;
        this.needGuide = z;
    }
}
