/*
 * Edits a count-time preset that can also be a LoverAvatar widget. populateViewTypes lists six
 * tool panels. As attachToolView receives each panel, it keeps the avatar and count-time pickers
 * in fields and wires their listeners. onTypeChanged writes the new type and style into the
 * preset, adjusts its shadow, notifies the listener and then rebinds every tool. The bind methods
 * read only the preset and accept null views, so they can run again after any change, including
 * before the pickers are attached.
 */
package app.lover

import app.model.WidgetData
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.widget.edit.PresetEditor
import app.widget.edit.ViewType
import app.widget.picker.CountTimePicker
import app.widget.picker.EditorPickerView
import app.widget.picker.LoverAvatarPickView
import app.widget.provider.CountTimeWidget
import app.dispatch.ListenerRouter
import app.widget.edit.MultiCallback
import com.applovin.impl.adview.t_2
import com.applovin.impl.sdk.ad.i_2
import com.telnerex.magicwidgets.edit.WidgetEditActivity.EditCallbacks
import com.telnerex.magicwidgets.edit.shadow.ShadowLayer

class LoverWidgetEditor(widget: CountTimeWidget, preset: WidgetData, isNewPreset: Boolean) :
    PresetEditor(widget, preset, isNewPreset) {
    /**
     * Stays null until the matching panel passes through attachToolView.
     */
    var countTimeView: CountTimePicker? = null
    var loverAvatarView: LoverAvatarPickView? = null

    override fun populateViewTypes(
        list: ArrayList<ViewType>,
        oldStyle: WidgetStyle?,
        newStyle: WidgetStyle?
    ) {
        // The same six panels are added whatever oldStyle and newStyle are.
        list.add(ViewType.VIEW_TYPE_LOVER_AVATAR_PICKER)
        list.add(ViewType.VIEW_TYPE_BG_IMAGE)
        list.add(ViewType.VIEW_TYPE_COUNT_TIME)
        list.add(ViewType.VIEW_TYPE_FONT)
        list.add(ViewType.VIEW_TYPE_FONT_COLOR)
        list.add(ViewType.VIEW_TYPE_TEXT_SHADOW)
    }

    override fun attachToolView(viewType: ViewType?, toolView: EditorPickerView) {
        super.attachToolView(viewType, toolView)
        if (viewType == ViewType.VIEW_TYPE_LOVER_AVATAR_PICKER && toolView is LoverAvatarPickView) {
            loverAvatarView = toolView
            loverAvatarView!!.setOnAvatarImagePickListener(MultiCallback(this, 9))
            loverAvatarView?.setOnAvatarImageClickListener(i_2(8))
        } else if (viewType == ViewType.VIEW_TYPE_COUNT_TIME && toolView is CountTimePicker) {
            countTimeView = toolView
            countTimeView!!.setOnDateSelectedListener(ListenerRouter(this, 13))
            countTimeView?.setOnTimeUnitSelectedListener(t_2(this, 13))
            // Binding right after the listeners are wired makes the picker show the preset's
            // stored unit and dates as soon as it is attached.
            bindCountTimeView(countTimeView)
        }
    }

    override fun onTypeChanged(
        newType: WidgetType?,
        newStyle: WidgetStyle?,
        oldStyle: WidgetStyle?,
        typeChanged: Boolean
    ) {
        val data = preset
        val oldVer = data.timestamp.toLong()
        // This is computed before contentType is overwritten, so it compares the old type with the
        // new one.
        val typeChange = data.contentType != newType
        data.contentType = newType
        data.widgetType = newStyle
        (listener as EditCallbacks?)?.onStyleChanged()
        // When the type changes to LoverAvatar, a NONE or null shadow becomes DEFAULT. When the
        // type stays the same, only a null shadow becomes DEFAULT, so a NONE chosen earlier is
        // kept.
        if (typeChange) {
            if (data.contentType === WidgetType.LoverAvatar && (data.shadow === ShadowLayer.NONE || data.shadow == null)) {
                data.shadow = ShadowLayer.DEFAULT
            }
        } else if (data.contentType === WidgetType.LoverAvatar && data.shadow == null) {
            data.shadow = ShadowLayer.DEFAULT
        }
        (listener as EditCallbacks?)?.onPresetUpdated()
        // onTypeChanged is sent only when the caller's flag is set and the content type really
        // differs.
        if (typeChanged && typeChange) {
            (listener as EditCallbacks?)?.onTypeChanged()
        }
        // Every tool is rebound after the preset is updated, so each one shows the new type and
        // style.
        initColorPicker(colorPicker)
        initImageTool(imageTool, false)
        initFontTool(fontTool)
        bindAvatarView(loverAvatarView)
        applyTextShadow(textShadowTool)
        bindCountTimeView(countTimeView)
    }

    override fun restoreToolState(viewType: ViewType?, toolView: EditorPickerView) {
        super.restoreToolState(viewType, toolView)
        if (viewType == ViewType.VIEW_TYPE_LOVER_AVATAR_PICKER && toolView is LoverAvatarPickView) {
            bindAvatarView(toolView)
        }
    }

    fun bindCountTimeView(view: CountTimePicker?) {
        val data = preset
        // Expiry dates are enabled only for types other than LoverAvatar, and a LoverAvatar preset
        // is forced off the secondary date.
        val expiryEnabled = data.contentType !== WidgetType.LoverAvatar
        if (data.contentType === WidgetType.LoverAvatar) {
            data.useSecondaryDate = false
        }
        view?.setSelectTimeUnit(data.timeUnit)
        view?.updateDateState(data.expiryDate.let { data.useSecondaryDate }, data.expiryDate, expiryEnabled)
    }

    fun bindAvatarView(view: LoverAvatarPickView?) {
        view?.let {
            // The style is set first. With extra data, the first image pair goes to the slot
            // flagged true and the second to the slot flagged false; without extra data, both
            // slots are cleared.
            it.setStyle(preset.widgetType)
            val extra = preset.extra
            if (extra != null) {
                val image1Pair = extra.getImage1AndConfig()
                val image2Pair = extra.getImage2AndConfig()
                it.setAvatarImage(image1Pair, true)
                it.setAvatarImage(image2Pair, false)
            } else {
                it.setAvatarImage(null, true)
                it.setAvatarImage(null, false)
            }
        }
    }
}
