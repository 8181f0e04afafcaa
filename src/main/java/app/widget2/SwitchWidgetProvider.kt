/*
 * Draws a toggle-switch widget whose on/off state is one boolean kept in the "k_r_s_t" preference
 * and flipped by a "knockWidget" extra. onPrepareBundle flips the in-memory flag, and
 * buildRemoteViews renders bitmaps for that state with Glide, wires the knock PendingIntent,
 * stores the flag and completes the callback. On a knock, onUpdateBundle plays a click sound,
 * sends a local "on_preset_saved" broadcast and sends reset broadcasts to the other Release_Switch
 * widgets, grouped by size. applyBackgrounds makes the same image choices on an ordinary View
 * tree. isContentUpToDate reports stale content whenever a knock or a release-glass update is in
 * the bundle.
 */
package app.widget2

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Bundle
import android.util.Size
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import com.bumptech.glide.Glide
import app.base.MagicWidgetPrefs
import app.base.WidgetApplication
import app.click.PresetClickListener
import app.model2.WidgetStyle
import app.zenbevan.PlayerCompletionListener
import display.DensityUtils
import app.util.ListUtils
import app.model.WidgetData
import app.widget.task.ActionCallback
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.DBDataManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop as h_2
import com.bumptech.glide.load.resource.bitmap.RoundedCorners as v_2
import com.bumptech.glide.request.RequestOptions as i_2
import widget3.WidgetHelper
import widget3.WidgetSize

class SwitchWidgetProvider : DefaultWidget() {

    /**
     * For sizes other than 4x2, true shows the switch background with a visible icon, and false
     * shows only the light image with the icon hidden.
     */
    @JvmField
    var showSwitch = true
    /**
     * Read once when the instance is created, defaulting to true when the key is absent;
     * buildRemoteViews writes the current value back under the same key.
     */
    var switchOn = MagicWidgetPrefs.getInstance(WidgetApplication.instance)
        .getBoolean("k_r_s_t", true)

    /**
     * Flips only when the bundle carries knockWidget=true, so a bundle without the key leaves the
     * state alone, and two knock deliveries cancel each other out.
     */
    override fun onPrepareBundle(bundle: Bundle, widgetDesktopFragment: WidgetData?) {
        if (bundle.getBoolean("knockWidget", false)) {
            switchOn = !switchOn
        }
    }

