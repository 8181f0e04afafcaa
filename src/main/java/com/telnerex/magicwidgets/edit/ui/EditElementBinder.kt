/*
 * Binds editor picker views to the element currently edited by a SuitSettingsView. onViewCreated
 * attaches listeners and sets initial state; onViewReleased only refreshes the displayed state
 * from the element. Both pick a branch by the view's runtime class and the ViewType. Three private
 * listeners write user picks back into the element. Shared state lives on the editor: textRecorder
 * maps each elementStyle to whether the text field shows the shape text as a hint rather than as
 * real text, and textLimitEnabled is switched off only while the field is cleared by code.
 */
package com.telnerex.magicwidgets.edit.ui

import android.content.Context
import android.text.TextUtils
import android.widget.FrameLayout
import app.main.Analytics as SerialHelper
import app.bundle.Strings
import app.widget.callback.CallbackAdapter
import com.applovin.impl.sdk.ad.f_2
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.ViewCache
import font.FontPickListener
import app.widget.gif.GifWidget
import gradient.GradientSpec
import gradient.PaletteRegistry
import app.widget.picker.EditorPickerView
import app.widget.picker.SuitSettingsView
import widget3.WidgetSize
import suit.ios.SuitElement2
import suit.ios.SuitTimeElement
import suit.ios.MelneTixBase
import app.widget.task.ActionCallback
import app.widget.edit.ViewType
import app.model2.WidgetStyle
import app.widget.suit4.ImageSuit
import app.widget.suit4.PowerSuit

/**
 * 在编辑子视图创建和刷新时，将其与 [SuitSettingsView] 当前编辑的元素状态绑定。
 */
