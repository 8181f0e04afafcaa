package photoframeedit

import app.model.WidgetData
import app.model2.WidgetStyle
import app.widget.edit.ViewType
import app.widget.editor.ImageWidgetEditor
import app.widget.render.PhotoFrameWidget

/**
 * Editor of the photo-frame widgets. Their renderer (ImageBgConverter) draws the picked photos,
 * flipping at the preset's interval, in the preset's frame, so the tools are the image editor's
 * without its text layers: the photos and the frame picker.
 */
class PhotoFrameWidgetEditor(widget: PhotoFrameWidget, preset: WidgetData, isNew: Boolean) :
    ImageWidgetEditor(widget, preset, isNew) {

    override fun populateViewTypes(
        viewTypes: ArrayList<ViewType>,
        currentStyle: WidgetStyle?,
        previousStyle: WidgetStyle?
    ) {
        viewTypes.add(ViewType.VIEW_TYPE_IMAGES_LOOP_INTERVAL)
        viewTypes.add(ViewType.VIEW_TYPE_BG_IMAGE)
        viewTypes.add(ViewType.VIEW_TYPE_PHOTO_FRAME)
    }
}
