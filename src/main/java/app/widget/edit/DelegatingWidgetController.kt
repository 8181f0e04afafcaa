package app.widget.edit

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.FrameLayout
import analytics.SerialHelper
import app.model.WidgetData
import app.model.WidgetState
import app.model2.BaseWidget
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.widget.picker.EditorPickerView

/**
 * Every editor call is forwarded to a renderer from SerialHelper. None of the overrides add
 * behaviour or call super.
 */
class DelegatingWidgetController(
    widget: BaseWidget,
    preset: WidgetData
) : PresetEditor(widget, preset, isEditing = false) {
    /**
     * This is null when no renderer is created. Then every method here does nothing, and those
     * that return a value return null.
     */
    val delegate: PresetEditor? =
        SerialHelper.createWidgetRenderer(widget, preset, isEditing = false)

    override fun setWidget(newWidget: BaseWidget) {
        // The new widget goes only to the delegate, not to the superclass.
        delegate?.setWidget(newWidget)
    }

    /**
     * Without a delegate no preview view is made, so callers must accept null.
     */
    override fun createPreview2x2(context: Context, layout: FrameLayout?): View? {
        return delegate?.createPreview2x2(context, layout)
    }

    override fun createPreview4x2(context: Context, layout: FrameLayout?): View? {
        return delegate?.createPreview4x2(context, layout)
    }

    override fun onBroadcast(context: Context, intent: Intent) {
        delegate?.onBroadcast(context, intent)
    }

    override fun onDataReceived(context: Context, data: Intent) {
        delegate?.onDataReceived(context, data)
    }

    override fun populateViewTypes(
        list: ArrayList<ViewType>,
        ratio2x2: WidgetStyle?,
        ratio4x2: WidgetStyle?
    ) {
        delegate?.populateViewTypes(list, ratio2x2, ratio4x2)
    }

    override fun onPresetReady(context: Context, widgetPreset: WidgetData, listener: EditToggleListener?) {
        delegate?.onPresetReady(context, widgetPreset, listener)
    }

    override fun attachToolView(type: ViewType?, toolView: EditorPickerView) {
        delegate?.attachToolView(type, toolView)
    }

    override fun restoreToolState(type: ViewType?, toolView: EditorPickerView) {
        delegate?.restoreToolState(type, toolView)
    }

    override fun setCallback(context: Context, callback: WidgetState?) {
        delegate?.setCallback(context, callback)
    }

    /**
     * Null is also returned when there is no delegate, so callers must handle a missing preset
     * pair.
     */
    override fun savePreset(context: Context): Pair<WidgetData, WidgetData>? {
        return delegate?.savePreset(context)
    }

    override fun setPreviewContainers(
        previewContainer2x2: FrameLayout,
        view2x2: View,
        previewContainer4x2: FrameLayout,
        view4x2: View
    ) {
        delegate?.setPreviewContainers(
            previewContainer2x2, view2x2,
            previewContainer4x2, view4x2
        )
    }

    override fun refreshAdapters() {
        delegate?.refreshAdapters()
    }

    /**
     * Without a delegate, both the receiver and the filter are null.
     */
    override fun createReceiver(): BroadcastReceiver? {
        return delegate?.createReceiver()
    }

    override fun createIntentFilter(): IntentFilter? {
        return delegate?.createIntentFilter()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        delegate?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onTypeChanged(
        type: WidgetType?,
        context: WidgetStyle?,
        oldStyle: WidgetStyle?,
        forceStyleMigration: Boolean
    ) {
        delegate?.onTypeChanged(type, context, oldStyle, forceStyleMigration)
    }

    override fun setListener(callback: EditCallback?) {
        delegate?.setListener(callback)
    }
}
