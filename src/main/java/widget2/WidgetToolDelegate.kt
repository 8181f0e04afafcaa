/*
 * Edits a custom widget by forwarding nearly every editor call to an inner PresetEditor that
 * SerialHelper.createWidgetRenderer builds for the wrapped widget. The tools present in the list
 * before the inner editor adds its own are kept in addedTools and handled by this class's
 * superclass. Tools the inner editor contributes are sent to it, and toolStates records which of
 * those still have no attached view. setWidget swaps in a new inner editor when the widget's
 * presenter changes, and it carries the current listener over to the new editor.
 */
package widget2

import analytics.SerialHelper
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.FrameLayout
import app.model.WidgetData
import app.model.WidgetState
import app.model2.BaseWidget
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.widget.edit.EditCallback
import app.widget.edit.EditToggleListener
import app.widget.edit.PresetEditor
import app.widget.edit.ViewType
import app.widget.picker.EditorPickerView
import com.telnerex.magicwidgets.edit.WidgetEditActivity.EditCallbacks
import com.telnerex.magicwidgets.edit.ui.StylePickerView
import com.telnerex.magicwidgets.module.custom.CustomWidget
import config.AppConfig

class WidgetToolDelegate(widget: BaseWidget, preset: WidgetData) :
  PresetEditor(widget, preset, true) {

  /**
   * Target of the forwarded calls. It is replaced in setWidget, and currentSource holds the
   * presenter it was last set up for.
   */
  @JvmField
  var delegate: PresetEditor?
  @JvmField
  var currentSource: WidgetType? = null

  init {
    // The first inner editor is built with false as its last argument and wraps the current inner
    // widget, so the widget passed in must be a CustomWidget.
    delegate = SerialHelper.createWidgetRenderer((widget as CustomWidget).innerWidget, preset, false)
  }

  override fun setWidget(newWidget: BaseWidget) {
    val prevSource = currentSource
    // On the first call currentSource is still null, so the existing inner editor is kept; it is
    // replaced only when the presenter differs from the previous one.
    if (prevSource != null && prevSource != newWidget.createPresenter()) {
      delegate?.isDestroyed = true
      delegate = SerialHelper.createWidgetRenderer(newWidget, preset, true)
      // The replacement never sees an earlier setListener call, so it is given the listener now.
      delegate?.setListener(listener)
    }
    // Stored after the comparison so the next call compares against this widget's presenter.
    currentSource = newWidget.createPresenter()
    (widget as CustomWidget).innerWidget = newWidget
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
    layoutType: WidgetStyle?,
    releaseMode: WidgetStyle?
  ) {
    // Snapshot taken before the inner editor appends its tools, so addedTools holds only the
    // caller's own tools. For example, if the list is [A, B] and the inner editor adds C, then
    // addedTools is [A, B], C is marked true, and the list becomes [A, B, C].
    addedTools.clear()
    addedTools.addAll(list)
    val delegateTools = ArrayList<ViewType>()
    delegate?.populateViewTypes(delegateTools, layoutType, releaseMode)
    delegateTools.forEach { toolStates[it] = true }
    list.addAll(delegateTools)
  }

  override fun onPresetReady(context: Context, widgetPreset: WidgetData, toggleListener: EditToggleListener?) {
    delegate?.onPresetReady(context, widgetPreset, toggleListener)
  }

  /**
   * Tools owned by this editor rather than the inner one, rebuilt on each populateViewTypes call.
   */
  @JvmField
  val addedTools = ArrayList<ViewType>()
  // true for delegate tools whose tool view has not been handed to the delegate yet
  val toolStates by lazy(ToolStateMapFactory.FACTORY)

  override fun attachToolView(viewType: ViewType?, toolView: EditorPickerView) {
    if (addedTools.contains(viewType)) {
      super.attachToolView(viewType, toolView)
      // The style picker's selected text ids are also pushed to the inner editor so it can stay in
      // step with this editor's style tool.
      if (viewType == ViewType.VIEW_TYPE_STYLE) {
        delegate?.styleTextIds = (toolView as StylePickerView).getSelectedStyleText()
      }
    } else {
      delegate?.attachToolView(viewType, toolView)
      // From now on this tool has a view inside the inner editor, so later restores go through
      // restoreToolState.
      toolStates[viewType] = false
    }
  }

  override fun restoreToolState(viewType: ViewType?, toolView: EditorPickerView) {
    if (viewType in addedTools) {
      super.restoreToolState(viewType, toolView)
      if (viewType == ViewType.VIEW_TYPE_STYLE) {
        delegate?.styleTextIds = (toolView as StylePickerView).getSelectedStyleText()
      }
    } else {
      // A tool whose view was never attached gets attached here instead of restored, and then it
      // is marked as attached.
      if (toolStates[viewType] == true) {
        delegate?.attachToolView(viewType, toolView)
        toolStates[viewType] = false
      } else {
          delegate?.restoreToolState(viewType, toolView)
      }
    }
  }

  override fun onTypeChanged(contentType: WidgetType?, widgetType: WidgetStyle?, releaseMode: WidgetStyle?, widgetReady: Boolean) {
    val oldPreset = preset
    // The preset counts as modified if its content type changed, if there was no earlier widget
    // type, or if the widget type's id changed.
    var modified = oldPreset.contentType != contentType
    val oldType = oldPreset.widgetType
    oldPreset.contentType = contentType
    oldPreset.widgetType = widgetType
    (listener as EditCallbacks?)?.onTypeUpdated()
    if (!modified && (oldType == null || widgetType!!.id != oldType.id)) {
      modified = true
    }
    // This package name is swapped for one of two others, depending on
    // AppConfig.isHeavyFontAvailable, and the swap counts as a modification.
    if (oldPreset.packageName == "MuYao_Softbrush_Limit") {
      if (AppConfig.isHeavyFontAvailable()) {
        oldPreset.packageName = "AlibabaPuHuiTi-Heavy"
      } else {
        oldPreset.packageName = "Digitalt-04no"
      }
      modified = true
    }
    (listener as EditCallbacks?)?.onPresetUpdated()
    // onTypeUpdated and onPresetUpdated fire on every call, but onPresetModified fires only once
    // the widget is ready and something changed.
    if (widgetReady && modified) {
      (listener as EditCallbacks?)?.onPresetModified()
    }
    // The inner editor gets the widget type read before the update as its third argument.
    delegate?.onTypeChanged(contentType, widgetType, oldType, widgetReady)
  }

  override fun setCallback(context: Context, callback: WidgetState?) {
    // Kept here as well as forwarded, so this editor holds the same callback as its inner editor.
    this.presetCallback = callback
    delegate?.setCallback(context, callback)
  }

  /**
   * Returns whatever the inner editor returns, or null if there is no inner editor.
   */
  override fun savePreset(context: Context) = delegate?.savePreset(context)

  override fun setListener(l: EditCallback?) {
    // Stored so setWidget can hand it to a replacement inner editor.
    this.listener = l
    delegate?.setListener(l)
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

  override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
    delegate?.onActivityResult(requestCode, resultCode, intent)
  }

  /**
   * Gives the lazy toolStates property a new empty mutable map the first time it is read.
   */
  private class ToolStateMapFactory : () -> MutableMap<ViewType?, Boolean> {
    override fun invoke() = mutableMapOf<ViewType?, Boolean>()

    companion object {
      val FACTORY = ToolStateMapFactory()
    }
  }

}
