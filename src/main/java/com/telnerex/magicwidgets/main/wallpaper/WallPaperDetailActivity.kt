/*
 * Shows one wallpaper received through the launching intent and binds two buttons that act on it.
 * The image is loaded into a box of 80% of the screen size. Each button's label depends on premium
 * status, the wallpaper's isVip flag and whether a rewarded-ad slot can play. Clicks go to
 * WallpaperUseClickListener together with an action object. Each window focus change registers an
 * EventBus listener that opens a watch-video dialog, keeping separate watch counts for the two
 * buttons, and one discount-dialog listener under three event keys. Without a wallpaper extra the
 * activity finishes before any view is bound.
 */
package com.telnerex.magicwidgets.main.wallpaper

import analytics.AnalyticsLogger
import ads.module.AdModuleRegistry
import android.animation.ObjectAnimator
import android.os.Bundle
import android.util.Property
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import base.activity.BaseActivity2
import app.bundle.Strings
import com.ads.base.AdSlot
import com.bumptech.glide.Glide
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.ui.LoadingView
import com.telnerex.magicwidgets.retrofit.response.wallpaper.WallPaper
import wallpaper.detail.ApplyWallpaperAction
import wallpaper.detail.RetryWallpaperAction
import wallpaper.detail.WallpaperUseClickListener
import wallpaper.detail.WatchCancelListener
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.applovin.mediation.nativeAds.ClickDispatcher
import app.jigsaw.LazyFactory
import app.pay.PayHelper
import app.widget.picker.AnalyticsEvent
import app.widget.picker.EventBus
import app.widget.picker.WatchVideoDialog
import com.bumptech.glide.request.RequestOptions
import display.DensityUtils

class WallPaperDetailActivity : BaseActivity2() {
    /**
     * Assigned only in onCreate; bindUseButton dereferences it with !!, so that method must not
     * run before onCreate has set it.
     */
    var wallPaper: WallPaper? = null
    var loadingView: LoadingView? = null
    var backButton: View? = null
    var optionLayout: View? = null
    /**
     * Last watch count reported by the dialog for the second button's path; it is handed back
     * through setWatchedCount so a reopened dialog resumes from it instead of zero.
     */
    var lockVideoFinishCount = 0
    /**
     * Same as lockVideoFinishCount but for the path where the event data is true.
     */
    var wallpaperVideoFinishCount = 0

