/*
 * Lets the user choose two avatar photos, one left and one right, and pushes each choice into the
 * editor's preset and its preview views. Tapping an avatar launches the media picker with a
 * square, circular crop and passes a ScheduleDateCallback built with this view and the tapped
 * side. setAvatarImage keeps the last path for each side in avatarPaths, stores the image and its
 * frame configuration in the preset's WidgetExtra, and refills both editor views. setStyle must be
 * called before any tap.
 */
package app.widget.picker

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.tasks.ActivityLauncher
import app.lover.LoverWidgetEditor
import app.mediapicker.MediaPickerBuilder
import app.model2.WidgetStyle
import app.schedule.listeners.ScheduleDateCallback
import app.widget.edit.WidgetEditTracker
import app.widget.provider.CountTimeWidget
import app.widget.edit.MultiCallback
import executor.TaskExecutor
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.converttype.WidgetExtra
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFramePackage

class LoverAvatarPickView(context: Context) : ConstraintLayout(context, null, 0), EditorPickerView {

    var pickListener: OnAvatarImagePickListener? = null
    private val pendingSet: HashSet<String> = HashSet()
    /**
     * Last path shown for each side, left at index 0 and right at index 1; setAvatarImage reuses
     * it when it receives no new path.
     */
    private val avatarPaths: Array<String?> = arrayOfNulls<String>(2)
    private val leftAvatar: ImageView
    private val rightAvatar: ImageView
    var avatarClickListener: OnAvatarImageClickListener? = null
    private var style: WidgetStyle? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.mw_lover_avatar_pick_view, this)
        leftAvatar = findViewById(R.id.mw_avatar_1)
        rightAvatar = findViewById(R.id.mw_avatar_2)
        leftAvatar.setOnClickListener(com.applovin.impl.mediation.debugger.ui.testmode.e_2(this, 19))
        rightAvatar.setOnClickListener(com.applovin.mediation.nativeAds.a_2(this, 16))
    }

    /**
     * A null pair or an empty path redisplays the side's stored path, or clears the image if there
     * is none; a non-empty path replaces the stored one. The preset and widget are written only
     * when a listener is set, and the extra only when a pair is given, though the preview is
     * refilled either way.
     */
    fun setAvatarImage(avatarPair: Pair<String?, PhotoFramePackage.Configuration?>?, isLeft: Boolean) {
        val rightPath = rightAvatar
        val leftPath = leftAvatar
        val paths = avatarPaths
        val path: String?
        if (isLeft) {
            path = if (avatarPair != null && !TextUtils.isEmpty(avatarPair.first)) {
                avatarPair.first
            } else {
                paths[0]
            }
            if (!TextUtils.isEmpty(path)) {
                ActivityLauncher.loadImage(path, leftPath)
            } else {
                leftPath.setImageBitmap(null)
            }
            paths[0] = path
        } else {
            path = if (avatarPair != null && !TextUtils.isEmpty(avatarPair.first)) {
                avatarPair.first
            } else {
                paths[1]
            }
            if (!TextUtils.isEmpty(path)) {
                ActivityLauncher.loadImage(path, rightPath)
            } else {
                rightPath.setImageBitmap(null)
            }
            paths[1] = path
        }
        if (avatarPair != null) {
            val config = avatarPair.second
            if (config != null) {
                // The frame configuration is told which side it belongs to before it is stored.
                config.isLeft = isLeft
            }
        }
        if (pickListener != null) {
            // The listener must be a MultiCallback targeting a LoverWidgetEditor whose widget is a
            // CountTimeWidget; otherwise these casts throw.
            val editor = (pickListener as MultiCallback).target as LoverWidgetEditor
            val preset = editor.preset
            val extra: WidgetExtra = preset.extra!!
            // image1 holds the left avatar and image2 the right one, matching the view ids
            // mw_avatar_1 and mw_avatar_2 used below.
            if (isLeft) {
                if (avatarPair != null) {
                    extra.setImage1(avatarPair.first, avatarPair.second)
                }
            } else {
                if (avatarPair != null) {
                    extra.setImage2(avatarPair.first, avatarPair.second)
                }
            }
            preset.extra = extra
            val widget = editor.widget as CountTimeWidget
            val leftImage = extra.getImage1AndConfig()
            val rightImage = extra.getImage2AndConfig()
            // Both sides are written each time, so the map holds the current pair before the two
            // editor views are refilled.
            if (widget.photoConfigs == null) {
                widget.photoConfigs = HashMap()
            }
            widget.photoConfigs!!.put(R.id.mw_avatar_1, leftImage)
            if (widget.photoConfigs == null) {
                widget.photoConfigs = HashMap()
            }
            widget.photoConfigs!!.put(R.id.mw_avatar_2, rightImage)
            val widget2 = editor.widget as CountTimeWidget
            widget2.fillPhotoViews(editor.view2x2, editor.view4x2)
        }
    }

    override fun getView(): View {
        return this
    }

    override fun destroy() {
        TaskExecutor.execute(androidx.activity.i_2(this, 23))
    }

    fun setOnAvatarImagePickListener(listener: OnAvatarImagePickListener?) {
        pickListener = listener
    }

    fun setOnAvatarImageClickListener(listener: OnAvatarImageClickListener?) {
        avatarClickListener = listener
    }

    /**
     * Needed before any avatar tap, because onAvatarClicked reads the shape holders from the style
     * and throws if it is null.
     */
    fun setStyle(style: WidgetStyle?) {
        this.style = style
    }

    interface OnAvatarImageClickListener

    interface OnAvatarImagePickListener

    companion object {

        const val DEFAULT_MODE: Int = 0

        @JvmStatic
        fun onAvatarClicked(view: LoverAvatarPickView, v: View) {
            // Any view other than the right avatar counts as the left one.
            val isLeft = if (v === view.rightAvatar) false else true
            val builder = MediaPickerBuilder(view.context)
            builder.dataType = 1
            builder.function = 4
            builder.singleSelect = true
            builder.multiSelect = false
            builder.cropRatio = 1.0f
            builder.cropAreaCircle = true
            builder.forWidgetAvatar = true
            val style = view.style!!
            builder.shapeHolder = if (isLeft) style.leftShapeHolder else style.rightShapeHolder
            builder.resultCallback = ScheduleDateCallback(view, isLeft)
            builder.filterCallback = com.applovin.impl.sdk.ad.f_2(7)
            builder.launch()
            // The event is logged only when a click listener is registered; the listener itself is
            // not called here.
            if (view.avatarClickListener != null) {
                val bundle = Bundle()
                bundle.putString("change_lover_avatar", if (v === view.leftAvatar) "left" else "right")
                WidgetEditTracker.logEvent(bundle)
            }
        }
    }
}