    override fun buildRemoteViews(
        context: Context?,
        rv: RemoteViews?,
        widgetSize: WidgetSize,
        widgetId: Int,
        callback: ActionCallback

    ) {
        // Without a context or views nothing can be drawn, but the callback is still completed so
        // the caller gets its result.
        if (context == null || rv == null) {
            callback.complete(rv, widgetId)
            return
        }

        // A 4x2 widget passes 3 to calculateWidgetSize; every other size passes 2.
        val widgetSort = if (widgetSize == WidgetSize.SIZE_4X2) 3 else 2
        val baseDimens = WidgetHelper.calculateWidgetSize(
            widgetSort, context,
            null, widgetSize
        )
        // Two 90% shrinks leave the bitmap at 81% of the computed size. For example, 500x250 gives
        // a 450x225 container and then a 405x202 bitmap, because 202.5 truncates.
        val scaledWidth = (baseDimens.width * 0.9f).toInt()
        val scaledHeight = (baseDimens.height * 0.9f).toInt()
        val containerSize = Size(scaledWidth, scaledHeight)

        val targetWidth = (containerSize.width * 0.9f).toInt()
        val targetHeight = (containerSize.height * 0.9f).toInt()
        val bitmapSize = Size(targetWidth, targetHeight)

        val bgTargetWidth = targetWidth
        val bgTargetHeight = (bgTargetWidth * 0.88616073f).toInt()
        val bgSize = Size(bgTargetWidth, bgTargetHeight)

        // Center-crop first, then round all four corners by 15dp. These options are used only by
        // the non-4x2 branch, because the 4x2 halves need corners on one side only.
        val requestOptions = i_2()
        requestOptions.transform(
            h_2(),
            v_2(DensityUtils.dpToPx(context, 15f))
        )

        val lightOnResId = R.drawable.mw_light_enable
        val lightOffResId = R.drawable.mw_switch_disable


        // The 4x2 layout splits into two halves, each loaded at half the bitmap width. A 405-wide
        // bitmap gives two 202-pixel halves, so together they fill the width.
        if (widgetSize == WidgetSize.SIZE_4X2) {
            rv.setImageViewResource(
                R.id.switch_icon,
                (if (switchOn) R.drawable.mw_switch_enable else lightOffResId)
            )
            val secondTemplateOptions = i_2()
            val secondCropTransform = h_2()
            // This half uses the flags false,true,false,true and the light half below uses
            // true,false,true,false, so each half gets the opposite corner pattern from the other.
            val secondCircleCropTransform = RoundedCornersTransformation(
                context, DensityUtils.dpToPx(context, 15f).toFloat(),
                false, true, false, true
            )
            secondTemplateOptions.transform(secondCropTransform, secondCircleCropTransform)
            // submit().get() blocks until Glide has decoded the bitmap, and Glide refuses this
            // call on the main thread, so buildRemoteViews must run on a background thread.
            val secondWidgetBg =
                Glide.with(context).asBitmap().load(R.drawable.mw_switch_bg)
                    .apply(secondTemplateOptions)
                    .submit((bitmapSize.width / 2f).toInt(), bitmapSize.height)
                    .get()

            rv.setImageViewBitmap(R.id.mw_bg, secondWidgetBg)
            val leftTemplateOptions = i_2()
            val leftCropTransform = h_2()
            val leftCircleCropTransform = RoundedCornersTransformation(
                context, DensityUtils.dpToPx(context, 15f).toFloat(),
                true, false, true, false
            )
            leftTemplateOptions.transform(leftCropTransform, leftCircleCropTransform)
            val releaseLightBg =
                Glide.with(context).asBitmap().load(
                    if (switchOn) lightOnResId else R.drawable.mw_light_disable
                )
                    .apply(leftTemplateOptions)
                    .submit((bitmapSize.width / 2f).toInt(), bitmapSize.height)
                    .get()

            // The light image tracks switchOn just like the icon, so both halves show the same
            // state.
            rv.setImageViewBitmap(R.id.mw_release_light, releaseLightBg)

            // Offsetting the request code by widgetId gives each widget its own PendingIntent, so
            // FLAG_UPDATE_CURRENT does not replace another widget's extras.
            val secondClickIntent = createKnockIntent(
                context,
                widgetId + 2131363142,
                widgetSize,
                widgetId
            )
            rv.setOnClickPendingIntent(R.id.mw_switch_item, secondClickIntent)

        } else {
            // The switch variant keeps the tappable switch item, and the light-only variant below
            // sets no click intent.
            if (showSwitch) {
                val bg =
                    Glide.with(context).asBitmap().load(R.drawable.mw_switch_bg)
                        .apply(requestOptions)
                        .submit((bitmapSize.width), bitmapSize.height)
                        .get()
                rv.setImageViewBitmap(R.id.mw_bg, bg)
                rv.setViewVisibility(R.id.switch_icon, View.VISIBLE)
                rv.setImageViewResource(
                    R.id.switch_icon,
                    (if (switchOn) R.drawable.mw_switch_enable else lightOffResId)
                )
                val clickIntent = createKnockIntent(
                    context, widgetId + 2131363142,
                    widgetSize, widgetId
                )
                rv.setOnClickPendingIntent(R.id.mw_switch_item, clickIntent)
            } else {

                val bg =
                    Glide.with(context).asBitmap().load(
                        if (switchOn) lightOnResId else R.drawable.mw_light_disable
                    )
                        .apply(requestOptions)
                        .submit((bitmapSize.width), bitmapSize.height)
                        .get()

                rv.setImageViewBitmap(R.id.mw_bg, bg)
                // Hiding the icon keeps a switch image from an earlier switch-mode render off the
                // light-only widget.
                rv.setViewVisibility(R.id.switch_icon, View.GONE)
            }
        }

        // Storing the flag after drawing lets the next provider instance, which reads the
        // preference at construction, start from the state just shown.
        MagicWidgetPrefs.getInstance(context)
            .putBoolean("k_r_s_t", switchOn)
        callback.complete(rv, widgetId)
    }

