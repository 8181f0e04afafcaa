/*
 * Lazily creates and caches one editor picker view per ViewType for a single context.
 * getOrCreatedView first folds suit style variants into one key and builds the matching view on
 * the first request. It then tells the listener and returns the cached view on later calls.
 * destroyAll destroys every cached view and empties the map, so the next request builds fresh
 * views.
 */
package com.telnerex.magicwidgets.edit

import android.content.Context

import app.panel.PanelPickerView
import app.shortcut.ShortcutPickerView
import app.widget.edit.ViewType
import app.widget.picker.CountDownTimePicker
import app.widget.picker.CountTimePicker
import app.widget.picker.MimeTecPickerView
import app.widget.picker.DisplaySetView
import app.widget.picker.EditorPickerView
import app.widget.picker.GifPickView
import app.widget.picker.HandleColorPickerView
import app.widget.picker.ImagePickerView
import app.widget.picker.LoopIntervalPickView
import app.widget.picker.LoverAvatarPickView
import app.widget.picker.PhotoFramePickerView
import app.widget.picker.RadioGroupView
import app.widget.picker.ScheduleItemView
import app.widget.picker.TextLayerPickerView
import app.widget.picker.TimeSelectField

import com.telnerex.magicwidgets.edit.ui.ColorPickerView
import com.telnerex.magicwidgets.edit.ui.FontPickView
import com.telnerex.magicwidgets.edit.ui.PanelControl
import com.telnerex.magicwidgets.edit.ui.SearchInputView
import com.telnerex.magicwidgets.edit.ui.StylePickerView
import com.telnerex.magicwidgets.edit.ui.SuitStylePickerView

import suit.ios.SuitElement2

class ViewCache(val context: Context) {
    /**
     * Set it before requesting views; creations made while it is null are not reported later.
     */
    var listener: ViewListener? = null

    companion object {

        // Suit style variants of one shape share a single picker view.
        fun normalizeType(type: ViewType): ViewType {
            return when (type) {
                ViewType.VIEW_TYPE_SUIT_STYLE_RECT_2,
                -> ViewType.VIEW_TYPE_SUIT_STYLE_RECT_1

                ViewType.VIEW_TYPE_SUIT_STYLE_SQUARE_2,
                ViewType.VIEW_TYPE_SUIT_STYLE_SQUARE_3,
                ViewType.VIEW_TYPE_SUIT_STYLE_SQUARE_4,
                -> ViewType.VIEW_TYPE_SUIT_STYLE_SQUARE_1
                else -> type
            }
        }
    }


    /**
     * The map is allocated on first access; its linked order is the creation order that destroyAll
     * walks.
     */
    private val viewsByType: Lazy<MutableMap<ViewType, EditorPickerView>> = lazy {
        linkedMapOf<ViewType, EditorPickerView>()
    }

    /**
     * Exposes the live map itself, so callers that add or remove entries change the cache
     * directly.
     */
    val views: MutableMap<ViewType, EditorPickerView>
        get() = viewsByType.value

