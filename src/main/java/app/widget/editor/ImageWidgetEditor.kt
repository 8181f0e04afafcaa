/*
 * Drives the image widget's edit screen. It offers four tool panels (loop interval, background
 * images, text layer and photo frame), wires each picker as it is attached, and writes each pick
 * into the preset before redrawing the 2x2 and 4x2 previews through the widget. Frame picks and
 * style changes re-run initImageTool, so the image picker follows the preset's current frame and
 * single or multi pick mode. The static PhotoFramePickerView.lastPickedName is only filled while
 * it is still null, so the first frame name seen stays there. Store results come back through
 * onActivityResult, and request code 1010 belongs to the text layer store.
 */
package app.widget.editor

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.model.WidgetData
import app.model.WidgetTextLayer
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.editor.DecoratorView
import app.editor.LayerListener
import app.editor.StringCallback
import app.widget.edit.PresetEditor
import app.widget.edit.ViewType
import app.widget.edit.WidgetEditTracker
import app.widget.picker.EditorPickerView
import app.widget.picker.ImagePickerView
import app.widget.picker.PhotoFramePickerView
import app.widget.picker.TextLayerPickerView
import app.widget.render.ImageWidget
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.converttype.WidgetExtra
import com.telnerex.magicwidgets.db.entity.BgInfo
import com.telnerex.magicwidgets.decoration.TextEditActivity
import com.telnerex.magicwidgets.edit.image.TextLayerStoreActivity
import com.telnerex.magicwidgets.module.images.LayerItemConfiguration
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFramePackage
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFrameRepository
import widget3.WidgetSize

