/*
 * Applies a text colour to a single schedule item for ViewStyleApplier. Null views and views that
 * are not a DateWidgetLayout are ignored.
 */
package widget.schedule;

import android.view.View;

import app.model2.WidgetStyle;
import app.schedule.listeners.DateWidgetLayout;
import gradient.GradientSpec;
import widget3.WidgetSize;

public final class TextColorApplier extends ScheduleWidgetRenderer.ViewStyleApplier<GradientSpec> {

    public TextColorApplier(WidgetStyle type, WidgetSize size, GradientSpec value) {
        super(type, size, value);
    }

    @Override
    public final void applyToView(View view, GradientSpec value) {
        if (view != null) {
            // Any exception from setTextColor is swallowed, so the remaining items in applyTo
            // still receive the colour.
            try {
                if (view instanceof DateWidgetLayout) {
                    ((DateWidgetLayout) view).setTextColor(value);
                }
            } catch (Exception unused) {
            }
        }
    }
}
