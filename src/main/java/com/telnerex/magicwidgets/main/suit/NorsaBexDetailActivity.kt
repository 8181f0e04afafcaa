/*
 * Shows one widget suit: a wallpaper preview, a live preview of the suit's widgets built by the
 * provider factory, and edit and use buttons whose look and text depend on the edit level, premium
 * state and ad slot. onCreate reads the suit and an optional preset id from the intent, and the
 * suit's style decides the widget type. Applying the suit goes through useMelneTix. It either
 * reuses a stored suit preset and resets its placed widgets, or saves a new preset, then asks to
 * pin a 4x4 widget and logs the result. For non-premium users, focus changes subscribe video and
 * discount dialogs to event bus events, and WatchVideoCallback writes the watched count back into
 * selectedIndex.
 */
package com.telnerex.magicwidgets.main.suit

import ads.module.AdModuleRegistry
import app.main.Analytics
import android.animation.ObjectAnimator
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.util.Property
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import widget3.SuitProviderRouter
import widget3.WidgetHelper
import widget3.WidgetSize
import base.activity.BaseActivity2
import util.BundleUtils
import com.ads.base.AdSlot
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.db.converttype.WidgetExtra
import com.telnerex.magicwidgets.edit.NorsaBexEditActivity
import com.telnerex.magicwidgets.module.suit.NorsaBexData
import executor.TaskExecutor
import com.bumptech.glide.RequestManager as GlideRequests
import analytics2.WidgetBitmapCropper
import app.widget.picker.AnalyticsEvent
import app.widget.picker.EventBus
import app.widget.picker.WatchVideoDialog
import java.io.Serializable
import kotlin.jvm.internal.Ref
import app.model.WidgetData
import app.pay.PayHelper
import app.widget.suit3.BaseWidgetProvider
import display.DensityUtils
import melnetix.DialogCancelListener
import app.melnetix.SuitPermissionAction
import app.click.DispatchClickListener
import app.model2.WidgetStyle
import app.model2.WidgetType

/**
 * 套装 Widget 详情页
 */
class NorsaBexDetailActivity : BaseActivity2() {

