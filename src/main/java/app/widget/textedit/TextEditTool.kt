/*
 * Edits text widgets and keeps the widget's mw_text view in step with the preset title.
 * attachToolView wires the SearchInputView. Each typed change is saved to the preset and pushed to
 * the widget views. restoreToolState and onTypeChanged call setupTextView, which sets the hint
 * from getStyleLabel and shows the title, or the label when there is no title. setCallback stores
 * the template state that getStyleLabel reads its key from.
 */
package app.widget.textedit

import android.content.Context
import android.text.TextUtils
import app.model.WidgetData
import app.model.WidgetState
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.widget.edit.PresetEditor
import app.widget.edit.ViewType
import app.widget.picker.EditorPickerView
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.ui.SearchInputView
import widget.text.WidgetHost

/**
 * text类型的编辑项
 */
class TextEditTool(
    widget: WidgetHost, preset: WidgetData, isNew: Boolean
) : PresetEditor(widget, preset, isNew) {

    /**
     * This stays null until attachToolView or restoreToolState binds the text panel. Until then,
     * setupTextView called from onTypeChanged does nothing.
     */
    var textView: SearchInputView? = null

    /** The template the editor was opened from, kept by setCallback. */
    private var mState: WidgetState? = null


    /**
     * With a stored state, the key becomes the label and is also written into the text field's
     * hint as a side effect.
     */
    override fun getStyleLabel(context: Context): String {
        return if (mState != null) {
            textView?.hint = mState!!.key
            mState!!.key
        } else super.getStyleLabel(context)
    }

    override fun populateViewTypes(
        viewTypes: ArrayList<ViewType>,
        oldStyle: WidgetStyle?,
        newStyle: WidgetStyle?
    ) {
        viewTypes.add(ViewType.VIEW_TYPE_IMAGES_LOOP_INTERVAL)
        viewTypes.add(ViewType.VIEW_TYPE_BG_IMAGE)
        viewTypes.add(ViewType.VIEW_TYPE_TEXT)
        viewTypes.add(ViewType.VIEW_TYPE_FONT)
        viewTypes.add(ViewType.VIEW_TYPE_FONT_COLOR)

        viewTypes.add(ViewType.VIEW_TYPE_TEXT_SHADOW)
    }


    override fun onTypeChanged(
        type: WidgetType?,
        newStyle: WidgetStyle?,
        oldStyle: WidgetStyle?,
        needObserve: Boolean
    ) {
        // Only the content type is compared here; a style change alone does not notify observers.
        val changed = preset.contentType != type
        preset.contentType = type
        preset.widgetType = newStyle
        listener?.onPreEdit()
        listener?.onPostEdit()
        if (needObserve && changed) {
            listener?.onWidgetTypeChanged()
        }
        initImageTool(imageTool, false)
        setupTextView(textView)
        initColorPicker(colorPicker)
        initFontTool(fontTool)
        applyTextShadow(textShadowTool)
    }

    fun setupTextView(toolView: SearchInputView?) {
        toolView?.apply {
            // The hint always shows the style label. The widget text is replaced by preset.title
            // whenever a widget type is set and the title is non-null, even if it is empty. For
            // example, title "Hi" shows "Hi" on the widget with the label as hint.
            var defText = getStyleLabel(context)
            hint = defText
            if (widgetType != null) {
                val title = preset.title
                if (title != null) {
                    defText = title
                }
            }
            widget?.putText(R.id.mw_text, defText)
            widget?.applyTextsToViews(view2x2, view4x2)
        }
        toolView?.setLimitLength(Int.MAX_VALUE)
    }

    override fun setCallback(context: Context, state: WidgetState?) {
        mState = state
    }

    override fun attachToolView(pt: ViewType?, toolView: EditorPickerView) {
        super.attachToolView(pt, toolView)
        if (pt == ViewType.VIEW_TYPE_TEXT && toolView is SearchInputView) {
            textView = toolView
            // Only a non-empty title is prefilled into the field.
            if (!TextUtils.isEmpty(preset.title)) {
                textView?.setText(preset.title)
            }

            textView?.setLines(1)
            // Each edit stores the title in the preset, saves the config and redraws both widget
            // sizes.
            textView?.setOnTextChangedListener { text ->
                preset.title = text
                preset.saveConfig()
                widget.putText(R.id.mw_text, text)
                widget.applyTextsToViews(view2x2, view4x2)
            }

            // A click on the input only redraws the widget with the clicked text; the preset title
            // is not saved here.
            textView?.setOnTextInputClickListener {
                widget?.putText(R.id.mw_text, it)
                widget?.applyTextsToViews(view2x2, view4x2)
            }
        }
    }

    override fun restoreToolState(type: ViewType?, toolView: EditorPickerView) {
        super.restoreToolState(type, toolView)
        // Restoring rebinds the field and refreshes its hint and widget text. The change listeners
        // are not set here.
        if (type == ViewType.VIEW_TYPE_TEXT && toolView is SearchInputView) {
            textView = toolView
            setupTextView(toolView)
        }
    }
}
