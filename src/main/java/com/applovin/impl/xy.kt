/*
 * One flipper page of the today-in-history widget is styled and filled, taking the size type and
 * text style from the widget in a and the size from c, which may be null. A view that is not a
 * HistoryColumnsView returns early and keeps its previous content. Otherwise config, items and all
 * three text styles are applied on every bind, so a reused page always takes the widget's current
 * style.
 */
package com.applovin.impl

import android.view.View
import app.model.WidgetHistoryToday
import app.ui.click.AutoFlipLayout
import historytoday.HistoryColumnsView
import historytoday.HistoryTodayWidget
import widget3.WidgetSize

/**
 * Binds one page of the today-in-history widget's carousel (a group of items) to the page view
 * of its flipper, styled as the widget is.
 */
class xy(private val a: Any?, private val b: Any?, private val c: Any?, private val d: Any?) :
    AutoFlipLayout.ItemBinder<View, MutableList<WidgetHistoryToday?>> {

    override fun bind(view: View, data: MutableList<WidgetHistoryToday?>) {
        val widget = a as HistoryTodayWidget
        val size = c as WidgetSize?
        val page = view as? HistoryColumnsView ?: return
        page.setConfig(widget.sizeType, size)
        page.bindItems(data, size)
        page.setTextColor(widget.textColor)
        page.setTextTypeface(widget.typeface)
        page.setTextShadow(widget.textShadow)
    }
}
