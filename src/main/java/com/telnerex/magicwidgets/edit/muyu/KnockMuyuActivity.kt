/*
 * Knock screen for a widget. It reads the WidgetData passed as the "extra_data" extra and closes
 * at once when none is given. onCreate shows or hides the premium guide depending on
 * PayHelper.isPremium2 and logs which page variant was shown. It then picks a black or white back
 * button from the background's brightness, styles the texts with the widget's color and font, and
 * inflates the layout of the widget's KnockStyle into muyuLayout. onWindowFocusChanged registers a
 * video-ad callback that opens a watch-video dialog, and knockCount carries that dialog's watched
 * count from one dialog to the next.
 */
package com.telnerex.magicwidgets.edit.muyu

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.Group
import app.base.MagicWidgetPrefs
import app.base.WidgetApplication
import base.activity.BaseActivity2
import app.ui.click.ClickDispatcher
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.ui.ColorPreviewView
import com.telnerex.magicwidgets.edit.ui.GradientColorImageView
import com.telnerex.magicwidgets.edit.ui.GradientColorTextView
import app.widget.picker.EventBus
import app.widget.picker.WatchVideoDialog
import app.widget.edit.DialogCancelListener
import app.widget.edit.WidgetEditTracker
import app.font.FontManager
import gradient.GradientSpec
import app.listener.ClickRouter
import app.model.WidgetData
import muyu.KnockStyle
import app.pay.PayHelper
import app.model2.WidgetStyle
import app.vote.ToolClickListener

class KnockMuyuActivity : BaseActivity2() {

    @JvmField
    var muyuLayout: FrameLayout? = null

    /**
     * In this class it is written only by the dialog's onWatched and read when the next dialog is
     * built, so the watched count survives between dialogs while the activity lives.
     */
    @JvmField
    var knockCount: Int = 0

    private var knockTodayText: GradientColorTextView? = null

    @JvmField
    var knockText: GradientColorTextView? = null

    private var backButton: GradientColorImageView? = null

    private var widgetInfo: WidgetData? = null

