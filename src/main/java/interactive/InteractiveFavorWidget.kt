/*
 * Renders an interactive widget whose content depends on a friend id. The content is drawn into an
 * InteractiveLayout, turned into a bitmap and placed into RemoteViews. A tap on the likes style
 * sends a broadcast with favor=true and the friend id. onPrepareBundle stores these values in
 * isFavor and friendId. onUpdateBundle then records the like and schedules a delayed
 * WidgetUpdateTask. While isFavor is set, renderWithFrames adds animated layouts.
 * isContentUpToDate compares freshly built content text with the text kept in the bundle.
 */
package interactive

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RemoteViews
import android.widget.ViewFlipper
import gradient.GradientSpec
import app.model.WidgetData
import app.model2.BaseWidget
import app.model2.RemoteViewsCallback
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.task.ui.WidgetUpdateTask
import app.widget2.BubbleReleaseWidget
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.db.entity.BgInfo
import com.telnerex.magicwidgets.edit.shadow.ShadowLayer
import com.telnerex.magicwidgets.edit.ui.GradientColorTextView
import com.telnerex.magicwidgets.splash.SplashActivity
import display.DensityUtils
import executor.TaskExecutor
import logging.Logger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import widget3.RenderCallbackAdapter
import widget3.WidgetHelper
import widget3.WidgetSize

class InteractiveFavorWidget : BaseWidget() {

    companion object {
        /**
         * Shared by all instances and keyed by "styleId-appWidgetId", so repeated taps on one
         * widget reuse one Runnable. Cancelling it before re-posting collapses a burst of taps
         * into a single delayed update.
         */
        val runnableCache by lazy {
            mutableMapOf<String, Runnable>()
        }
    }

    override fun createPresenter(): WidgetType {
        return WidgetType.Interactive
    }

    /**
     * Set from the bundle's favor flag in onPrepareBundle. While it is true, renderWithFrames
     * chooses the animated user, heart and number layouts.
     */
    var isFavor: Boolean = false
    /**
     * Selects whose interaction data is shown. When it is null, isContentUpToDate returns without
     * building content.
     */
    var friendId: String? = null

    /** The update's tap has been counted (onUpdateBundle runs twice per update, before and after the render). */
    private var favorCounted = false

    /**
     * The overriding setters below fill these fields before delegating to the base class.
     * renderWithFrames and bindBackgroundView use them to restyle each freshly built
     * InteractiveLayout.
     */
    var textColor: GradientSpec? = null
    var shadowLayer: ShadowLayer? = null
    var typeface: Typeface? = null
    var bgInfos: List<BgInfo>? = null

    override fun setTextColorAll(t: GradientSpec?) {
        this.textColor = t
        super.setTextColorAll(t)
    }

    override fun setShadowAll(u: ShadowLayer?) {
        this.shadowLayer = u
        super.setShadowAll(u)
    }

    override fun setDateWeekTypeface(typeface: Typeface?) {
        this.typeface = typeface
        super.setDateWeekTypeface(typeface)
    }

    /**
     * Only stores the list. Just its first entry is drawn, in bindBackgroundView and
     * renderWithFrames.
     */
    override fun setBgs(v: MutableList<BgInfo>) {
        this.bgInfos = v
    }

    /**
     * Each passed view gets its InteractiveLayout bound through bindBackgroundView, which ignores
     * null views.
     */
    override fun applyBackgrounds(m: WidgetSize?, vararg views: View?) {
        views.forEach {
            bindBackgroundView(it, m)
        }

    }

    override fun onPrepareBundle(bundle: Bundle, n: WidgetData) {
        // For a tap broadcast, the friend id comes from the tap's extras. Otherwise it falls back
        // to the id saved in the widget's extra data, which may be null.
        val isFavor = bundle.getBoolean("favor", false)
        val friend_id = if (isFavor) {
            bundle.getString("friend_id")
        } else {
            n.extra?.friendId
        }
        this.isFavor = isFavor
        this.friendId = friend_id
    }

