/*
 * Wraps a PresetEditor built by SerialHelper.createWidgetRenderer for the given widget and preset,
 * and forwards every overridden editing step to it. Each override passes its arguments on
 * unchanged. When no delegate was created, calls do nothing and calls with results return null. A
 * second set of methods gives the edit screen its own names for the same steps. Further methods
 * expose the delegate's 2x2 and 4x2 padding ranges as guide steps.
 */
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

class DelegatingWidgetController(
    widget: BaseWidget,
    preset: WidgetData
) : PresetEditor(widget, preset, false) {
    /**
     * Created once at construction. If it is null, every forwarded call becomes a no-op and every
     * forwarded result is null.
     */
    val delegate: PresetEditor? =
        SerialHelper.createWidgetRenderer(widget, preset, false)

    /**
     * super is not called, so only the delegate receives the new widget.
     */
    override fun setWidget(newWidget: BaseWidget) {
        delegate?.setWidget(newWidget)
    }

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
     * Returns the delegate's pair of WidgetData, or null when there is no delegate.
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

    override fun createReceiver(): BroadcastReceiver? {
        return delegate?.createReceiver()
    }

    override fun createIntentFilter(): IntentFilter? {
        return delegate?.createIntentFilter()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        delegate?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The second argument, although named context, is a style; selectStyle passes its new style in
     * that position.
     */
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

    // The edit screen calls the controller by these names; each is the PresetEditor step above.

    fun selectStyle(type: WidgetType?, style: WidgetStyle?, oldStyle: WidgetStyle?, typeChanged: Boolean) =
        onTypeChanged(type, style, oldStyle, typeChanged)

    /**
     * An incoming Intent goes through onDataReceived, so the delegate handles it like any other
     * received data.
     */
    fun handleIntent(context: Context, data: Intent) = onDataReceived(context, data)

    /**
     * Falls back to an empty string when there is no delegate or the delegate gives no label.
     */
    fun defaultContentText(context: Context): String = delegate?.getStyleLabel(context) ?: ""

    fun save(context: Context): Pair<WidgetData, WidgetData>? = savePreset(context)

    fun createWidget2x2View(context: Context, layout: FrameLayout?): View? = createPreview2x2(context, layout)

    fun createWidget4x2View(context: Context, layout: FrameLayout?): View? = createPreview4x2(context, layout)

    /**
     * A null renderer is ignored rather than forwarded, so the delegate keeps its current widget.
     */
    fun setRenderer(renderer: BaseWidget?) {
        renderer?.let { setWidget(it) }
    }

    fun loadTemplate(context: Context, template: WidgetState?) = setCallback(context, template)

    fun buildSettingItems(list: ArrayList<ViewType>, ratio2x2: WidgetStyle?, ratio4x2: WidgetStyle?) =
        populateViewTypes(list, ratio2x2, ratio4x2)

    fun receiverFilter(): IntentFilter? = createIntentFilter()

    /** A VIP change redraws the lock marks of the tools. */
    fun onVipChanged() = refreshAdapters()

    fun checkBeforeSave(context: Context, widgetPreset: WidgetData, listener: EditToggleListener?) =
        onPresetReady(context, widgetPreset, listener)

    fun setChangeCallback(callback: EditCallback?) = setListener(callback)

    /** The preview guide: its steps are the padding ranges of the 2x2 and the 4x2 preview. */
    val guide: DelegatingWidgetController
        get() = this

    /**
     * Returns the delegate's 2x2 range as a pair of an Int array and an Int, or null without a
     * delegate.
     */
    fun firstSteps(): Pair<Array<Int>, Int>? = delegate?.getPaddingRange2x2()

    fun secondSteps(): Pair<Array<Int>, Int>? = delegate?.getPaddingRange4x2()

    /**
     * Both preview views must be present. If either is null, nothing is passed to the delegate.
     */
    fun showGuide(previewContainer2x2: FrameLayout, view2x2: View?, previewContainer4x2: FrameLayout, view4x2: View?) {
        if (view2x2 != null && view4x2 != null) {
            setPreviewContainers(previewContainer2x2, view2x2, previewContainer4x2, view4x2)
        }
    }
}
