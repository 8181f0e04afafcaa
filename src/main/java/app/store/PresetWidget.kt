/*
 * Reuses ImageWidgetEditor unchanged, passing the widget, preset data and new flag straight
 * through.
 */
package app.store

import app.model.WidgetData
import app.widget.editor.ImageWidgetEditor
import widgets.WidgetModel

class PresetWidget(
    widget: WidgetModel,
    preset: WidgetData,
    isNew: Boolean
) : ImageWidgetEditor(widget, preset, isNew)
