/*
 * Robolectric tests drive the image widget's editor screen through its tools. They open
 * WidgetEditActivity, either directly or through EditorScreen's edit helper, and bring a tool's
 * view into the settings list. They then click rows of the tool's inner RecyclerView and read the
 * editor's previews and the data it saves. The text-layer tests call greetingLayer before the
 * editor opens, so the template is there when the tool lists its rows. The drawing tests run with
 * native graphics and call WidgetHost.setUp, which the @After method undoes. They place the saved
 * data as a 2x2 home widget and sample pixels of what the host shows.
 */
package app.widget.editor

import android.app.Application
import android.graphics.BitmapFactory
import android.app.Activity
import android.appwidget.AppWidgetManager
import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.widget.ImageView
import app.editor.TextLayerRenderer
import com.telnerex.magicwidgets.provider.WidgetHost
import org.junit.After
import java.io.File
import com.telnerex.magicwidgets.base.picker.activity.MediaPickerActivity
import app.widget.picker.ImagePickerView
import app.model2.TemplateRegistry
import widget3.WidgetHelper
import widget3.WidgetSize
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.editor.DecoratorView
import app.model.WidgetData
import app.model.WidgetTextLayer
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.widget.edit.DelegatingWidgetController
import app.net.LocalServer
import app.widget.edit.ViewType
import app.widget.picker.PhotoFramePickerView
import app.widget.picker.TextLayerPickerView
import app.widget.render.TextLayerListenerDelegate
import com.google.gson.Gson
import com.obrora.pay_gp.ui.SubscribeActivity
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.picker.ui.CropPartWithUserEditView
import com.telnerex.magicwidgets.decoration.TextEditActivity
import com.telnerex.magicwidgets.edit.EditorScreen.edit
import com.telnerex.magicwidgets.edit.EditorScreen.row
import com.telnerex.magicwidgets.edit.EditorScreen.saved
import com.telnerex.magicwidgets.edit.EditorScreen.shownTool
import com.telnerex.magicwidgets.edit.EditorScreen.useFromStore
import com.telnerex.magicwidgets.edit.WidgetEditActivity
import com.telnerex.magicwidgets.module.images.TextLayerPackage
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The text-layer editor of the image widget: a text layer the store brought in is listed by the
 * editor's text-layer tool; picking it keeps it in the widget's data and lays it over both
 * previews, "none" takes it off again; a tap on the layer in the preview opens its text, and the
 * text typed there is saved. A frame used from the frame store is saved, a VIP one only once paid;
 * a frame picked in the frame tool stays drawn and saved when other tools are opened, and it is
 * drawn around the photo in both previews and on the home widget (in the photo-frame editor too).
 * A layer's texts draw in the preview and on the home widget, with no picture of the layer's own.
 */
@RunWith(RobolectricTestRunner::class)
class ImageWidgetEditorTest {

    /**
     * Depth-first search that checks the view itself before its children, which it visits in index
     * order, and returns the first instance of type. It returns null when nothing in the subtree
     * matches. The tests use it to reach a tool's inner RecyclerView, a preview's crop view, or
     * the first ImageView under a widget layout.
     */
    private fun <T : View> find(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
        return null
    }

    /** A text layer "greeting" saying Hello, as the text-layer store hands it in. */
    private fun greetingLayer(vip: Boolean) {
        val template = WidgetTextLayer()
        template.createdTime = 4242L
        template.fontName = "file:///data/textLayer/greeting"
        // The vip argument is carried in the template's visible field; after picking, the first
        // test expects isTextLayerVip() to be true for vip = true.
        template.visible = vip
        // The small and medium packages each hold one "Hello" text info per language list. No
        // shadowColor or strokeColor is given, which the clear-shadow test relies on.
        template.textLayer = Gson().fromJson(
            """{"small":{"textInfos_en":[{"text":"Hello"}],"textInfos_zh":[{"text":"Hello"}]},
               "medium":{"textInfos_en":[{"text":"Hello"}],"textInfos_zh":[{"text":"Hello"}]}}""",
            TextLayerPackage::class.java)
        // onLoaded on a delegate built with a null argument hands the template to the editor
        // without going through the store screen.
        TextLayerListenerDelegate(null).onLoaded(template)
    }

