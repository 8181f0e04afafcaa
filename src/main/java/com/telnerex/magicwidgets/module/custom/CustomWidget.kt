/*
 * Asks innerWidget for a presenter at each call, so replacing innerWidget changes the presenter
 * made next.
 */
package com.telnerex.magicwidgets.module.custom

import app.model2.BaseWidget
import app.model2.WidgetType

/**
 * A widget that wraps another one (innerWidget) and shows as its kind; WidgetToolDelegate edits
 * it through an editor of the inner widget.
 */
class CustomWidget(var innerWidget: BaseWidget) : BaseWidget() {
    override fun createPresenter(): WidgetType = innerWidget.createPresenter()
}