    /**
     * The three sizes all pass a null Size. They differ only in the layout resource and the
     * WidgetSize, which sets the bitmap size and decides which containers are filled.
     */
    override fun applyLayout2x2(context: Context, i: Int, k: RenderCallbackAdapter) {
        renderWithFrames(
            context, RemoteViews(context.packageName, sizeType.layout2x2), null, WidgetSize.SIZE_2X2, i,
            k
        )
    }

    override fun applyLayout4x2(context: Context, i: Int, k: RenderCallbackAdapter) {
        renderWithFrames(
            context, RemoteViews(context.packageName, sizeType.layout4x2), null, WidgetSize.SIZE_4X2, i,
            k
        )
    }

    override fun applyLayout4x4(context: Context, i: Int, k: RenderCallbackAdapter) {
        renderWithFrames(
            context, RemoteViews(context.packageName, sizeType.layout4x4), null, WidgetSize.SIZE_4X4, i,
            k
        )
    }

    override fun isContentUpToDate(context: Context?, m: WidgetSize?, bundle: Bundle): Boolean {
        // A tap or an explicit favor update always forces a redraw, before any content is
        // compared.
        if (bundle.getBoolean("favor") ||
            bundle.getBoolean("favor_update")
        ) {
            return false
        }
        // Without a friend id, or without a size and context, the widget counts as up to date
        // unless it is a BubbleReleaseWidget.
        val id = friendId ?: return this !is BubbleReleaseWidget
        if (m == null || context == null) return this !is BubbleReleaseWidget
        // The previous content is read before it is overwritten below, so the comparison is
        // against the last stored value.
        val prevContent = bundle.getString("content")
        // A '~' follows each content part, so likes parts ["3","5"] give "3~5~". Distance gives
        // first~second~third with no trailing separator.
        val sb = StringBuilder()
        when (sizeType) {
            WidgetStyle.Interactive_FAVOR -> {
                sb.apply {
                    val content =
                        InteractionManager.buildLikesContent(
                            context,
                            id,
                            m
                        )
                    for (s in content) {
                        sb.append(s).append("~")
                    }
                }
            }
            WidgetStyle.Interactive_STEPS -> {
                sb.apply {
                    val content =
                        InteractionManager.buildStepsContent(
                            context,
                            id
                        )
                    for (s in content) {
                        sb.append(s).append("~")
                    }
                }
            }
            WidgetStyle.Interactive_DISTANCE -> {
                sb.apply {
                    val triple =
                        InteractionManager.buildDistanceContent(
                            context,
                            id, m, false
                        )
                    sb.append(triple.first).append("~").append(triple.second).append("~")
                        .append(triple.third)
                }
            }
            else -> {

            }
        }
        // The new text is stored even when it differs. A style with no branch stores "", which
        // first compares unequal to a missing value and then equal on later calls.
        bundle.putString("content", sb.toString())
        return TextUtils.equals(sb.toString(), prevContent)
    }