open class ImageWidgetEditor(
    widget: ImageWidget,
    preset: WidgetData,
    switchWidgetAfterSave: Boolean,
) : PresetEditor(
    widget = widget,
    preset = preset,
    isNewPreset = switchWidgetAfterSave,
) {

    /**
     * Held once attached, so background picks, adapter refreshes and store results can update the
     * frame selection. It stays null until attachToolView sees a frame picker.
     */
    private var photoFrameView: PhotoFramePickerView? = null
    /**
     * Held so the store result and the decorator's open event can change the highlighted text
     * layer.
     */
    private var textLayerView: TextLayerPickerView? = null
    /**
     * Set after the first close of a decorator view that has a known size, so the
     * handle_text_model event is logged at most once per editor instance.
     */
    private var hasHandleTextModel = false

    /**
     * The same four panels are added whatever the new and old style arguments are.
     */
    override fun populateViewTypes(
        viewTypes: ArrayList<ViewType>,
        newStyle: WidgetStyle?,
        oldStyle: WidgetStyle?,
    ) {
        viewTypes.add(
            ViewType.VIEW_TYPE_IMAGES_LOOP_INTERVAL
        )
        viewTypes.add(
            ViewType.VIEW_TYPE_BG_IMAGE
        )
        viewTypes.add(
            ViewType.VIEW_TYPE_IMAGE_TEXT_LAYER
        )
        viewTypes.add(
            ViewType.VIEW_TYPE_PHOTO_FRAME
        )
    }

    override fun refreshAdapters() {
        super.refreshAdapters()
        // Also refreshes the frame picker's list, which does nothing until that tool is attached.
        photoFrameView?.getAdapter()?.notifyDataSetChanged()
    }

    override fun onBgImagesSelected(
        imageTool: ImagePickerView?,
        imageList: ArrayList<ImagePickerView.PickItem>?,
        singlePick: Boolean,
        selectFrame: PhotoFramePackage?
    ) {
        // The image tool hands on no frame of its own (e.g. re-bound): the frame tool's pick, kept in the preset, stays.
        @Suppress("NAME_SHADOWING") val selectFrame = selectFrame ?: PhotoFrameRepository.getInstance().findByName(preset.photoFrameId)
        // A single pick turns looping off. The value -1 clears the interval tool, marks the
        // preset's layout so that initImageTool switches the picker to single pick, and stops the
        // widget's flipping.
        if (singlePick) {
            intervalTool?.setIntervalMs(-1L)
            preset.layoutId = -1
            widget.putFlipInterval(-1)
        }
        val bgInfos = ArrayList<BgInfo>()
        val photoFrameList = ArrayList<PhotoFramePackage?>()
        var logTrackDefaultBg = false
        // Each item adds its background (if it has one) and its frame package (which may be null)
        // in pick order, so the two lists differ in length when an item has no bgInfo. A null list
        // or a null item throws.
        for (item in imageList!!) {
            // type 5 items take the preset's first background image
            if (item!!.type == 5) {
                // Blanked first, so when the preset has no backgrounds the item ends up with an
                // empty path rather than its own.
                item.bgInfo?.imgPath = ""
                if (!preset.bgInfos.isNullOrEmpty()) {
                    item.bgInfo?.imgPath = preset.bgInfos!![0].imgPath
                }
                logTrackDefaultBg = true
            }
            item.bgInfo?.let {
                bgInfos.add(it)
            }
            photoFrameList.add(item.photoFramePackage)
        }
        preset.bgInfos = bgInfos
        widget.setBgs(bgInfos)

        // Matches the frame picker's highlight to the frame in effect: nothing is selected when no
        // frame was resolved, otherwise the frame's name is selected with its incentive flag.
        photoFrameView?.let { photoFrameView ->
            if (selectFrame == null) {
                if (PhotoFramePickerView.lastPickedName == null) {
                    PhotoFramePickerView.lastPickedName = null
                }
                photoFrameView.getAdapter()?.selectFrame(
                    null,
                    false
                )
            } else {
                if (PhotoFramePickerView.lastPickedName == null) {
                    PhotoFramePickerView.lastPickedName = selectFrame.name
                }
                photoFrameView.getAdapter()?.selectFrame(
                    selectFrame.name,
                    selectFrame.photoFramePackageIncentive
                )
            }
        }

        // The preset's frame id follows the resolved frame, so it is cleared when neither the
        // image tool nor the stored id yields a frame. Both previews are then redrawn with the new
        // backgrounds and frames.
        preset.photoFramePackages = photoFrameList as List<PhotoFramePackage>
        preset.photoFrameId = selectFrame?.name
        widget.setFrameName(preset.photoFrameId)
        widget.setFramePackages(photoFrameList)
        widget.applyBackgrounds(WidgetSize.SIZE_2X2, view2x2)
        widget.applyBackgrounds(WidgetSize.SIZE_4X2, view4x2)

        // Logged once per selection, however many default items the selection held.
        if (logTrackDefaultBg) {
            WidgetEditTracker.trackDefaultBackground(preset.contentType)
        }
        listener?.onWidgetUpdated()
    }

    override fun attachToolView(viewType: ViewType?, tool: EditorPickerView) {
        super.attachToolView(viewType, tool)
        // Only the text layer and photo frame panels get extra wiring here, after the base class
        // has handled the tool.
        if (viewType == ViewType.VIEW_TYPE_IMAGE_TEXT_LAYER && tool is TextLayerPickerView) {
            textLayerView = tool
            tool.setOnTextLayerStoreClickListener(object : TextLayerPickerView.StoreClickListener {
                override fun onStoreClick() {
                    val activity: Activity = tool.context as Activity
                    // Request code 1010 is matched in onActivityResult, which highlights the layer
                    // the store returns.
                    activity.startActivityForResult(
                        Intent(activity, TextLayerStoreActivity::class.java),
                        1010
                    )

                    val bundle = Bundle()
                    bundle.putString(
                        "click_text_store",
                        "click_text_store"
                    )
                    WidgetEditTracker.logEvent(bundle)
                }

            })

            textLayerView?.setOnTextLayerPickListener(object : TextLayerPickerView.TextLayerPickListener {
                override fun onLayerPicked(layerPackage: WidgetTextLayer?) {
                    // The extra holder is created when missing, so any preset can store a text
                    // layer. A null pick stores null, which clears the layer.
                    if (preset.extra == null) {
                        preset.extra = WidgetExtra()
                    }
                    val textLayerPackage = layerPackage?.textLayer
                    preset.extra?.setTextLayerPackage(textLayerPackage)
                    (widget as ImageWidget).textLayerPackage = textLayerPackage
                    (widget as ImageWidget).updatePreviewView(view2x2, WidgetSize.SIZE_2X2)
                    (widget as ImageWidget).updatePreviewView(view4x2, WidgetSize.SIZE_4X2)
                }
            })
        } else if (viewType == ViewType.VIEW_TYPE_PHOTO_FRAME && tool is PhotoFramePickerView) {
            photoFrameView = tool
            photoFrameView?.setOnFrameStoreClickListener(PhotoFramePickerView.OnFrameStoreClickListener {
                tool.openFrameStore()
            })

            // A frame pick is kept in the preset (its VIP check reads photoFrameId) and redrawn.
            photoFrameView?.setOnFramePickListener { photoFrame ->
                preset.photoFrameId = photoFrame?.name
                widget.setFrameName(photoFrame?.name)
                widget.applyBackgrounds(WidgetSize.SIZE_2X2, view2x2)
                widget.applyBackgrounds(WidgetSize.SIZE_4X2, view4x2)
                // photos added later are framed in it too
                initImageTool(imageTool, false)
                listener?.onWidgetUpdated()
            }

            // Restores the stored frame in the picker. The flag passed with it is true only when
            // photoFrameName is non-empty and equal to a non-empty photoFrameId. A null
            // photoFrameName gives false.
            if (preset.photoFrameId != null) {
                val isTransparent = preset.photoFrameName?.let { name ->
                    !TextUtils.isEmpty(preset.photoFrameId) && !TextUtils.isEmpty(name)
                            && TextUtils.equals(name, preset.photoFrameId)
                } ?: false

                if (PhotoFramePickerView.lastPickedName == null) {
                    PhotoFramePickerView.lastPickedName = preset.photoFrameId
                }

                photoFrameView?.getAdapter()?.selectFrame(
                    preset.photoFrameId,
                    isTransparent
                )
            }
        }
    }

    /**
     * Each preview's DecoratorView is given its size, which onClosed later reads for logging, and
     * both share one listener. The picker then highlights the preset's stored text layer.
     */
    override fun restoreToolState(viewType: ViewType?, tool: EditorPickerView) {
        super.restoreToolState(viewType, tool)
        if (viewType == ViewType.VIEW_TYPE_IMAGE_TEXT_LAYER && tool is TextLayerPickerView) {
            view2x2?.let {
                val decorationView = it.findViewById<DecoratorView>(R.id.mw_decoration_view)
                decorationView.setWidgetSize(WidgetSize.SIZE_2X2)
                decorationView.setOnDecoratorListener(mDecorationListener)
            }

            view4x2?.let {
                val decorationView = it.findViewById<DecoratorView>(R.id.mw_decoration_view)
                decorationView.setWidgetSize(WidgetSize.SIZE_4X2)
                decorationView.setOnDecoratorListener(mDecorationListener)
            }
            val textLayerPackage = preset.extra?.getTextLayerPackage()
            tool.setSelectedTextLayer(textLayerPackage)
        }
    }

    /**
     * Shared by the decorator views of both previews.
     */
    private val mDecorationListener: LayerListener = object : LayerListener {
        override fun onOpened(decoratorView: DecoratorView) {
            // A decorator opening passes -1 as the layer id, the same value used when the store
            // returns no id.
            textLayerView?.setSelectedTextLayer(-1L)
        }

        override fun onClosed(decoratorView: DecoratorView) {
            val widgetSize = decoratorView.getWidgetSize()
            if (widgetSize != null && !hasHandleTextModel) {
                val bundle = Bundle()
                bundle.putString(
                    "handle_text_model",
                    widgetSize.name
                )
                WidgetEditTracker.logEvent(bundle)
                hasHandleTextModel = true
            }
        }

        // Opens the text editor with the layer's current text. The edited text comes back through
        // the static TextEditActivity.textSavedListener, which each call overwrites, so only the
        // latest decorator gets it and redraws. A null configuration or null text throws.
        override fun onConfigChanged(decoratorView: DecoratorView, configuration: LayerItemConfiguration?) {
            val activity: Activity = decoratorView.context as Activity
            val intent = Intent(activity, TextEditActivity::class.java).apply {
                putExtra("extra_text_content", configuration!!.text!!)
            }
            TextEditActivity.textSavedListener = object : StringCallback {
                override fun onResult(text: String) {
                    configuration!!.text = text
                    decoratorView.invalidate()
                }
            }
            activity.startActivity(intent)
        }
    }

    override fun onTypeChanged(
        newType: WidgetType?,
        newStyle: WidgetStyle?,
        oldStyle: WidgetStyle?,
        userTriggered: Boolean
    ) {
        // Compared before it is overwritten, so onWidgetSwitched fires only when the user picks a
        // different content type, not merely a different style.
        val changedContentType: Boolean = preset.contentType != newType
        preset.contentType = newType
        preset.widgetType = newStyle

        listener?.onWidgetUpdated()
        listener?.onStyleUpdated()
        widget.setFrameName(preset.photoFrameId)
        if (userTriggered && changedContentType) {
            // 切换样式用户触发的切换
            listener?.onWidgetSwitched()
        }
        // With refreshList false the picker keeps its image list, and only its frame and pick mode
        // are reset.
        initImageTool(imageTool, false)
    }

    /**
     * With refreshList the picker is reloaded from bgList and preset.photoFramePackages, and the
     * first image becomes current (none for an empty list). Every call sets the preset's frame, a
     * transparent none option and frame mode. A layoutId of -1, set by a single pick, means single
     * pick, and any other value means multi pick. A null tool does nothing.
     */
    override fun initImageTool(imageTool: ImagePickerView?, refreshList: Boolean) {
        if (imageTool != null) {
            if (refreshList) {
                val bgList = preset.bgList
                imageTool.setImages(bgList, preset.photoFramePackages)
                imageTool.setCurrentImage(if (bgList.isNotEmpty()) bgList[0] else null)
            }
            imageTool.setSelectedPhotoFrame(
                PhotoFrameRepository.getInstance().findByName(preset.photoFrameId)
            )
            imageTool.setNoneImagePath("file:///android_asset/bg/transparent.png")
            imageTool.setShowNoneImage(true)
            imageTool.setWithPhotoFrame(true)
            if (preset.layoutId == -1) {
                imageTool.setMultiPick(false)
            } else {
                imageTool.setMultiPick(true)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // photo frame store
            1000 -> {
                // A cancelled or empty result leaves the picker as it is. Otherwise the returned
                // name and incentive flag select the frame, and the flag defaults to false when
                // absent.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    photoFrameView?.let { view ->
                        val name =
                            data.getStringExtra("extra_name")
                        val isUnlock = data.getBooleanExtra(
                            "extra_incentive",
                            false
                        )

                        if (PhotoFramePickerView.lastPickedName == null) {
                            PhotoFramePickerView.lastPickedName = name
                        }
                        view.getAdapter()?.selectFrame(name, isUnlock)
                    }
                }
            }

            // text layer store
            1010 -> {
                // A missing id arrives as -1.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    textLayerView?.setSelectedTextLayer(
                        data.getLongExtra(
                            "extra_layer_id",
                            -1L
                        )
                    )
                }
            }
        }
    }
}