    /**
     * Starts at NONE and is changed only in the dialog's onFinished callback.
     */
    var vipVideoState = AnalyticsEvent.NONE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallpaper_detail)
        // The early return leaves onCreate with the layout set but no views looked up and no
        // listeners attached.
        this.wallPaper = intent.getParcelableExtra<WallPaper>("wallpaper") ?: run {
            finish()
            return
        }
        loadingView = this.findViewById(R.id.loading_view)
        optionLayout = this.findViewById(R.id.option_layout)
        backButton = this.findViewById<View?>(R.id.back_btn).apply {
            this?.setOnClickListener {
                finish()
            }
        }

        this.findViewById<ImageView?>(R.id.wallpaper)?.apply {
            // Example: on a 1080 by 2340 screen the request is overridden to 864 by 1872, and
            // CenterCrop fills that box.
            val screenSize = DensityUtils.getScreenSize(this.getContext())
            val requestOptions = RequestOptions().apply {
                transform(CenterCrop())
            }
            Glide.with(this).load(wallPaper?.imageUrl)
                .error(R.drawable.mw_icon_theme_preview_placeholder)
                .placeholder(R.drawable.mw_icon_theme_preview_placeholder)
                .override((screenSize.x * 0.8f).toInt(), (screenSize.y * 0.8f).toInt())
                .apply(requestOptions).into(this)
        }?.setOnClickListener(
            ClickDispatcher(this, 21)
        )

        // The first button passes isSet true and the second passes false; the flag is only
        // forwarded to WallpaperUseClickListener.
        this.findViewById<TextView>(R.id.use_btn).apply {
            bindUseButton(this, true, R.string.mw_str_use_wallpaper, R.string.mw_str_look_video_for_wallpaper, ApplyWallpaperAction(this@WallPaperDetailActivity))
        }
        this.findViewById<TextView>(R.id.set_btn).apply {
            bindUseButton(this, false, R.string.mw_lock_manager, R.string.mw_str_look_video_for_lock, RetryWallpaperAction(this@WallPaperDetailActivity))
        }
    }

    /**
     * The label is the use text for premium users and for wallpapers flagged isVip. It is the
     * watch text only when the incentive slot is ready and AdModuleRegistry.isPaused returns false.
     * The same click listener is attached in every case, so only the label changes.
     */
    fun bindUseButton(textView: TextView, isSet: Boolean, useTextResId: Int, watchTextResId: Int, action: () -> Unit) {
        if (PayHelper.isPremium2()) {
            textView.setText(useTextResId)
        } else if (wallPaper!!.isVip) {
            textView.setText(useTextResId)
        } else if (LazyFactory.isIncentiveReady(this, AdSlot.USE_WALLPAPER_INCENTIVE) && !AdModuleRegistry.isPaused(this, AdSlot.USE_WALLPAPER_INCENTIVE)) {
            textView.setText(watchTextResId)
        } else {
            textView.setText(useTextResId)
        }
        textView.setOnClickListener(WallpaperUseClickListener(this, isSet, action))
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // This runs on every focus change, on both gain and loss, so all of these registrations
        // are repeated each time.
        EventBus.setVideoDialogListener(object : EventBus.Listener {
            override fun onEvent(data: Any?, action: (() -> Unit)?) {
                // The `as` cast throws if data is neither a Boolean nor null. True selects the
                // wallpaper count; false or null selects the lock count. Null also skips every
                // analytics log below.
                val isWallpaper = data as Boolean?
                val count = if (isWallpaper == true) wallpaperVideoFinishCount else lockVideoFinishCount
                val watchVideoDialog = WatchVideoDialog(this@WallPaperDetailActivity, "sub_failure").apply {
                    setContentText(getString(R.string.mw_str_look_video_lock_element, "3"))
                    setWatchedCount(count)
                    setOnWatchClickListener(object : WatchVideoDialog.WatchVideoCallback() {
                        override fun onAdShown() {
                            if (isWallpaper != null) {
                                AnalyticsLogger.log(Strings.toBundle("page", if (isWallpaper == true) "vip_wallpaper_video_page_wallpaper" else "vip_wallpaper_video_page_lockscreen"))
                            }
                        }

                        override fun onWatched(count: Int) {
                            if (isWallpaper == true) {
                                // The dialog's count replaces the stored value rather than adding
                                // to it.
                                wallpaperVideoFinishCount = count
                            } else {
                                lockVideoFinishCount = count
                            }
                            if (isWallpaper != null) {
                                AnalyticsLogger.log(Strings.toBundle("event", if (isWallpaper == true) "vip_wallpaper_video_play_finish_wallpaper" else "vip_wallpaper_video_play_finish_lockscreen"))
                            }
                        }

                        override fun onFinished() {
                            // The state is set before action runs; action is whatever callback
                            // came with the event and may be null.
                            vipVideoState = if (isWallpaper == true) {
                                AnalyticsEvent.SAVE_SUC_AFTER_THREE_VIDEO
                            } else {
                                AnalyticsEvent.SAVE_SUC_AFTER_THREE_VIDEO
                            }
                            action?.invoke()
                            if (isWallpaper != null) {
                                AnalyticsLogger.log(Strings.toBundle("event", if (isWallpaper == true) "use_vip_wallpaper_success_wallpaper" else "use_vip_wallpaper_success_lockscreen"))
                            }
                        }

                        override fun onCancelled() {
                            if (isWallpaper != null) {
                                AnalyticsLogger.log(Strings.toBundle("btn", if (isWallpaper == true) "watch_video_use_vip_wallpaper_btn_wallpaper" else "watch_video_use_vip_wallpaper_btn_lockscreen"))
                            }
                        }
                    })
                    setOnCancelListener(WatchCancelListener())
                }
                // The dialog is shown first and the page view is logged afterwards.
                watchVideoDialog.show()
                if (isWallpaper != null) {
                    AnalyticsLogger.log(Strings.toBundle("page", if (isWallpaper == true) "watch_video_use_vip_wallpaper_dialog_wallpaper" else "watch_video_use_vip_wallpaper_dialog_lockscreen"))
                }
            }
        })

        // One listener object is shared by all three event keys, so any of those events opens the
        // same discount dialog.
        val showDiscountListener = object : EventBus.Listener {
            override fun onEvent(data: Any?, action: (() -> Unit)?) {
                PayHelper.showDiscountDialog(this@WallPaperDetailActivity)
            }
        }
        EventBus.register(AnalyticsEvent.CANCEL_WATCH_THREE_VIDEO, showDiscountListener)
        EventBus.register(AnalyticsEvent.SAVE_SUC_AFTER_THREE_VIDEO, showDiscountListener)
        EventBus.register(AnalyticsEvent.SAVE_SUC_AFTER_ONE_VIDEO, showDiscountListener)
    }

    /**
     * Returns an animator of 300 ms from `from` to `to` on the given property; the caller must
     * start it.
     */
    fun createFadeAnimator(target: View, property: Property<View, Float>, from: Float, to: Float): ObjectAnimator = ObjectAnimator.ofFloat(target, property, from, to).apply {
        duration = 300
    }

    /**
     * Showing goes through LoadingView.show, while hiding sets GONE directly; both calls do
     * nothing if the view was not found.
     */
    fun setLoadingVisible(show: Boolean) {
        if (show) {
            this.loadingView?.show()
        } else {
            this.loadingView?.visibility = View.GONE
        }
    }

    companion object {
        private val DEFAULT_INT: Int = 0
    }
}
