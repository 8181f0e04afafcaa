/*
 * Edits a constellation widget preset by declaring six editor rows and filling the sign-selection
 * row and the preview row from the preset's stored constellation category. attachToolView caches
 * those two rows so that onTypeChanged can bind them again after it rewrites the preset.
 * setCallback copies the category from preset.extra into constellationCategory and into the
 * widget's style index. Until setCallback or a pick sets it, onTypeChanged builds default presets
 * with category 0. Picking a sign goes through ToolClickListener kind 0, which writes the new
 * index back into this tool, the preset and the widget.
 */
package app.vote

import android.content.Context

import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.converttype.WidgetExtra
import com.telnerex.magicwidgets.db.entity.BgInfo

import app.clicks.WidgetClickListener
import app.constellation2.ConstellationConfig
import app.constellation2.ConstellationWidget
import app.model.WidgetData
import app.model.WidgetState
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.util.ListUtils
import app.widget.edit.PresetEditor
import app.widget.edit.ViewType
import app.widget.picker.EditorPickerView
import app.widget.picker.ImagePickerView
import app.widget.picker.ScheduleItemView
import gradient.GradientSpec

class ConstellationEditTool(
    widget: ConstellationWidget,
    preset: WidgetData,
    isNewPreset: Boolean
) : PresetEditor(widget, preset, isNewPreset) {
    /**
     * Both rows stay null until attachToolView sees their view type; the bind methods return early
     * on null, so onTypeChanged can run before either row is attached.
     */
    private var constellationView: ScheduleItemView? = null
    private var clickToEditView: ScheduleItemView? = null
    /**
     * Index into ConstellationConfig's per-sign tables (names, drawables, image paths, event
     * names); an index outside a table throws when that table is read.
     */
    var constellationCategory: Int = 0

    /**
     * The cast holds because the constructor only accepts a ConstellationWidget.
     */
    fun getConstellationWidget(): ConstellationWidget {
        return widget as ConstellationWidget
    }

    /**
     * The row's click goes to WidgetClickListener with code 2, carrying this tool and the row.
     */
    fun bindClickToEditView(view: ScheduleItemView?) {
        if (view == null) return
        view.setTitle(R.string.mw_constellation_parse)
        view.setText(R.string.mw_click_to_preview)
        view.setDrawableResId(R.drawable.mw_edit_icon)
        view.setOnJumpListener(
            WidgetClickListener(2, this, view)
        )
        view.invalidate()
    }

    /**
     * Reads the category from preset.extra rather than from constellationCategory, so the row
     * shows what is stored in the preset; a null extra throws here.
     */
    fun bindConstellationView(view: ScheduleItemView?) {
        if (view == null) return
        view.setTitle(R.string.mw_constellation_select)
        val category = preset.extra!!.constellationCategory
        view.setText(ConstellationConfig.nameResIds[category].toInt())
        view.setDrawableResId(ConstellationConfig.drawableResIds[category])
        view.setDrawableArrowVisible(true)
        // Kind 0 of ToolClickListener casts its first argument to ScheduleItemView and its second
        // to ConstellationEditTool, so this argument order matters.
        view.setOnJumpListener(
            ToolClickListener(0, view, this)
        )
        view.invalidate()
    }

    /**
     * The editor shows the rows in the order they are added here; typeA and typeB are not used.
     */
    override fun populateViewTypes(
        outTypes: ArrayList<ViewType>,
        typeA: WidgetStyle?,
        typeB: WidgetStyle?
    ) {
        outTypes.add(ViewType.VIEW_TYPE_CONSTELLATION)
        outTypes.add(ViewType.VIEW_TYPE_CLICK_TO_EDIT)
        outTypes.add(ViewType.VIEW_TYPE_BG_IMAGE)
        outTypes.add(ViewType.VIEW_TYPE_FONT)
        outTypes.add(ViewType.VIEW_TYPE_FONT_COLOR)
        outTypes.add(ViewType.VIEW_TYPE_TEXT_SHADOW)
    }


    override fun attachToolView(viewType: ViewType?, view: EditorPickerView) {
        // The base class handles the shared rows first; this override only keeps references to the
        // two constellation rows.
        super.attachToolView(viewType, view)
        if (viewType == ViewType.VIEW_TYPE_CONSTELLATION && view is ScheduleItemView) {
            constellationView = view
        } else if (viewType == ViewType.VIEW_TYPE_CLICK_TO_EDIT && view is ScheduleItemView) {
            clickToEditView = view
        }
    }

    override fun restoreToolState(viewType: ViewType?, view: EditorPickerView) {
        // Binds the view passed in rather than the cached field, so a restored row is filled even
        // if attachToolView has not run for it.
        super.restoreToolState(viewType, view)
        if (viewType == ViewType.VIEW_TYPE_CONSTELLATION && view is ScheduleItemView) {
            val constellationView = view as ScheduleItemView
            bindConstellationView(constellationView)
        } else if (viewType == ViewType.VIEW_TYPE_CLICK_TO_EDIT && view is ScheduleItemView) {
            val clickToEditView = view as ScheduleItemView
            bindClickToEditView(clickToEditView)
        }
    }

    override fun onTypeChanged(
        widgetType: WidgetType?,
        contentType: WidgetStyle?,
        defaultType: WidgetStyle?,
        nonDefault: Boolean
    ) {
        // A timestamp of zero or less marks the preset as default; only such presets get their
        // content rebuilt below.
        val isDefaultPreset = preset.timestamp <= 0L
        // Compares the preset's old contentType with the incoming widgetType by reference, before
        // the assignment on the next line overwrites it.
        val isSwitched = preset.contentType !== widgetType
        preset.contentType = widgetType
        preset.widgetType = contentType
        listener?.onTypeChangeStart()
        // Rebuilds extra, style and backgrounds for a default preset; for example, with
        // constellationCategory 3 the single background comes from imagePaths[3].
        if (isDefaultPreset && nonDefault) {
            preset.extra = WidgetExtra().apply {
                setConstellationCategory(this@ConstellationEditTool.constellationCategory)
            }
            preset.style = GradientSpec.BLACK
            preset.bgInfos = ListUtils.toList(
                BgInfo.createImageDefaultBg(ConstellationConfig.imagePaths[constellationCategory])
            )
        }
        // The listener sees start and ready on every call, but done only when nonDefault is set
        // and the type actually changed.
        listener?.onTypeChangeReady()
        if (nonDefault && isSwitched) {
            listener?.onTypeChangeDone()
        }

        // Rebinds every row from the preset just updated, so the constellation rows show the new
        // category.
        bindClickToEditView(clickToEditView)
        bindConstellationView(constellationView)
        initImageTool(imageTool, false)
        initFontTool(fontTool)
        initColorPicker(colorPicker)
        applyTextShadow(textShadowTool)
    }


    override fun setCallback(context: Context, callback: WidgetState?) {
        presetCallback = callback
        // Throws if the preset has no extra; the widget's style index is set to match before any
        // layout.
        constellationCategory = preset.extra!!.constellationCategory
        getConstellationWidget().setStyleIndex(constellationCategory)
    }

    override fun initImageTool(imageTool: ImagePickerView?, force:Boolean) {
            if (imageTool != null) {
                // A null background list counts as empty; the first entry's path goes into the
                // image tool only when it exists and is non-null, and the base setup runs in every
                // case.
                val bgs: List<BgInfo?> = preset.bgInfos ?: emptyList()
                if (!bgs.isEmpty() && bgs[0] != null) {
                    imageTool.addImageBg(bgs[0]!!.imgPath)
                }
            }
            super.initImageTool(imageTool, force)
        }
}