    /**
     * The background is rebound first. Each user container is then filled with the static user
     * layout only when it is empty, so an existing child is kept.
     */
    override fun onPostApply(view: View?, m: WidgetSize?) {
        if (view == null) return
        bindBackgroundView(view, m)

        view.findViewById<FrameLayout?>(R.id.mw_left_container)?.let { container ->
            if (container.childCount <= 0 || container.getChildAt(0) == null) {
                container.removeAllViews()
                val child = LayoutInflater.from(container.context)
                    .inflate(R.layout.mw_widget_interactive_favor_left_user_layout, null)
                container.addView(child, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }

        view.findViewById<FrameLayout?>(R.id.mw_right_container)?.let { container ->
            if (container.childCount <= 0 || container.getChildAt(0) == null) {
                container.removeAllViews()
                val child = LayoutInflater.from(container.context)
                    .inflate(R.layout.mw_widget_interactive_favor_right_user_layout, null)
                container.addView(child, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }


    }

    fun bindBackgroundView(view: View?, m: WidgetSize?) {
        if (view == null) return
        // Without a ViewFlipper with id mw_bgs, there is nothing to bind.
        val bgs = view.findViewById<ViewFlipper?>(R.id.mw_bgs) ?: return

        var layout: InteractiveLayout? = null
        // An existing first child is reused and cast to InteractiveLayout. Otherwise a new layout
        // replaces any children, so the cast relies on this method having added that child.
        if (bgs.childCount > 0 && bgs.getChildAt(0) != null) {
            layout = (bgs.getChildAt(0) as InteractiveLayout)
        } else {
            layout = InteractiveLayout(bgs.context)
            bgs.removeAllViews()
            bgs.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // Unlike renderWithFrames, this path passes clickEnabled through to the layout.
        layout?.bindContent(sizeType, m, friendId, clickEnabled)
        layout?.setTypeface(typeface)
        layout?.setTextColor(textColor)
        layout?.setShadowLayer(shadowLayer)
        // With no backgrounds, content and styling are still bound, but no background is applied.
        if (bgInfos == null || bgInfos.isNullOrEmpty()) return
        layout?.applyBackground(bgInfos!![0], null)
    }

    override fun onUpdateBundle(
        i: Int,
        context: Context?,
        bundle: Bundle?,
        m: WidgetSize?
    ) {
        if (bundle == null) return
        // Only bundles carrying favor=true do anything here; all others are ignored.
        if (bundle.getBoolean("favor", false)) {
            // 点了赞
            val friendId = bundle.getString("friend_id")
            // favorCounted lets this instance count a tap at most once, and this method never
            // resets it. The same applies when the tap carries an empty friend id.
            if (!TextUtils.isEmpty(friendId) && !favorCounted) {
                favorCounted = true
                val user = InteractionManager.getCurrentUser()
                if (user != null) {
                    if (TextUtils.isEmpty(user.uid)) {
                        Logger.e("interMan", "uid is empty")
                    } else {
                        if (!TextUtils.isEmpty(friendId)) {
                            InteractionManager.widgetInteractionDao.getByUid(
                                friendId
                            )?.let {
                                val flag = it.flags
                                var spacing = it.spacing ?: 0
                                // A null start date counts as today.
                                val lastDate = it.startDate ?: Date()
                                val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                                val dateEqual: Boolean = TextUtils.equals(
                                    formatter.format(lastDate),
                                    formatter.format(Date())
                                )
                                // The start date's day is formatted as yyyy-MM-dd in the US
                                // locale. If it is not today, spacing restarts at 1; otherwise it
                                // grows by one. For example, a spacing of 4 set today becomes 5,
                                // and one set yesterday becomes 1.
                                spacing = if (!dateEqual) 1 else spacing + 1
                                val that = flag + 1
                                // The record is updated, saved and the like uploaded only when the
                                // incremented flags value is non-negative. For example, flags -1
                                // gives 0, which is stored as 0, while flags -2 skips everything.
                                if (that >= 0) {
                                    it.spacing = spacing
                                    it.flags = if (that > 0) that else 0
                                    it.startDate = Date()
                                    InteractionManager.widgetInteractionDao.insert(it)
                                    InteractionManager.uploadLike(that, friendId)
                                }
                            }
                        }
                    }
                }
            }
            // 启动一个任务去更新
            val tag = "${sizeType.styleId}-$i"
            var runnable = runnableCache[tag]
            if (runnable == null) {
                runnable = WidgetUpdateTask(i, 1, context, m, this)
            }
            runnableCache[tag] = runnable
            TaskExecutor.cancel(runnable)
            // 2x2 widgets update after 300 ms; larger sizes update after 450 ms.
            TaskExecutor.postDelayed(runnable, if (m == WidgetSize.SIZE_2X2) 300L else 450L)
        }
    }

    override fun renderWithFrames(
        context: Context?,
        views: RemoteViews?,
        size: Size?,
        m: WidgetSize?,
        i: Int,
        s: RemoteViewsCallback
    ) {
        // Without a context or views, the callback still receives the views as they are, so the
        // caller gets a render either way.
        if (context == null) return s.render(views, i)
        views ?: return s.render(views, i)
        // Old background children are cleared first, so each render adds exactly one image item.
        views.removeAllViews(R.id.mw_bgs)

        val childView = RemoteViews(context.packageName, R.layout.mw_widget_layout_image_item)
        val widgetContainer = InteractiveLayout(context)
        // Clicks inside the layout are disabled because taps are wired through PendingIntents
        // below.
        widgetContainer.bindContent(sizeType, m, friendId, false)
        widgetContainer.setTextColor(textColor)
        widgetContainer.setTypeface(typeface)
        widgetContainer.setShadowLayer(shadowLayer)

        // With a null or empty background list, the views are rendered without the background
        // bitmap or any click intents.
        val bgInfo = bgInfos ?: return s.render(views, i)
        if (bgInfo.isEmpty()) return s.render(views, i)

        // Everything below runs in the applyBackground callback. The bitmap, click intents and
        // final render therefore happen only after the background has been applied.
        widgetContainer.applyBackground(bgInfo[0]) {
            // Bitmap sizes are 360x360 for 2x2, 800x400 for 4x2, and 800x800 for 4x4 or any other
            // size. Corners are rounded by 15dp.
            val realW = if (m == WidgetSize.SIZE_2X2) {
                360
            } else {
                800
            }
            val realH = if (m == WidgetSize.SIZE_4X2) {
                realW / 2
            } else {
                realW
            }
            val bitmap = analytics2.BitmapUtils.viewToBitmap(
                widgetContainer, realW, realH,
                DensityUtils.dpToPx(context, 15f)
            )
            childView.setImageViewBitmap(R.id.mw_item_bg, bitmap)
            views.addView(R.id.mw_bgs, childView)
            views.layoutId

            // Only the likes style gets user views, the heart animation and a tap target. Its
            // containers are cleared first so re-renders do not stack children.
            if (sizeType == WidgetStyle.Interactive_FAVOR) {
                views.removeAllViews(R.id.mw_left_container)
                views.removeAllViews(R.id.mw_right_container)
                views.removeAllViews(R.id.mw_interactive_heart_track_container)
                views.removeAllViews(R.id.mw_small_heart_container)
                views.removeAllViews(R.id.mw_heart_numbers_container)
                val left = RemoteViews(
                    context.packageName, if (isFavor) {
                        R.layout.mw_widget_interactive_favor_left_user_anim_layout
                    } else {
                        R.layout.mw_widget_interactive_favor_left_user_layout
                    }
                )
                views.addView(R.id.mw_left_container, left)
                // The right user appears only on 4x2 and 4x4; 2x2 shows only the left user.
                if (m == WidgetSize.SIZE_4X2 || m == WidgetSize.SIZE_4X4) {
                    val right = RemoteViews(
                        context.packageName, if (isFavor) {
                            R.layout.mw_widget_interactive_favor_right_user_anim_layout
                        } else {
                            R.layout.mw_widget_interactive_favor_right_user_layout
                        }
                    )
                    views.addView(R.id.mw_right_container, right)
                }

                // Offsetting by the widget id gives each widget its own request code, so
                // FLAG_UPDATE_CURRENT does not replace another widget's favor intent.
                val requestCode = R.id.mw_click_area + i
                val friendId = this.friendId
                val intent = Intent(context, WidgetHelper.getProviderClass(m))
                // This broadcast comes back through onPrepareBundle and onUpdateBundle with
                // favor=true and this friend id.
                intent.action = "android.my_appwidget.action.APPWIDGET_FAVOR"
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(i))
                intent.putExtra("favor", true)
                intent.putExtra("friend_id", friendId)
                val pendingIntent = PendingIntent.getBroadcast(
                    context, requestCode, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                views.setOnClickPendingIntent(R.id.mw_click_area, pendingIntent)

                // The heart and +1 numbers are added only while isFavor is set. 2x2 uses its own
                // heart and number layouts; larger sizes nest them inside a track layout.
                if (m == WidgetSize.SIZE_2X2) {
                    if (isFavor) {
                        views.removeAllViews(R.id.mw_heart_numbers_container)
                        views.removeAllViews(R.id.mw_small_heart_container)
                        val heart = RemoteViews(
                            context.packageName, R.layout.mw_widget_interactive_heart_anim_2x2
                        )
                        views.addView(R.id.mw_small_heart_container, heart)
                        val numbers = RemoteViews(
                            context.packageName, R.layout.mw_widget_interactive_numbers_anim_2x2
                        )
                        val bitmap = renderHeartNumbers(context, m)
                        numbers.setImageViewBitmap(R.id.mw_heart_numbers, bitmap)
                        views.addView(R.id.mw_heart_numbers_container, numbers)
                    }
                } else {
                    if (isFavor) {
                        val track = RemoteViews(
                            context.packageName,
                            if (m == WidgetSize.SIZE_4X4) {
                                R.layout.mw_widget_interactive_favor_track_anim_layout_large
                            } else {
                                R.layout.mw_widget_interactive_favor_track_anim_layout
                            }
                        )
                        val translate = RemoteViews(
                            context.packageName,
                            R.layout.mw_widget_interactive_favor_translate_anim_layout
                        )
                        track.addView(R.id.mw_small_heart_container, translate)
                        // isFavor is always true inside this branch, so the animated numbers
                        // layout is chosen.
                        val numbers = RemoteViews(
                            context.packageName, if (isFavor) {
                                R.layout.mw_widget_interactive_favor_small_heart_numbers_anim_layout
                            } else {
                                R.layout.mw_widget_interactive_favor_small_heart_numbers_layout
                            }
                        )
                        val bitmap = renderHeartNumbers(context, m)
                        numbers.setImageViewBitmap(R.id.mw_heart_numbers, bitmap)
                        track.addView(R.id.mw_heart_numbers_container, numbers)
                        views.addView(R.id.mw_interactive_heart_track_container, track)
                    }
                }
            }

            // A tap on the root opens the app's settings page for this widget only when a saved
            // slot exists for its id. Otherwise the root click intent is set to null.
            val entity = DBDataManager.getDatabase(context).useSettingDao.findSlotById(i)
            var pendingIntent: PendingIntent? = null
            if (entity != null) {
                DBDataManager.getDatabase(context).widgetPresetDao.findById(entity.presetId)
                val intent = Intent(context, SplashActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.putExtra("extra_from", "from_widget")
                intent.putExtra("extra_jump_to", "jump_to_use_set_page")
                intent.putExtra("widget_size", m?.ordinal)
                intent.putExtra("widget_id", i)
                pendingIntent = PendingIntent.getActivity(context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            }
            views.setOnClickPendingIntent(R.id.mw_layout_root, pendingIntent)

            s?.render(views, i)
        }
    }

    /**
     * Draws a "+1" label in the widget's text color into a small bitmap. Width is 360 or 720 times
     * 0.048 or 0.043, and height is width/0.83. For example, 2x2 gives 15x18, 4x2 gives 34x40, and
     * 4x4 gives 30x36.
     */
    fun renderHeartNumbers(context: Context, m: WidgetSize?): Bitmap {
        val view = LayoutInflater.from(context).inflate(R.layout.mw_widget_interactive_favor_small_heart_numbers_textview, null)
        view.findViewById<GradientColorTextView?>(R.id.mw_numbers)?.let {
            it.setText("+1")
            it.setTextColor(textColor)
        }

        val w = ((if (m == WidgetSize.SIZE_2X2) {
            360f
        } else {
            720f
        }) * if (m == WidgetSize.SIZE_4X2) {
            0.048f
        } else {
            0.043f
        }).toInt()
        val h = (w / 0.83f).toInt()

        val bitmap = analytics2.BitmapUtils.viewToBitmap(view, w, h, 0f)
        return bitmap
    }

}