    @Test
    fun aPickedTextLayerIsKeptAndLaidOverThePreviews() {
        greetingLayer(vip = true)

        val data = WidgetData()
        data.contentType = WidgetType.Image
        data.widgetType = WidgetStyle.Image_Default
        // The widget data travels under the "extra_data" key, and Robolectric's setup() runs the
        // activity through create, start and resume.
        val intent = Intent(ApplicationProvider.getApplicationContext(), WidgetEditActivity::class.java)
            .putExtra("extra_data", data)
        val activity = Robolectric.buildActivity(WidgetEditActivity::class.java, intent).setup().get()
        // Idling the main looper runs the work posted during setup before the settings list is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        // Scrolling to the text-layer tool's position makes the settings RecyclerView bind that
        // tool's view, so find can locate TextLayerPickerView. The second idle lets that layout
        // pass finish.
        activity.settingsRecycler!!.scrollToPosition(activity.settingItems.indexOf(ViewType.VIEW_TYPE_IMAGE_TEXT_LAYER))
        shadowOf(Looper.getMainLooper()).idle()
        // For an Image widget, the DelegatingWidgetController's delegate is cast to
        // ImageWidgetEditor to reach preset and both previews.
        val editor = (activity.editManager as DelegatingWidgetController).delegate as ImageWidgetEditor

        val tool = find(activity.settingsRecycler!!, TextLayerPickerView::class.java)!!
        val rows = find(tool, RecyclerView::class.java)!!
        // The rows list has no size of its own here. Each call measures it and lays it out at 3000
        // by 400 before asking for the holder, so the row at that position has been bound.
        fun row(position: Int): View {
            rows.measure(0, 0)
            rows.layout(0, 0, 3000, 400)
            return rows.findViewHolderForAdapterPosition(position)!!.itemView
        }
        // rows: the store, "none", then the templates
        row(2).performClick()
        // Picking keeps the package by name in preset.extra and lays exactly one decoration over
        // both the 2x2 and the 4x2 preview.
        assertEquals("greeting", editor.preset.extra!!.getTextLayerPackage()!!.name)
        assertTrue(editor.preset.isTextLayerVip())
        for (preview in listOf(editor.view2x2!!, editor.view4x2!!)) {
            assertEquals(1, preview.findViewById<DecoratorView>(R.id.mw_decoration_view)!!.decorations.size)
        }

        // Row 1, "none", takes the package out of extra and empties the 2x2 preview's decorations.
        row(1).performClick()
        assertEquals(null, editor.preset.extra!!.getTextLayerPackage())
        assertTrue(editor.view2x2!!.findViewById<DecoratorView>(R.id.mw_decoration_view)!!.decorations.isEmpty())
    }

    @Test
    fun aTapOnTheTextLayerOpensItsTextAndTheTextTypedThereIsSaved() {
        greetingLayer(vip = false)
        val editor = edit(WidgetType.Image, WidgetStyle.Image_Default)
        // shownTool brings the text-layer tool into view, and its third row, the greeting
        // template, is clicked.
        row(shownTool(editor, ViewType.VIEW_TYPE_IMAGE_TEXT_LAYER, TextLayerPickerView::class.java), 2).performClick()
        val layer = editor.editManager!!.delegate!!.view2x2!!.findViewById<DecoratorView>(R.id.mw_decoration_view)!!
        // The layer is drawn into a scratch bitmap before its selected handle's bounds are read.
        // maxOf(1, …) keeps createBitmap from throwing when the view has zero width or height.
        layer.draw(Canvas(Bitmap.createBitmap(maxOf(1, layer.width), maxOf(1, layer.height), Bitmap.Config.ARGB_8888)))
        val at = layer.selectedHandle!!.bounds
        // A DOWN and an UP at the handle's centre, with the same down time and no movement in
        // between, make one tap.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            layer.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, at.centerX(), at.centerY(), 0))
        }
        // Advancing the main looper clock by 400 ms runs tap handling posted with a delay, so the
        // text editor's intent has been started before nextStartedActivity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))

