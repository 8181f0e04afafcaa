package photoframeedit

import android.app.Activity
import android.content.Intent
import app.model.WidgetData
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.widget.edit.PresetEditor
import app.widget.edit.ViewType
import app.widget.picker.EditorPickerView
import app.widget.picker.ImagePickerView
import app.widget.picker.PhotoFramePickerView
import app.widget.render.PhotoFrameWidget
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFrameRepository

/**
 * Editor of the photo-frame widgets. Their renderer (ImageBgConverter) draws the picked photos,
 * flipping at the preset's interval, in the preset's frame, so the tools are the photos and the
 * frame picker; a picked frame is kept in the preset and redraws the previews.
 */
class PhotoFrameWidgetEditor(widget: PhotoFrameWidget, preset: WidgetData, isNew: Boolean) :
    PresetEditor(widget, preset, isNew) {

    private var frameTool: PhotoFramePickerView? = null

    override fun populateViewTypes(
        viewTypes: ArrayList<ViewType>,
        currentStyle: WidgetStyle?,
        previousStyle: WidgetStyle?
    ) {
        viewTypes.add(ViewType.VIEW_TYPE_IMAGES_LOOP_INTERVAL)
        viewTypes.add(ViewType.VIEW_TYPE_BG_IMAGE)
        viewTypes.add(ViewType.VIEW_TYPE_PHOTO_FRAME)
    }

    override fun attachToolView(viewType: ViewType?, toolView: EditorPickerView) {
        super.attachToolView(viewType, toolView)
        if (viewType == ViewType.VIEW_TYPE_PHOTO_FRAME && toolView is PhotoFramePickerView) {
            frameTool = toolView
            toolView.setOnFrameStoreClickListener { toolView.openFrameStore() }
            toolView.setOnFramePickListener { frame ->
                preset.photoFrameId = frame?.name
                // photos added later are framed in it too
                initImageTool(imageTool, false)
                listener?.onPostEdit()
            }
            toolView.getAdapter().selectFrame(preset.photoFrameId, false)
        }
    }

    /** The photos tool adds its photos in the preset's frame. */
    override fun initImageTool(view: ImagePickerView?, adjustCurrentImage: Boolean) {
        super.initImageTool(view, adjustCurrentImage)
        view?.setWithPhotoFrame(true)
        view?.setSelectedPhotoFrame(PhotoFrameRepository.getInstance().findByName(preset.photoFrameId))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // the frame store's pick (PhotoFramePickerView.openFrameStore)
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null) {
            frameTool?.getAdapter()?.selectFrame(data.getStringExtra("extra_name"), data.getBooleanExtra("extra_incentive", false))
        }
    }

    override fun onTypeChanged(
        type: WidgetType?,
        newStyle: WidgetStyle?,
        oldStyle: WidgetStyle?,
        needObserve: Boolean
    ) {
        keepType(type, newStyle, needObserve)
        refreshTools()
    }
}