class EditElementBinder(
    val editor: SuitSettingsView,
    val context: Context,
    val viewHost: ViewCache,
) : ViewCache.ViewListener {

    /**
     * Sets up a newly created picker view: it gets its listener first, then a selection or value
     * from the editor's current element. A null element leaves most pickers without a
     * preselection.
     */
    override fun onViewCreated(type: ViewType?, view: EditorPickerView?) {
        val mContext = context
        val mEditor = editor
        // This runtime check comes before any ViewType test, so a SuitStylePickerView is handled
        // here whatever type it was created for.
        if (view is SuitStylePickerView) {
            view.setOnItemSelectedListener(StyleSelectListener(type, editor, context, viewHost))
            view.setSelectedStyle(mEditor.element?.suitStyle, mEditor.element?.shape)
        } else if (type == ViewType.VIEW_TYPE_TEXT && view is SearchInputView) {
            view.setLines(1)
            view.setLimitLength(mEditor.textLimit)
            view.setOnTextChangedListener(CallbackAdapter(10, mEditor, context))
            view.setOnTextInputClickListener(f_2(8))
            // Unlike onViewReleased, this overwrites any earlier textRecorder entry with
            // editor.defaultText. In default mode the shape text is only a hint and the field
            // stays empty.
            val element = mEditor.element
            if (element != null) {
                mEditor.textLimitEnabled = true
                mEditor.textRecorder[element.elementStyle] = mEditor.defaultText
                if (mEditor.defaultText) {
                    view.setHint(mEditor.element?.shape?.text)
                } else {
                    view.setText(mEditor.element?.shape?.text)
                }
            }
        } else if (type == ViewType.VIEW_TYPE_FONT && view is FontPickView) {
            view.setFontPickListener(FontPickListener(mContext, mEditor))
        } else if (type == ViewType.VIEW_TYPE_FONT_COLOR && view is ColorPickerView) {
            // Only BAR gets the font-color title with the None entry hidden. Every other style
            // gets the image-color title with None offered.
            if (mEditor.style == SuitElement2.BAR) {
                view.setTitle(R.string.mw_font_color)
                view.setShowNone(false)
            } else {
                view.setTitle(R.string.mw_image_color)
                view.setShowNone(true)
            }
            view.setOnSelectedColorListener(FontColorPickListener(mContext, mEditor))
            // A missing element, shape or fontColor falls back to palette id 2.
            view.selectColor(PaletteRegistry.getInstance().getById(mEditor.element?.shape?.fontColor ?: 2))
        } else if (type == ViewType.VIEW_TYPE_BG_COLOR && view is ColorPickerView) {
            view.setTitle(R.string.mw_background_color)
            view.setOnSelectedColorListener(BgColorPickListener(mContext, mEditor))
            // The full palette list is shown. The preselected entry is null when the element has
            // no bgColor.
            view.updateColors(
                PaletteRegistry.getInstance().palettes, true,
                mEditor.element?.shape?.bgColor?.let { PaletteRegistry.getInstance().getById(it) },
            )
        } else if (type == ViewType.VIEW_TYPE_TEXT_SHADOW && view is PanelControl) {
            view.setOnTextShadowChangeListener(ActionCallback(mEditor, mContext))
            // The shadow is stored as an int, and only the value 1 turns the toggle on.
            view.setHasTextShadow(mEditor.element?.shape?.shadow == 1)
        }
    }

    /**
     * Re-syncs an existing picker view with the current element without re-registering listeners,
     * so the listeners attached in onViewCreated stay in use.
     */
    override fun onViewReleased(type: ViewType?, view: EditorPickerView?) {
        val mEditor = editor
        if (view is SuitStylePickerView) {
            // Styles are loaded, when empty, before the reselection so that there is something to
            // select.
            view.loadStylesIfEmpty()
            view.setSelectedStyle(mEditor.element?.suitStyle, mEditor.element?.shape)
        } else if (type == ViewType.VIEW_TYPE_TEXT && view is SearchInputView) {
            view.setLimitLength(mEditor.textLimit)
            val element = mEditor.element
            if (element != null) {
                // An existing record is kept, so an element that left default mode (for example
                // after a style pick with text) does not fall back to the editor's default.
                if (mEditor.textRecorder[element.elementStyle] == null) {
                    mEditor.textRecorder[element.elementStyle] = mEditor.defaultText
                }
                mEditor.textLimitEnabled = true
                // Hint mode: the field is cleared with textLimitEnabled off, then shows the shape
                // text as a hint. Otherwise the text is real and the hint is removed.
                if (mEditor.textRecorder[element.elementStyle] == true) {
                    mEditor.textLimitEnabled = false
                    view.setText(null)
                    view.setHint(element.shape?.text)
                    mEditor.textLimitEnabled = true
                } else {
                    view.setText(element.shape?.text)
                    view.setHint(null)
                }
            }
        } else if (type == ViewType.VIEW_TYPE_FONT && view is FontPickView) {
            view.selectFont(mEditor.element?.shape?.font, false)
        } else if (type == ViewType.VIEW_TYPE_FONT_COLOR && view is ColorPickerView) {
            val shape = mEditor.element?.shape
            // Example: BAR or TIME gives the font title. Another style with empty shape text gives
            // the image title plus None, and with text it gives the font title.
            if (mEditor.style == SuitElement2.BAR || mEditor.style == SuitElement2.TIME) {
                view.setTitle(R.string.mw_font_color)
                view.setShowNone(false)
            } else {
                if (TextUtils.isEmpty(shape?.text)) {
                    view.setTitle(R.string.mw_image_color)
                    view.setShowNone(true)
                } else {
                    view.setTitle(R.string.mw_font_color)
                    view.setShowNone(false)
                }
            }
            view.selectColor(PaletteRegistry.getInstance().getById(shape?.fontColor ?: 2))
        } else if (type == ViewType.VIEW_TYPE_BG_COLOR && view is ColorPickerView) {
            // fill is null when there is no element, shape or bgColor.
            val fill = mEditor.element?.shape?.bgColor?.let { PaletteRegistry.getInstance().getById(it) }
            view.selectColor(fill)
        } else if (type == ViewType.VIEW_TYPE_TEXT_SHADOW && view is PanelControl) {
            view.setHasTextShadow(mEditor.element?.shape?.shadow == 1)
        }
    }

    // ======================== listeners ========================

    private class StyleSelectListener(
        private val type: ViewType?,
        private val editor: SuitSettingsView,
        private val context: Context,
        private val viewHost: ViewCache,
    ) : SuitStylePickerView.OnItemSelectedListener {
        override fun onItemSelected(item: SuitStylePickerView.StyleItem?) {
            // The event records the picked shape's name, or "unknown" when the item or shape is
            // null.
            val style = item?.shape?.getName() ?: "unknown"
            SerialHelper.logEvent(Strings.toBundle("select_suit_element_style", "style:$style"))
            if (type == ViewType.VIEW_TYPE_SUIT_STYLE_TIME) {
                // Silently does nothing when the editor has no element.
                val iosTimeElement = (editor.element ?: return) as SuitTimeElement
                iosTimeElement.suitStyle = item?.style
                // Falls back to the SUIT_IOS_TIME_1 id when the item has no style. vipWidget is 1
                // only when the style's isVip is true.
                iosTimeElement.shape?.widgetStyle = item?.style?.let { shapeStyle -> shapeStyle.id } ?: WidgetStyle.SUIT_IOS_TIME_1.id
                iosTimeElement.shape?.vipWidget = if (item?.style?.isVip == true) 1 else 0
                iosTimeElement.timeWidget?.style = item?.style
                // The time view is rebuilt from the updated widget and replaces the container's
                // children, filling it in both dimensions (-1 is MATCH_PARENT).
                iosTimeElement.timeView = iosTimeElement.timeWidget?.createView2x2(context, null)
                iosTimeElement.widgetContainer?.removeAllViews()
                if (iosTimeElement.timeView != null) {
                    iosTimeElement.widgetContainer?.addView(iosTimeElement.timeView,
                        FrameLayout.LayoutParams(-1, -1))
                }
            } else if (type == ViewType.VIEW_TYPE_SUIT_STYLE_RECT_1
                || type == ViewType.VIEW_TYPE_SUIT_STYLE_SQUARE_1
                || type == ViewType.VIEW_TYPE_SUIT_STYLE_RECT_2
                || type == ViewType.VIEW_TYPE_SUIT_STYLE_SQUARE_2
                || type == ViewType.VIEW_TYPE_SUIT_STYLE_SQUARE_3
                || type == ViewType.VIEW_TYPE_SUIT_STYLE_SQUARE_4) {
                // Handles the six rect and square style types.
                val iosElement = (editor.element ?: return) as MelneTixBase
                val widgetStyle = item?.style
                val widgetShape = item?.shape
                if (widgetShape != null) {
                    val originShape = iosElement.shape
                    // The element gets widgetShape.copy() rather than the item's own shape,
                    // keeping the previous bgColor (0 when there was no previous shape). The
                    // container is then emptied before the new widget view is added.
                    iosElement.shape = widgetShape.copy()
                    iosElement.shape?.bgColor = originShape?.bgColor ?: 0
                    iosElement.suitStyle = widgetStyle
                    iosElement.widgetContainer?.removeAllViews()
                    iosElement.addWidgetView(context, iosElement.shape)
                }
                // A picked shape with text puts this elementStyle into hint mode. The text view is
                // fetched through viewHost, which creates it if it is not cached yet.
                if (!TextUtils.isEmpty(item?.shape?.text)) {
                    val textView = viewHost.getOrCreatedView(ViewType.VIEW_TYPE_TEXT) as SearchInputView
                    editor.textRecorder[iosElement.elementStyle] = true
                    editor.textLimitEnabled = false
                    textView.setText(null)
                    textView.setHint(item?.shape?.text)
                    editor.textLimitEnabled = true
                }
                // The editor is handed the same element again after the changes above.
                editor.element?.let { editor.setElement(it) }
            }
        }
    }

    /**
     * Applies font or image colour picks to the current element as the user selects them.
     */
    private class FontColorPickListener(
        private val context: Context,
        private val editor: SuitSettingsView,
    ) : ColorPickerView.OnSelectedColorListener {
        override fun onColorSelected(color: GradientSpec?, isCheckItem: Boolean, isCheckPalette: Boolean) {
            SerialHelper.logEvent(Strings.toBundle("item", "color"))
            // BAR and TIME always go through the element's own onColorChanged. Other styles
            // without text are recoloured directly on their widget, and those with text use
            // onColorChanged.
            if (editor.style == SuitElement2.BAR || editor.style == SuitElement2.TIME) {
                editor.element?.onColorChanged(context, color)
            } else if (TextUtils.isEmpty(editor.element?.shape?.text)) {
                val iosElement = (editor.element ?: return) as MelneTixBase
                // Stores the GradientSpec's type, or 0 for a null colour. Widget types other than
                // the three below receive only this field change.
                iosElement.shape?.fontColor = color?.let { g -> g.type } ?: 0
                val iosWidget = iosElement.widget ?: return
                if (iosWidget is GifWidget) {
                    iosWidget.gifLoader = color
                    // The colour is applied to the element's container at the 2x2 size.
                    iosWidget.applyBackgrounds(WidgetSize.SIZE_2X2, *arrayOf(iosElement.widgetContainer))
                } else if (iosWidget is ImageSuit) {
                    iosWidget.color = color
                    iosWidget.prepareImage(context, color)
                } else if (iosWidget is PowerSuit) {
                    iosWidget.resolvePowerColor(color)
                    // resolvePowerColor runs first so that applyPowerColors uses the newly derived
                    // powerColor.
                    iosWidget.applyPowerColors(iosWidget.rootView, iosWidget.powerColor)
                }
            } else {
                editor.element?.onColorChanged(context, color)
            }
        }

        /**
         * Confirmation does nothing; changes are already applied on selection.
         */
        override fun onColorConfirmed(color: GradientSpec?) {
        }
    }

    private class BgColorPickListener(
        private val context: Context,
        private val editor: SuitSettingsView,
    ) : ColorPickerView.OnSelectedColorListener {
        override fun onColorSelected(color: GradientSpec?, isCheckItem: Boolean, isCheckPalette: Boolean) {
            SerialHelper.logEvent(Strings.toBundle("item", "bgColor"))
            // Any selection, null included, is passed straight to the element.
            editor.element?.applyBgColor(context, color)
        }

        override fun onColorConfirmed(color: GradientSpec?) {
        }
    }
}