    /**
     * Returns null for any type the when below has no branch for.
     */
    fun getOrCreatedView(type: ViewType): EditorPickerView? {
        val viewType = normalizeType(type)
        // Types in the else branch never get an entry, so each request for them re-runs the when
        // and calls the listener again with a null view.
        if (views[viewType] == null) {
            when (viewType) {
                ViewType.VIEW_TYPE_STYLE_SEARCH -> views.put(
                    viewType,
                    StylePickerView(context)
                )

                ViewType.VIEW_TYPE_SEARCH_INPUT -> views.put(
                    viewType,
                    SearchInputView(context)
                )

                ViewType.VIEW_TYPE_FONT -> views.put(viewType, FontPickView(context))
                ViewType.VIEW_TYPE_COLOR -> views.put(viewType, ColorPickerView(context, null))

                ViewType.VIEW_TYPE_COUNT_TIME -> views.put(
                    viewType,
                    CountTimePicker(context)
                )

                ViewType.VIEW_TYPE_COUNT_DOWN_TIME -> views.put(
                    viewType,
                    CountDownTimePicker(context)
                )

                ViewType.VIEW_TYPE_SCHEDULE -> views.put(
                    viewType,
                    ScheduleItemView(context)
                )

                ViewType.VIEW_TYPE_DAILY_WORD -> views.put(
                    viewType,
                    MimeTecPickerView(context)
                )

                ViewType.VIEW_TYPE_SHORTCUT -> views.put(
                    viewType,
                    ShortcutPickerView(context)
                )

                ViewType.VIEW_TYPE_IMAGE -> views.put(viewType, ImagePickerView(context))

                // COLOR, IMAGE_TEXT_COLOR and TEXT_COLOR are separate keys, so each gets its own
                // ColorPickerView instance.
                ViewType.VIEW_TYPE_IMAGE_TEXT_COLOR -> views.put(
                    viewType,
                    ColorPickerView(context, null)
                )

                ViewType.VIEW_TYPE_TEXT_COLOR -> views.put(viewType, ColorPickerView(context, null))

                ViewType.VIEW_TYPE_BASIC_SETTING -> views.put(
                    viewType,
                    DisplaySetView(context)
                )

                ViewType.VIEW_TYPE_HANDLE_COLOR -> views.put(
                    viewType,
                    HandleColorPickerView(context)
                )

                ViewType.VIEW_TYPE_IMAGE_CAROUSEL_INTERVAL -> views.put(
                    viewType,
                    LoopIntervalPickView(context)
                )

                ViewType.VIEW_TYPE_LOVER_AVATAR -> views.put(
                    viewType,
                    LoverAvatarPickView(context)
                )

                ViewType.VIEW_TYPE_OPTION -> views.put(viewType, PhotoFramePickerView(context))
                ViewType.VIEW_TYPE_PANEL_CONTROL -> views.put(viewType, PanelControl(context))
                ViewType.VIEW_TYPE_IMAGE_GIF -> views.put(viewType, GifPickView(context))
                ViewType.VIEW_TYPE_PANEL_PICKER -> views.put(
                    viewType,
                    PanelPickerView(context)
                )

                // Uses the same class as HANDLE_COLOR but a separate instance under its own key.
                ViewType.VIEW_TYPE_PROGRESS_FILL -> views.put(
                    viewType,
                    HandleColorPickerView(context)
                )

                ViewType.VIEW_TYPE_TEXT_LAYER -> views.put(
                    viewType,
                    TextLayerPickerView(context)
                )

                ViewType.VIEW_TYPE_RADIO_GROUP -> views.put(viewType, RadioGroupView(context))
                // Reuses the ScheduleItemView class under a key separate from VIEW_TYPE_SCHEDULE.
                // Title, text and drawable are set to -1 and the jump listener is cleared.
                ViewType.VIEW_TYPE_SIMPLE_NAV -> views.put(viewType, ScheduleItemView(context).apply {

                    setTitle(-1)
                    setText(-1)
                    setDrawableResId(-1)
                    setOnJumpListener(null)
                }
                )

                ViewType.VIEW_TYPE_SUIT_STYLE_BAR -> views.put(
                    viewType,
                    SuitStylePickerView(context, SuitElement2.BAR)
                )

                ViewType.VIEW_TYPE_SUIT_STYLE_TIME -> views.put(
                    viewType,
                    SuitStylePickerView(context, SuitElement2.TIME)
                )

                // Also serves RECT_2, which normalizeType maps here.
                ViewType.VIEW_TYPE_SUIT_STYLE_RECT_1 -> views.put(
                    viewType,
                    SuitStylePickerView(context, SuitElement2.RECTANGLE_1)
                )

                ViewType.VIEW_TYPE_SUIT_STYLE_SQUARE_1 -> views.put(
                    viewType,
                    SuitStylePickerView(context, SuitElement2.SQUARE_1)
                )
                // Begin and end time are distinct keys, so each holds its own TimeSelectField.
                ViewType.VIEW_TYPE_SELECT_END_TIME,
                ViewType.VIEW_TYPE_SELECT_BEGIN_TIME,
                -> views.put(viewType, TimeSelectField(context))

                else -> {}
            }
            // The listener receives the normalized type, not the one the caller passed.
            listener?.onViewCreated(viewType, views[viewType])
        }
        return views[viewType]
    }

    /**
     * Each cached view is destroyed before the map is cleared; after this, requests build new view
     * instances.
     */
    fun destroyAll() {
        if (!views.isEmpty()) {
            for (map in views) {
                map.value.destroy()
            }
            views.clear()
        }
    }

    /**
     * Callback for views the cache builds; getOrCreatedView calls onViewCreated once per creation
     * attempt.
     */
    interface ViewListener {
        fun onViewCreated(types: ViewType?, view: EditorPickerView?)

        fun onViewReleased(types: ViewType?, view: EditorPickerView?)
    }

}
