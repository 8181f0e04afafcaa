/*
 * Edits one suit widget preset that arrives as the Parcelable extra "data", and closes at once
 * when that extra is missing. onCreate builds the save toolbar, loads the wallpaper background and
 * sizes the preview and settings areas. For Suit_IOS presets it also builds a preview provider
 * bound to the preset's shapes. saveWidget copies the edited shapes back and inserts the preset.
 * It then either asks to pin a new widget or broadcasts a reset to the app widgets already showing
 * the preset, and finishes. For non-premium users, focus changes register EventBus callbacks that
 * open the watch-video dialog, whose progress is kept in unlockProgress and shared with
 * UnlockListener.
 */
package com.telnerex.magicwidgets.edit

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast

import analytics.EventLogger

import app.bundle.Strings
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.core.TaskRunnable
import display.DensityUtils
import executor.TaskExecutor
import app.model.WidgetData
import app.model2.WidgetType
import app.pay.PayHelper
import app.widget.edit.CancelWatchListener
import app.widget.edit.SuitElementListener
import app.widget.picker.AnalyticsEvent
import app.widget.picker.EventBus
import app.widget.picker.WatchVideoDialog
import app.widget.suit3.BaseWidgetProvider
import app.widget.suit3.MelneTixProvider2

import base.activity.BaseActivity

import com.bumptech.glide.Glide
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.ui.MWToolbar
import com.telnerex.magicwidgets.db.DBDataManager

import java.util.Date

import widget3.SuitProviderRouter
import widget3.WidgetHelper
import widget3.WidgetSize

class NorsaBexEditActivity : BaseActivity() {

    /**
     * Set only from the intent in onCreate; saveWidget later changes its updateTime, widgetList
     * and, for new presets, timestamp before and after the insert.
     */
    var widgetRecord: WidgetData? = null

    private lateinit var previewArea: FrameLayout
    /**
     * Assigned in onCreate, so reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var settingsArea: FrameLayout

    /** The settings of the suit element picked in the preview (SuitElementListener), made once. */
    var unlockHelper: app.widget.picker.SuitSettingsView? = null

    /**
     * Non-null only for Suit_IOS presets whose factory call returns a provider; when it is null,
     * saveWidget skips the shape copy.
     */
    private var previewWidget: BaseWidgetProvider? = null

    /**
     * Reached from the toolbar save item and from UnlockListener.onFinished, and always ends by
     * finishing the activity.
     */
    fun saveWidget() {
        widgetRecord?.updateTime = Date()
        widgetRecord?.extra?.norsaBexData?.wallpaperUrl?.let {
            // The wallpaper URL is handed to a TaskRunnable on TaskExecutor; with no URL nothing
            // is queued.
            TaskExecutor.execute(TaskRunnable(27, this, it))
        }
        // The elements hold copies of the suit's shapes (bindShapes), and the edits made here are
        // in those: the suit keeps them.
        (previewWidget as? MelneTixProvider2)?.let { widgetRecord?.extra?.norsaBexData?.widgetList = it.getDefaultShapes() }
        // The insert runs before the timestamp check, so its returned id is what a new preset
        // takes as its timestamp just below.
        val id = DBDataManager.getDatabase(this@NorsaBexEditActivity).getWidgetPresetDao().insert(widgetRecord)
        var added = false

        // A null, zero or negative timestamp marks a new preset; for example, 0 takes the pin
        // branch and any positive value takes the refresh branch.
        if ((widgetRecord?.timestamp ?: 0L) <= 0L) {
            // 新添加的预设，保存时直接弹出 Pin widget，这样可以新建独立widget
            widgetRecord?.timestamp = id
            // When pinning is not enabled, added stays false and the "added preset" toast is shown
            // instead of the "added to desktop" one.
            if (WidgetHelper.checkEnabled(this)) {
                added = WidgetHelper.requestPinWidget(
                    this@NorsaBexEditActivity, widgetRecord,
                    WidgetSize.SIZE_4X4, widgetRecord?.contentType?.let { SuitProviderRouter.getProviderClass(it) })
            }
        } else {
            // 老预设，则刷新 widget
            widgetRecord?.let {
                // Finds the slots that use this preset, keyed by its timestamp.
                val favoredList = DBDataManager.getDatabase(this@NorsaBexEditActivity).getUseSettingDao().findSlotsByPresetId(it.timestamp)
                // Groups app widget ids by widget type in first-seen order; for example, slots
                // (A,5), (B,7), (A,9) become {A:[5,9], B:[7]}, giving two broadcasts.
                val widgetTypeToAppWidgetIds = linkedMapOf<WidgetType?, ArrayList<Int>>()

                // A null or empty slot list leaves the map empty, so no reset broadcast is sent.
                favoredList?.takeIf { it.isNotEmpty() }?.forEach { favored ->
                    val appWidgetIds = widgetTypeToAppWidgetIds[favored.widgetType] ?: arrayListOf()
                    // The app widget id is narrowed to Int for
                    // EXTRA_APPWIDGET_IDS.
                    appWidgetIds.add(favored.widgetId.toInt())
                    widgetTypeToAppWidgetIds[favored.widgetType] = appWidgetIds
                }

                widgetTypeToAppWidgetIds.forEach { (wt, ids) ->
                    wt?.let {
                        val intent = Intent(this, SuitProviderRouter.getProviderClass(it))
                        // A custom action is sent explicitly to the provider class for that type,
                        // carrying only the ids grouped under it.
                        intent.action = "android.my_appwidget.action.APPWIDGET_RESET"
                        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids.toIntArray())
                        sendBroadcast(intent)
                    }
                }
            }
        }

