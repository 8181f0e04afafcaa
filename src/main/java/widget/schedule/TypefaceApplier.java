/*
 * Applies a typeface to a single schedule item for ViewStyleApplier. Null views and views that are
 * not a DateWidgetLayout are ignored.
 */
package widget.schedule;

import android.graphics.Typeface;
import android.view.View;

import app.model2.WidgetStyle;
import app.schedule.listeners.DateWidgetLayout;
import widget3.WidgetSize;

public final class TypefaceApplier extends ScheduleWidgetRenderer.ViewStyleApplier<Typeface> {

    public TypefaceApplier(WidgetStyle type, WidgetSize size, Typeface value) {
        super(type, size, value);
    }

    @Override
    public final void applyToView(View view, Typeface value) {
        if (view != null) {
            // Any exception from setTextTypeface is swallowed, so the remaining items in applyTo
            // still receive the typeface.
            try {
                if (view instanceof DateWidgetLayout) {
                    ((DateWidgetLayout) view).setTextTypeface(value);
                }
            } catch (Exception unused) {
            }
        }
    }
}