    companion object {
        const val DEFAULT_INDEX = 0

        /**
         * Applies the suit held by the given activity. A background task sets replace when any
         * stored preset's extra already carries a suit with the same name, and that flag decides
         * the closing toast. The other steps run on the calling thread in this order: pick or
         * create the preset, save it, reset or pin, then log.
         */
        fun useMelneTix(context: NorsaBexDetailActivity) {
            val replace = Ref.BooleanRef()
            val isSuccess = Ref.BooleanRef()
            TaskExecutor.execute {
                val extra = DBDataManager.getDatabase(context).getWidgetPresetDao().getAll().mapNotNull { it.extra }
                val alignmentData = extra.any {
                    it.norsaBexData?.name == context.suitData.name
                }
                if (alignmentData) {
                    replace.element = true
                }
            }

            var widgetData: WidgetData? = null
            // presetId stays -1 unless the intent carried extra_preset_id, so only a positive id
            // loads a stored preset. A loaded preset of any other content type is dropped, and a
            // new one is built instead.
            if (context.presetId > 0) {
                widgetData = DBDataManager.getDatabase(context).getWidgetPresetDao().getById(context.presetId)
                if (widgetData?.contentType != WidgetType.Suit_FIXED &&
                    widgetData?.contentType != WidgetType.Suit_IOS) {
                    widgetData = null
                }
            }

            // Each pin request here asks for a 4x4 widget, whichever branch runs.
            val size = WidgetSize.SIZE_4X4
            if (widgetData != null) {
                // Saves the loaded preset again. Its timestamp is the key used to look up the slot
                // rows tied to it.
                DBDataManager.getDatabase(context).saveUnique(widgetData)
                // Slot rows carry the app widget id. They are grouped by widget type
                // so each provider class gets one reset broadcast with all its ids.
                val widgetSlots = DBDataManager.getDatabase(context).getUseSettingDao().findSlotsByPresetId(widgetData.timestamp)
                // Example: slots (Suit_IOS, 12), (Suit_IOS, 15) and (Suit_FIXED, 20) leave the map
                // as Suit_IOS to [12, 15] and Suit_FIXED to [20], giving two broadcasts. Slot ids
                // are narrowed with toInt().
                val providerids = hashMapOf<WidgetType, MutableList<Int>>()

                // A null or empty slot list leaves the map empty, so no reset broadcast is sent,
                // but the pin request below still runs.
                if (widgetSlots != null && widgetSlots.isNotEmpty()) {
                    for (widgetSlot in widgetSlots) {
                        val ids = providerids.get(widgetSlot.widgetType) ?: mutableListOf<Int>()
                        ids.add(widgetSlot.widgetId.toInt())
                        providerids.put(widgetSlot.widgetType, ids)
                    }
                }

                providerids.entries.forEach {
                    val intent = Intent(context, SuitProviderRouter.getProviderClass(it.key))
                    intent.action = "android.my_appwidget.action.APPWIDGET_RESET"
                    // The ids travel as an Int array, cast to Serializable, under the standard app
                    // widget ids key.
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, it.value.toTypedArray() as Serializable)
                    context.sendBroadcast(intent)
                }

                // Pinning is requested only when WidgetHelper.checkEnabled passes. The provider
                // class comes from the activity's widget type, not from the preset's content type.
                if (WidgetHelper.checkEnabled(context)) {
                    WidgetHelper.requestPinWidget(context, widgetData,
                        size, SuitProviderRouter.getProviderClass(context.widgetType))
                }
            } else {
                val widget = WidgetData()
                widget.contentType = context.widgetType
                widget.widgetType = context.suitData.widgetStyle
                // A suit with any positive vipWidget is stored as finished. The value returned by
                // saveUnique becomes the timestamp, the same field the slot lookup above keys on.
                widget.finished = context.suitData.vipWidget > 0
                val extra = WidgetExtra()
                extra.norsaBexData = context.suitData
                widget.extra = extra
                widget.timestamp = DBDataManager.getDatabase(context).saveUnique(widget)


                if (WidgetHelper.checkEnabled(context)) {
                    WidgetHelper.requestPinWidget(
                        context, widget, size, SuitProviderRouter.getProviderClass(context.widgetType)
                    )
                }
            }
            // Example: a suit named Autumn with editLevel 2 logs "canEdit:true~Autumn", and with
            // editLevel 0 it logs "canEdit:false~Autumn".
            val canEdit = context.suitData.widgetStyle.editLevel > 0
            val params = "canEdit:$canEdit~${context.suitData.name}"
            val bundle = BundleUtils.of("suit_widget_use_success", params)
            Analytics.logEvent(bundle)
            isSuccess.element = true
            // The save-to-preset toast is shown only if replace is set, meaning the scan found a
            // preset carrying this suit's name.
            if (replace.element) {
                Toast.makeText(context, R.string.mw_save_to_preset_success, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Assigned in onCreate before any other use, and read later by onStart and useMelneTix.
     */
    lateinit var suitData: NorsaBexData
    private lateinit var widgetType: WidgetType

    var optionLayout: View? = null
    var backButton: View? = null

    /**
     * Number of watched videos. WatchVideoCallback.onWatched sets it, and it is passed to the next
     * WatchVideoDialog as its watched count.
     */
    var selectedIndex = 0
    /**
     * -1 means no preset. useMelneTix treats only positive values as a stored preset id.
     */
    private var presetId: Long = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_suit_detail)

        val norsaBexData = intent.getParcelableExtra<NorsaBexData>(
            "extra_widget_suit")
        // Without the suit extra the activity closes at once. Calling finish() from onCreate skips
        // onStart, which would otherwise read suitData.
        if (norsaBexData == null) {
            finish()
            return
        }
        this.suitData = norsaBexData
        val includeIOS = listOf(
            WidgetStyle.SUIT_IOS_1,
            WidgetStyle.SUIT_IOS_2,
            WidgetStyle.SUIT_IOS_3,
        )
        // Only the three SUIT_IOS styles map to Suit_IOS. Every other style falls back to
        // Suit_FIXED.
        this.widgetType = if (includeIOS.contains(suitData.widgetStyle)) {
            WidgetType.Suit_IOS
        } else {
            WidgetType.Suit_FIXED
        }
        presetId = intent.getLongExtra("extra_preset_id", -1L)

        optionLayout = findViewById(R.id.option_layout)
        backButton = findViewById(R.id.back_btn)
        backButton?.setOnClickListener {
            finish()
        }
        val wallpaper = findViewById<ImageView>(R.id.wallpaper)
        if (wallpaper != null) {
            // The preview is requested at 80% of the screen size before the crop transforms are
            // applied. For example, a 1080x2400 screen gives 864x1920.
            val displayMetrics: Point = DensityUtils.getScreenSize(this)

            val options = RequestOptions()
            options.transform(CenterCrop())
            (Glide.with(wallpaper) as GlideRequests)
                .load(suitData.wallpagerPreUrl)
                .override((displayMetrics.x * 0.8f).toInt(), (displayMetrics.y * 0.8f).toInt())
                .transform(WidgetBitmapCropper(wallpaper.context, true))
                .apply(options)
                .into(wallpaper)
            // An empty listener still makes the image clickable, so taps on it are consumed here
            // instead of reaching views beneath.
            wallpaper.setOnClickListener {
            }
        }

        val container = findViewById<ViewGroup>(R.id.container)
        if (container != null) {
            // The preview is rebuilt from scratch. The suit's widget list is bound before the view
            // is created, and if the factory returns null for this type and style, the container
            // stays empty.
            container.removeAllViews()
            val provider = BaseWidgetProvider.WidgetFactory.create(
                suitData.widgetType, suitData.widgetStyle
            )
            provider?.bindShapes(this, suitData.widgetList)

            provider?.createView(
                this@NorsaBexDetailActivity,
                container
            )
        }

        val editBtn = findViewById<TextView>(R.id.edit_btn)
        if (editBtn != null) {
            // Editing is offered only for styles whose editLevel is above 0. The same test picks
            // the use button's colors and the canEdit analytics flag.
            editBtn.visibility = if (suitData.widgetStyle.editLevel > 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
            editBtn.setOnClickListener {
                val editActivity = NorsaBexEditActivity::class.java
                val intent = Intent(this, editActivity)
                // The editor takes the suit as a new preset ("data"); saving it pins the widget.
                val widget = WidgetData()
                // This preset is not saved here. It only carries the suit and its type to the
                // editor.
                widget.contentType = widgetType
                widget.widgetType = suitData.widgetStyle
                widget.extra = WidgetExtra().also { it.norsaBexData = suitData }
                intent.putExtra("data", widget)
                startActivity(intent)
            }
        }

        val useBtn = findViewById<TextView>(R.id.use_btn)
        if (useBtn != null) {
            val slot = AdSlot.USE_SUIT_INCENTIVE
            // Premium users and suits with vipWidget == 1 always see "use". Otherwise the
            // watch-video label appears only when the incentive slot is enabled and
            // AdModuleRegistry.isPaused returns false.
            if (PayHelper.isPremium2()) {
                // VIP
                useBtn.setText(R.string.mw_use)
            } else if (suitData.vipWidget == 1) {
                // VIP
                useBtn.setText(R.string.mw_use)
            } else if (AdModuleRegistry.isSwitchOn(this, slot)) {
                if (AdModuleRegistry.isPaused(this, slot)) {
                    useBtn.setText(R.string.mw_use)
                } else {
                    useBtn.setText(R.string.mw_watch_video_to_use)
                }
            } else {
                useBtn.setText(R.string.mw_use)
            }
            if (suitData.widgetStyle.editLevel > 0) {
                useBtn.setBackgroundResource(R.drawable.mw_widget_suit_white_round)
                useBtn.setTextColor(Color.BLACK)
            } else {
                useBtn.setBackgroundResource(R.drawable.mw_black_bg_btn)
                useBtn.setTextColor(Color.WHITE)
            }
            val action = SuitPermissionAction(this)
            // The suit is applied only from SuitPermissionAction's callback, once the gate of
            // DispatchClickListener (premium, unlocked, the USE_SUIT_INCENTIVE video or the pay
            // page) lets it through.
            useBtn.setOnClickListener(DispatchClickListener(this, slot, action, 5))
        }
    }

    /**
     * Builds, but does not start, a 300 ms float animation of the given property on the view, from
     * startValue to endValue. The returned animator is never null despite the nullable type.
     */
    fun createFloatAnimator(
        optionLayout: View,
        property: Property<View?, Float?>,
        startValue: Float, endValue: Float
    ): ObjectAnimator? {
        val animator =
            ObjectAnimator.ofFloat(optionLayout, property, *floatArrayOf(startValue, endValue))
        animator.setDuration(300)
        return animator
    }

    /**
     * Runs on every start, so returning from the editor or another screen logs the detail view
     * again.
     */
    override fun onStart() {
        super.onStart()
        val canEdit = suitData.widgetStyle.editLevel > 0
        val params = "canEdit:$canEdit~${suitData.name}"
        val bundle = BundleUtils.of("suit_widget_detail", params)
        Analytics.logEvent(bundle)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Premium users get no subscriptions. For everyone else, the listeners below are attached
        // each time window focus changes.
        if (!PayHelper.isPremium2()) {
            // 非会员时注册看视频相关事件
            EventBus.subscribe(AnalyticsEvent.DEFAULT, object : EventBus.VideoAdCallback {
                override fun onEvent(any: Any?, callback0: (() -> Unit)?) {
                    // The dialog text is formatted with 3, and the dialog resumes from the count
                    // in selectedIndex. When its videos finish, WatchVideoCallback runs callback0.
                    val dialog = WatchVideoDialog(this@NorsaBexDetailActivity, "sub_failure")
                    dialog.setContentText(getString(
                        R.string.mw_watch_video_to_use_widget,
                        3))
                    dialog.setWatchedCount(selectedIndex)
                    dialog.setOnWatchClickListener(WatchVideoCallback(this@NorsaBexDetailActivity, callback0))
                    dialog.setOnCancelListener(DialogCancelListener())
                    dialog.show()
                }
            })

            // A single listener shows the discount dialog for all three events subscribed below.
            object : EventBus.VideoAdCallback {
                override fun onEvent(any: Any?, callback0: (() -> Unit)?) {
                    PayHelper.showDiscountDialog(this@NorsaBexDetailActivity)
                }
            }.let {
                EventBus.subscribe(AnalyticsEvent.SAVE_SUC_AFTER_THREE_VIDEO, it)
                EventBus.subscribe(AnalyticsEvent.CANCEL_WATCH_THREE_VIDEO, it)
                EventBus.subscribe(AnalyticsEvent.SAVE_SUC_AFTER_ONE_VIDEO, it)
            }
        }
    }

}