        // Sent on both the new and the existing path so listeners learn a preset was saved.
        LocalBroadcastManager.getInstance(this@NorsaBexEditActivity).sendBroadcast(Intent("on_preset_saved"))
        if (added) {
            Toast.makeText(this@NorsaBexEditActivity, R.string.mw_added_desktop, Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this@NorsaBexEditActivity, R.string.mw_added_preset, Toast.LENGTH_SHORT).show()
        }
        val name = widgetRecord?.extra?.norsaBexData?.name ?: "unknown"
        EventLogger.log(
            Strings.toBundle("suit_widget_edit_save", "widget:$name")
        )
        finish()
    }

    /**
     * Everything after the null check relies on widgetRecord being present.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mw_widget_suit_edit)
        widgetRecord =
            intent.getParcelableExtra("data")
        if (widgetRecord == null) {
            finish()
            return
        }
        val toolbar = findViewById<MWToolbar>(R.id.toolbar)
        toolbar.setTitle(R.string.mw_widget_edit)
        toolbar.setBackButtonVisible(true)
        // 默认显示保存按钮
        val menuItem = MWToolbar.MenuItem(
            2, -1, -1, R.string.mw_save, -1, { saveWidget() }, true, -1
        )
        toolbar.setMenu(listOf(menuItem))


        previewArea = findViewById(R.id.mw_suit_preview)
        settingsArea = findViewById(R.id.mw_suit_settings)
        val bgView = findViewById<ImageView>(R.id.mw_suit_bg)

        widgetRecord?.extra?.norsaBexData?.wallpaperUrl?.let {
            Glide.with(this).load(it)
                .placeholder(R.drawable.mw_suit_edit_bg)
                .error(R.drawable.mw_suit_edit_bg)
                .into(bgView)
        }

        val screenPoint = DensityUtils.getScreenSize(this@NorsaBexEditActivity)
        // The preview area is 7/9 of the screen width. On a 1080x2340 screen with a 168px toolbar,
        // the preview is 840, so the settings minimum height is 2340 - 840 - 168 = 1332.
        val previewAreaHeight = (screenPoint.x * 7F / 9).toInt()
        val settingsAreaHeight = screenPoint.y - previewAreaHeight - resources
            .getDimensionPixelSize(R.dimen.mw_main_tool_bar_height)
        settingsArea.minimumHeight = settingsAreaHeight
        // Only Suit_IOS presets get a preview. In that case contentType, widgetType and extra must
        // be non-null, or the !! operators throw.
        widgetRecord
            ?.takeIf { it.contentType == WidgetType.Suit_IOS }
            ?.let { wr ->
                previewWidget = BaseWidgetProvider.WidgetFactory.create(
                    wr.contentType!!,
                    wr.widgetType!!
                )?.also { provider ->
                    if (provider is MelneTixProvider2) {
                        // Only a MelneTixProvider2 is marked selected and gets the element
                        // listener. It is also the only type whose shapes saveWidget copies back.
                        provider.selected = true
                        provider.shapeListener = SuitElementListener(this@NorsaBexEditActivity)
                    }
                    // Shapes are bound before createView so the view is built from the preset's
                    // shape list.
                    provider.bindShapes(this, wr.extra!!.norsaBexData.widgetList)
                    provider.createView(
                        this,
                        previewArea
                    )
                }
            }
    }

    override fun onStart() {
        super.onStart()
        EventLogger.log(
            Strings.toBundle(
                "page",
                "suit_widget_edit_page"
            )
        )
    }

    /**
     * Runs on every focus change, both gaining and losing focus; premium users register nothing.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (PayHelper.isPremium2()) {
        } else {
            // The DEFAULT event opens the dialog. Its watched count starts from unlockProgress, so
            // progress carries over between dialog showings.
            EventBus.register(AnalyticsEvent.DEFAULT, object : EventBus.VideoAdCallback {
                override fun onEvent(argData: Any?, callback: () -> Unit) {
                    val dialog =
                        WatchVideoDialog(this@NorsaBexEditActivity, "sub_failure")
                    dialog.setContentText(
                        this@NorsaBexEditActivity.getString(
                            R.string.mw_str_look_video_lock_element,
                            "3"
                        )
                    )
                    dialog.setWatchedCount(unlockProgress)
                    dialog.setOnWatchClickListener(UnlockListener(this@NorsaBexEditActivity))
                    dialog.setOnCancelListener(CancelWatchListener())
                    dialog.show()
                }
            })
            // One callback serves both the post-unlock save event and the cancel event, showing
            // the discount dialog for either.
            val listener = object : EventBus.VideoAdCallback {
                override fun onEvent(argData: Any?, callback: () -> Unit) {
                    PayHelper.showDiscountDialog(this@NorsaBexEditActivity)
                }
            }
            EventBus.register(AnalyticsEvent.SAVE_SUC_AFTER_THREE_VIDEO, listener)
            EventBus.register(AnalyticsEvent.CANCEL_WATCH_THREE_VIDEO, listener)
        }
    }

    companion object {
        const val DEFAULT_PROGRESS = 0
    }

    /**
     * Written by UnlockListener as videos are watched, reset to DEFAULT_PROGRESS on completion,
     * and read each time the dialog opens.
     */
    var unlockProgress = DEFAULT_PROGRESS
}
