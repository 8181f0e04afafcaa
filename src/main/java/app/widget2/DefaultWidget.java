/*
 * Widget whose createPresenter always returns WidgetType.Release. WidgetFactory builds one when a
 * style is missing or unmatched.
 */
package app.widget2;

import app.model2.BaseWidget;
import app.model2.WidgetType;

public class DefaultWidget extends BaseWidget {

    @Override
    public final WidgetType createPresenter() {
        return WidgetType.Release;
    }

}