    /**
     * The broadcast goes to the provider class for the given size and carries only this widget's
     * id plus knockWidget=true, which the bundle hooks later read. FLAG_IMMUTABLE is required for
     * apps targeting Android 12 and later.
     */
    fun createKnockIntent(
        context: Context,
        requestCode: Int,
        widgetSize: WidgetSize,
        widgetId: Int
    ): PendingIntent {
        val clickIntent = Intent(context, WidgetHelper.getProviderClass(widgetSize))
        clickIntent.action = "android.my_appwidget.action.APPWIDGET_KNOCK"
        clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(widgetId))
        clickIntent.putExtra("knockWidget", true)
        return PendingIntent.getBroadcast(
            context, requestCode,
            clickIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * list is the id of the widget being updated; it is turned into a filter so that widget is
     * left out of the reset broadcasts.
     */
    override fun onUpdateBundle(
        list:Int,
        context: Context?,
        bundle: Bundle?,
        widgetSize: WidgetSize
    ) {
        if (context != null && bundle != null) {
            if (bundle.getBoolean("knockWidget", false)) {
                playSwitchSound(context)
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(Intent("on_preset_saved"))
                val releaseType = WidgetStyle.Release_Switch
                val widgetFilterList = ListUtils.listOf(list)
                val syncExtras = Bundle().apply {
                    putBoolean("release_glass_update", true)
                }

                // First the preset ids of the Release_Switch style are looked up, then the placed
                // slots that use those presets; each slot supplies a widget id and a size.
                val activeWidgetIds =
                    DBDataManager.getDatabase(context)
                        .getWidgetPresetDao()
                        .findByFilter(releaseType)

                val activePresetInfos =
                    DBDataManager.getDatabase(context)
                        .getUseSettingDao()
                        .findSlotsByPresetIds(activeWidgetIds)

                // Group the other switch widgets by size so each provider gets one reset broadcast
                val slotSnapshot = HashMap<WidgetSize, ArrayList<Int>>()
                if (!activePresetInfos.isEmpty()) {
                    for (slot in activePresetInfos) {
                        val superSizeWidgetIds = slotSnapshot[slot.widgetSize]
                        val widgetId = slot.widgetId
                        // The knocked widget is skipped because it already redraws from its own
                        // knock.
                        if (widgetId.toInt() in widgetFilterList) continue
                        // The existing list for this size is reused when present, otherwise a new
                        // one is made; writing it back every time covers the first insertion.
                        ArrayList<Int>().let {
                            if (superSizeWidgetIds == null)
                                it
                            else superSizeWidgetIds
                        }.also {
                            it.add(widgetId.toInt())
                            slotSnapshot[slot.widgetSize] = it
                        }
                    }
                }

                // One reset broadcast goes to each size's provider with all of that size's ids.
                // The release_glass_update extra makes isContentUpToDate return false for them, so
                // they redraw.
                for (sized in slotSnapshot.entries) {
                    if (sized.value.size > 0) {
                        val intent = Intent(
                            context,
                            WidgetHelper.getProviderClass(sized.key)
                        )
                        intent.action = "android.my_appwidget.action.APPWIDGET_RESET"
                        intent.putExtra(
                            AppWidgetManager.EXTRA_APPWIDGET_IDS,
                            WidgetHelper.toIntArray(sized.value)
                        )
                        intent.putExtras(syncExtras)
                        context.sendBroadcast(intent)
                    }
                }
            }
        }


    }

    /**
     * No sound plays in silent mode. MediaPlayer.create returns null when the player cannot be
     * created, and ?.apply then skips setup and playback.
     */
    fun playSwitchSound(context: Context) {
        if (!DensityUtils.isSilentMode(context)) {
            MediaPlayer.create(context, R.raw.mw_switch)?.apply {
                setVolume(1.0f, 1.0f) // Set max gain for both channels
                setAudioAttributes(
                    AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build()
                )
                setOnCompletionListener(PlayerCompletionListener(this))
                start()
            }
        }
    }

    /**
     * Content counts as stale after a knock, after a release-glass reset, and always for a
     * BubbleReleaseWidget instance; otherwise it is current.
     */
    override fun isContentUpToDate(
        context: Context?,
        widgetSize: WidgetSize,
        bundle: Bundle
    ): Boolean {
        return (!bundle.getBoolean("knockWidget", false)
                && !bundle.getBoolean("release_glass_update", false)
                && this !is BubbleReleaseWidget
                )
    }

    /**
     * views[0] must be the root of the widget layout; the remaining views are passed through to
     * the click listener.
     */
    override fun applyBackgrounds(widgetSize: WidgetSize, vararg views: View?) {
        val rootView = views[0]
        if (rootView != null) {
            val lightOnResId = R.drawable.mw_light_enable
            val lightOffResId = R.drawable.mw_switch_disable
            // These branches pick the same drawables as buildRemoteViews, but set resources
            // directly instead of rendering cropped, rounded bitmaps.
            if (widgetSize == WidgetSize.SIZE_4X2) {
                val widgetBg = rootView.findViewById<ImageView>(R.id.mw_bg)
                widgetBg.setImageResource(R.drawable.mw_switch_bg)
                val switchIcon = rootView.findViewById<ImageView>(R.id.switch_icon)
                switchIcon?.setImageResource(
                    if (switchOn) R.drawable.mw_switch_enable else lightOffResId
                )
                val releaseLightImage = rootView.findViewById<ImageView>(R.id.mw_release_light)
                releaseLightImage?.setImageResource(if (switchOn) lightOnResId else R.drawable.mw_light_disable)
            } else {
                if (showSwitch) {
                    var widgetBg = rootView.findViewById<ImageView>(R.id.mw_bg)
                    widgetBg.setImageResource(R.drawable.mw_switch_bg)
                    var switchIcon = rootView.findViewById<ImageView>(R.id.switch_icon)
                    if (switchIcon != null) {
                        switchIcon.visibility = View.VISIBLE
                        switchIcon.setImageResource(if (switchOn) R.drawable.mw_switch_enable else lightOffResId)
                    }
                } else {
                    var widgetBg = rootView.findViewById<ImageView>(R.id.mw_bg)
                    widgetBg?.setImageResource(if (switchOn) lightOnResId else R.drawable.mw_light_disable)
                    var switchIcon = rootView.findViewById<ImageView>(R.id.switch_icon)
                    if (switchIcon != null) {
                        switchIcon.visibility = View.GONE
                    }
                }
            }

            // Tapping the switch item is handled in-process by PresetClickListener, not by the
            // knock broadcast.
            if (clickEnabled) {
                views[0]?.findViewById<View>(R.id.mw_switch_item)?.setOnClickListener(
                    PresetClickListener(
                        this,
                        widgetSize,
                        views,
                        4
                    )
                )
            }

        }
    }


}