    /**
     * Today's count is read from MagicWidgetPrefs on every call, so calling this again after the
     * count changes refreshes the label.
     */
    fun updateKnockToday() {
        knockTodayText?.setText(
            getString(
                R.string.mw_widget_edit_muyu_knock_today,
                MagicWidgetPrefs.getInstance(this@KnockMuyuActivity).todayCount.toString()
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mw_knock_muyu_activity)

        val intent = intent
        widgetInfo = intent.getParcelableExtra("extra_data")
        // Without widget data nothing can be styled, so the activity finishes and returns before
        // any view is set up.
        if (widgetInfo == null) {
            finish()
            return
        }

        var vipGuideGroup: Group? = findViewById(R.id.vip_guide_group)
        // Premium status decides both the guide's visibility and the logged page name. Premium
        // users get the guide hidden and "muyu_click_page", while everyone else sees the guide and
        // gets "muyu_click_sub_page".
        if (vipGuideGroup != null) {
            if (PayHelper.isPremium2()) {
                vipGuideGroup.visibility = View.GONE
                val bundle = Bundle()
                bundle.putString("page", "muyu_click_page")
                WidgetEditTracker.logEvent(bundle)
            } else {
                vipGuideGroup.visibility = View.VISIBLE
                val bundle = Bundle()
                bundle.putString("page", "muyu_click_sub_page")
                WidgetEditTracker.logEvent(bundle)
            }
        }

        var vipGuideBg: View? = findViewById<View>(R.id.vip_guide_bg)
        vipGuideBg?.setOnClickListener(ClickRouter(0))
        vipGuideBg = findViewById<View>(R.id.vip_guide_go_vip)
        // The go-premium button's listener receives the guide group, which is null when the layout
        // has no such group.
        vipGuideBg?.setOnClickListener(ClickDispatcher(4, this, vipGuideGroup))
        var backBtn = findViewById<GradientColorImageView>(R.id.back_btn)
        backBtn?.setOnClickListener(com.applovin.impl.mediation.debugger.ui.testmode.d_2(this, 15))
        backButton = backBtn

        knockText = findViewById<GradientColorTextView>(R.id.mw_knock_text)
        muyuLayout = findViewById<FrameLayout>(R.id.mw_muyu_layout)
        knockTodayText = findViewById<GradientColorTextView>(R.id.mw_knock_today)

        var muyuStyle: KnockStyle? = null
        val bgList = widgetInfo?.bgInfos
        val bg = bgList?.firstOrNull()
        val isColorBg: Boolean = (bg != null && bg.isColorBg())
        // The color falls back to black when there is no background, when the first background is
        // not a color, or when its color is null.
        val bgInfo = if (isColorBg) bg?.bgColor ?: GradientSpec.BLACK else GradientSpec.BLACK
        // Pick a back button color that contrasts with the background's luminance.
        bgInfo.let {
            val r = Color.red(it.primaryColor)
            val g = Color.green(it.primaryColor)
            val b = Color.blue(it.primaryColor)
            // This is a weighted luminance from 0 to 1. White gives gray 1.0, so 1 - gray is 0,
            // below 0.4, and the button turns black. Black gives gray 0, so 1 - gray is 1 and the
            // button turns white. Any gray above 0.6 selects black.
            val gray = (0.299 * r + 0.587 * g + 0.114 * b) / 255
            if ((1 - gray) < 0.4) {
                backButton?.setGradientColor(GradientSpec.BLACK)
            } else {
                backButton?.setGradientColor(GradientSpec.WHITE)
            }
        }

        val bgColorViewLayout = findViewById<ColorPreviewView>(R.id.bg_color_view)
        bgColorViewLayout?.let {
            it.setColor(bgInfo)
            // The light overlay shows only for a Muyu widget whose background resolved to black,
            // and that includes the fallback black.
            if (widgetInfo?.contentType == app.model2.WidgetType.Muyu && bgInfo == GradientSpec.BLACK) {
                findViewById<View>(R.id.mw_bg_light)?.visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.mw_bg_light)?.visibility = View.GONE
            }
        }

        // The text is today's count from prefs, and the text color falls back to white when the
        // widget has no style.
        findViewById<GradientColorTextView>(R.id.mw_knock_today)?.let { it ->
            it.setText(getString(R.string.mw_widget_edit_muyu_knock_today, MagicWidgetPrefs.getInstance(this@KnockMuyuActivity).todayCount.toString()))
            val fontColor = widgetInfo?.style ?: GradientSpec.WHITE
            it.setTextColor(fontColor)
            it.typeface = FontManager.getTypeface(this@KnockMuyuActivity, widgetInfo?.packageName)
        }

        knockTodayText?.let {
            updateKnockToday()
            val fontColor = widgetInfo?.style ?: GradientSpec.WHITE
            it.setTextColor(fontColor)
            it.typeface = FontManager.getTypeface(this@KnockMuyuActivity, widgetInfo?.packageName)
        }
        knockText?.let {
            // A null or empty title falls back to the default knock text from the application's
            // resources.
            val text =
                if (TextUtils.isEmpty(widgetInfo?.title)) WidgetApplication.instance.getString(R.string.mw_widget_muyu_knock_text_default) else widgetInfo?.title
            it.setText(text)
            val fontColor = widgetInfo?.style ?: GradientSpec.WHITE
            it.setTextColor(fontColor)
            it.typeface = FontManager.getTypeface(this@KnockMuyuActivity, widgetInfo?.packageName)
        }
        val type = widgetInfo?.widgetType
        if (type != null) {
            // When there is no widget type, muyuStyle stays null. The container is then cleared
            // and left empty, and the click listener receives null.
            muyuStyle = KnockStyle.StyleFactory.forType(type)
        }

        muyuLayout?.let {
            it.removeAllViews()
            if (muyuStyle != null) {
                // The style's layout for the false variant is inflated straight into the cleared
                // container.
                LayoutInflater.from(this).inflate(muyuStyle.getStyledLayout(false), it)
            }
        }

        muyuLayout?.setOnClickListener(ToolClickListener(4, muyuStyle, this))
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // This runs on every focus change, whether focus is gained or lost, and registers a new
        // callback each time.
        EventBus.setVideoAdCallback(object : EventBus.VideoAdCallback {
            override fun onEvent(obj: Any?, callback: Function0<Unit>?) {
                val widgetActivity: KnockMuyuActivity = this@KnockMuyuActivity
                var watchVideoDialog = WatchVideoDialog(widgetActivity, "sub_failure")
                // The dialog text is formatted with 3, and its starting count comes from
                // knockCount so earlier progress is shown.
                watchVideoDialog.setContentText(widgetActivity.getString(R.string.mw_watch_video_to_use_widget, 3))
                watchVideoDialog.setWatchedCount(widgetActivity.knockCount)
                watchVideoDialog.setOnWatchClickListener(object : WatchVideoDialog.WatchVideoCallback() {
                    override fun onFinished() {
                        // Only the finished event continues the caller's action, and the callback
                        // passed in may be null.
                        callback?.invoke()
                    }

                    override fun onAdShown() {}

                    override fun onWatched(count: Int) {
                        // The count is stored so the next dialog opened from this activity starts
                        // from it.
                        widgetActivity.knockCount = count
                    }

                    override fun onCancelled() {}
                })
                watchVideoDialog.setOnCancelListener(DialogCancelListener(widgetActivity, 1))
                watchVideoDialog.show()
            }
        })
    }

    companion object {
        /** Read by listeners only to load this class. */
        const val initFlag = 0
    }
}