        val opened = shadowOf(editor).nextStartedActivity
        assertEquals(TextEditActivity::class.java.name, opened?.component?.className)
        // The started intent builds a TextEditActivity, which must show the layer's current text
        // "Hello" before it is replaced.
        val textEdit = Robolectric.buildActivity(TextEditActivity::class.java, opened).setup().get()
        assertEquals("Hello", textEdit.findViewById<EditText>(R.id.mw_input_edit_text).text.toString())
        textEdit.findViewById<EditText>(R.id.mw_input_edit_text).setText("Good morning")
        // After the finish button, saved(editor) reads the stored data, where the small package's
        // first text info must hold the new text.
        textEdit.findViewById<View>(R.id.mw_finish_btn).performClick()

        assertEquals("Good morning", saved(editor).extra!!.getTextLayerPackage()!!.small!!.textInfoList!![0].text)
    }

    @Test
    fun aTextLayersClearShadowAndStrokeStayClearWhenSaved() {
        greetingLayer(vip = false)
        val editor = edit(WidgetType.Image, WidgetStyle.Image_Default)
        row(shownTool(editor, ViewType.VIEW_TYPE_IMAGE_TEXT_LAYER, TextLayerPickerView::class.java), 2).performClick()
        // The layer's JSON names no shadow or stroke colour, and after picking, both must read
        // Color.TRANSPARENT in the saved small text info.
        val text = saved(editor).extra!!.getTextLayerPackage()!!.small!!.textInfoList!![0]
        assertEquals(Color.TRANSPARENT, text.shadowColor)
        assertEquals(Color.TRANSPARENT, text.strokeColor)
    }

    @Test
    fun aFrameUsedFromTheStoreIsSavedAndAVipOneSendsAnUnpaidUserToSubscribe() {
        // The expression is only evaluated; its value is not used.
        LocalServer.server
        val editor = edit(WidgetType.Image, WidgetStyle.Image_Default)
        useFromStore(editor, "frame2") // a VIP frame
        // With the VIP frame in use, the toolbar's second always-shown button is clicked. The
        // editor must stay open and start SubscribeActivity instead of finishing.
        editor.toolbar!!.alwaysMenuContainer.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(editor.isFinishing)
        assertEquals(SubscribeActivity::class.java.name, shadowOf(editor).nextStartedActivity.component!!.className)

        // A free frame used from the store afterwards is saved under its id.
        useFromStore(editor, "frame1")
        assertEquals("frame1", saved(editor).photoFrameId)
    }

    @Test
    fun aFramePickedBeforeOtherToolsAreOpenedIsSaved() {
        val editor = edit(WidgetType.Image, WidgetStyle.Image_Default)
        val frames = shownTool(editor, ViewType.VIEW_TYPE_PHOTO_FRAME, PhotoFramePickerView::class.java)
        // The ins1 row is located by the frame's name in the adapter's entries, not by a fixed
        // position.
        row(frames, frames.getAdapter().entries.indexOfFirst { it.photoFrame?.name == "ins1" }).performClick()
        // Opening another tool afterwards must leave the frame on the 2x2 preview's crop view and
        // in the saved data.
        shownTool(editor, ViewType.VIEW_TYPE_IMAGE_TEXT_LAYER, TextLayerPickerView::class.java)
        assertNotNull(find(editor.editManager!!.delegate!!.view2x2!!, CropPartWithUserEditView::class.java)!!.photoFrame)
        assertEquals("ins1", saved(editor).photoFrameId)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPickedFrameIsDrawnAroundThePhotoInThePreviewsAndOnTheWidget() {
        // Native graphics mode makes Bitmap and Canvas draw real pixels, which the pixel checks
        // below need. WidgetHost.setUp is paired with tearDown in the @After method.
        val context = ApplicationProvider.getApplicationContext<Application>()
        WidgetHost.setUp(context)
        // 0xFF008080 is a Long literal in Kotlin because it exceeds Int.MAX_VALUE. toInt() keeps
        // the same ARGB bits as an Int colour, opaque since the alpha byte is FF.
        val teal = 0xFF008080.toInt()
        val photo = File(context.cacheDir, "teal.png")
        // A 40 by 40 PNG of solid teal in the cache directory is the photo, so every sample inside
        // the photo area must read exactly teal.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(teal) }.compress(Bitmap.CompressFormat.PNG, 100, photo.outputStream())
        // The expected border colour is read from the frame's own small border asset, at its left
        // edge and halfway down.
        val border = BitmapFactory.decodeStream(context.assets.open("photo_frame_package/ins1/border_small.png")).let { it.getPixel(0, it.height / 2) }
        // the frame's border at the left edge; the photo, not shifted, at the centre and the four quarters
        fun assertFramed(what: String, picture: Bitmap, r: RectF) {
            // The border is sampled one pixel inside r's left edge at mid height. For r = (0, 0,
            // 200, 200) that is (1, 100). The teal samples are then (100, 100), (60, 60), (140,
            // 60), (60, 140) and (140, 140): the centre and the middles of the four quarters.
            assertEquals(what, border, picture.getPixel(r.left.toInt() + 1, r.centerY().toInt()))
            for ((x, y) in listOf(0.5f to 0.5f, 0.3f to 0.3f, 0.7f to 0.3f, 0.3f to 0.7f, 0.7f to 0.7f))
                assertEquals(what, teal, picture.getPixel((r.left + r.width() * x).toInt(), (r.top + r.height() * y).toInt()))
        }
        for (type in listOf(WidgetType.Image, WidgetType.PhotoFrame)) {
            // Each pass takes the first WidgetStyle that TemplateRegistry maps to the type, so the
            // same checks cover the image editor and the photo-frame editor.
            val editor = edit(type, WidgetStyle.values().first { TemplateRegistry.typeOf(it) == type })
            val frames = shownTool(editor, ViewType.VIEW_TYPE_PHOTO_FRAME, PhotoFramePickerView::class.java)
            row(frames, frames.getAdapter().entries.indexOfFirst { it.photoFrame?.name == "ins1" }).performClick()
            // the photo: "add" opens the media picker, whose crop screen answers with the photo
            val images = shownTool(editor, ViewType.VIEW_TYPE_BG_IMAGE, ImagePickerView::class.java)
            row(images, images.items.indexOfFirst { it.type == ImagePickerView.PickItem.TYPE_ADD }).findViewById<View>(R.id.image_view).performClick()
            // The add row's click starts the media picker, which is built from the started intent.
            // Its onActivityResult with RESULT_OK and source_path plays the crop screen's answer
            // carrying the teal PNG.
            Robolectric.buildActivity(MediaPickerActivity::class.java, shadowOf(editor).nextStartedActivity).setup().get()
                .onActivityResult(10001, Activity.RESULT_OK, Intent().putExtra("source_path", photo.path))
            for (preview in listOf(editor.editManager!!.delegate!!.view2x2!!, editor.editManager!!.delegate!!.view4x2!!)) {
                // Both previews must show the frame: each crop view is drawn into a bitmap of its
                // own size and checked against its viewRect.
                val crop = find(preview, CropPartWithUserEditView::class.java)!!
                val picture = Bitmap.createBitmap(crop.width, crop.height, Bitmap.Config.ARGB_8888)
                // idleUntil keeps drawing until the crop view has loaded srcBitmap. One more draw
                // then paints the loaded photo under the frame, since the draw in the last round
                // may have run before the load.
                LocalServer.idleUntil { crop.draw(Canvas(picture)); crop.srcBitmap != null }
                crop.draw(Canvas(picture))
                assertFramed("$type preview", picture, crop.viewRect)
            }

            val manager = AppWidgetManager.getInstance(context)
            // The saved data is placed as a 2x2 widget and updated. The host's view for that id
            // then shows the rendered picture in mw_item_bg.
            val id = WidgetHost.place(context, saved(editor), WidgetSize.SIZE_2X2)
            WidgetHelper.updateWidget(context, manager, id, WidgetSize.SIZE_2X2, Bundle())
            fun picture() = (shadowOf(manager).getViewFor(id)?.findViewById<ImageView>(R.id.mw_item_bg)?.drawable as? BitmapDrawable)?.bitmap
            // A centre pixel of 0 is fully transparent, so the wait ends once the photo has been
            // drawn into the picture. The whole bitmap is then checked as the framed area.
            LocalServer.idleUntil { picture()?.let { it.getPixel(it.width / 2, it.height / 2) != 0 } == true }
            assertFramed("$type widget", picture()!!, RectF(0f, 0f, picture()!!.width.toFloat(), picture()!!.height.toFloat()))
        }
    }

    /**
     * Runs after every test, also after those that never call WidgetHost.setUp.
     */
    @After
    fun tearDown() = WidgetHost.tearDown()

    /** Some pixel of [picture] in [area] is (near) white, as the layer's text is drawn. */
    private fun whiteIn(picture: Bitmap, area: RectF = RectF(0f, 0f, picture.width.toFloat(), picture.height.toFloat())) =
        (area.left.toInt() until area.right.toInt()).any { x -> (area.top.toInt() until area.bottom.toInt()).any { y -> Color.red(picture.getPixel(x, y)) > 200 && Color.alpha(picture.getPixel(x, y)) > 200 } }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aTextLayersTextsDrawInThePreviewAndOnTheWidget() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        WidgetHost.setUp(context)
        greetingLayer(vip = false) // white "Hello", no picture of its own
        val editor = edit(WidgetType.Image, WidgetStyle.Image_Default)
        row(shownTool(editor, ViewType.VIEW_TYPE_IMAGE_TEXT_LAYER, TextLayerPickerView::class.java), 2).performClick()
        // the preview: "Hello" inside its item's (dashed) box, on black
        val layer = editor.editManager!!.delegate!!.view2x2!!.findViewById<DecoratorView>(R.id.mw_decoration_view)!!
        // The black fill leaves the white text as the only bright pixels in the preview bitmap.
        val preview = Bitmap.createBitmap(layer.width, layer.height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLACK) }
        layer.draw(Canvas(preview))
        // computeLayerRect gives the item's box from the first decoration's bounds and the first
        // small text info. Inset by 3 pixels on each side, the searched area leaves out the dashed
        // outline, so only the text can match.
        val item = TextLayerRenderer.computeLayerRect(layer.decorations[0].bounds, editor.editManager!!.delegate!!.preset.extra!!.getTextLayerPackage()!!.small!!.textInfoList!![0])
        assertTrue(whiteIn(preview, RectF(item).apply { inset(3f, 3f) }))

        // the saved widget on the home screen draws it into its text layer's picture
        val manager = AppWidgetManager.getInstance(context)
        // On the home screen the text is drawn into a picture shown by the first ImageView under
        // mw_decoration_layout. The wait ends once that bitmap exists, and any near-white pixel in
        // it counts as the text.
        val id = WidgetHost.place(context, saved(editor), WidgetSize.SIZE_2X2)
        WidgetHelper.updateWidget(context, manager, id, WidgetSize.SIZE_2X2, Bundle())
        fun picture() = ((shadowOf(manager).getViewFor(id)?.findViewById<ViewGroup>(R.id.mw_decoration_layout)?.let { find(it, ImageView::class.java) })?.drawable as? BitmapDrawable)?.bitmap
        LocalServer.idleUntil { picture() != null }
        assertTrue(whiteIn(picture()!!))
    }
}
