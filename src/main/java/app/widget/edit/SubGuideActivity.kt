/*
 * Base screen for guide pages. It inflates a shared layout, hosts the subclass-built guide view in
 * a container and wires the back and VIP buttons. When the window gains focus, the VIP guide group
 * is shown only to non-premium users who have watched fewer than three videos. On each focus
 * change it also registers an EventBus subscriber, so that a posted event opens a watch-video
 * dialog. Through SubGuideCallback that dialog writes the watched count back into watchCount and
 * runs the event's callback when finished; cancelling it offers a discount through
 * DialogCancelListener.
 */
package app.widget.edit

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.Group
import app.pay.PayHelper
import app.widget.picker.EventBus
import app.widget.picker.WatchVideoDialog
import base.activity.BaseGuideActivity
import com.telnerex.magicwidgets.R

abstract class SubGuideActivity : BaseGuideActivity() {
    /**
     * This is lazy so that the view is looked up only after setContentView has inflated the
     * layout.
     */
    val vipGuideGroup: Lazy<Group> = lazy { findViewById(R.id.vip_guide_group) }

    /**
     * Counts the videos watched so far and is updated by SubGuideCallback; at 3 or more the VIP
     * guide stays hidden.
     */
    var watchCount: Int = 0

    open fun onGuideShown() {}

    @SuppressLint("MissingInflatedId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sub_guide)
        (findViewById<FrameLayout>(R.id.mw_container))?.addView(
            createGuideView(),
            -1,
            -1
        )
        (findViewById<View>(R.id.back_btn))?.setOnClickListener(
            com.applovin.impl.mediation.debugger.ui.testmode.c_2(this, 6)
        )
        (findViewById<View>(R.id.vip_guide_bg))?.setOnClickListener(NoOpClickListener())
        (findViewById<ImageView>(R.id.vip_guide_icon))?.apply {
            // The hook runs only when the icon view exists, and before its image is set.
            onGuideShown()
            setImageResource(R.drawable.mw_glass_2)
        }
        (findViewById<View>(R.id.vip_guide_go_vip))?.setOnClickListener(
            com.applovin.impl.mediation.debugger.ui.testmode.e_2(this, 9)
        )
    }

    final override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            vipGuideGroup.value.run {
                if (!PayHelper.isPremium2() && watchCount < 3) {
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }
        }
        EventBus.register(object : EventBus.Subscriber {
            override fun onEvent(event: Any?, cb: () -> Unit) {
                WatchVideoDialog(
                    this@SubGuideActivity,
                    "sub_failure"
                ).apply {
                    setContentText(
                        this@SubGuideActivity.getString(
                            R.string.mw_watch_video_to_use_widget,
                            3
                        )
                    )
                    setWatchedCount(watchCount)
                    setOnWatchClickListener(SubGuideCallback(this@SubGuideActivity, cb))
                    setOnCancelListener(DialogCancelListener(this@SubGuideActivity, 0))
                }.show()
            }
        })
    }

    abstract fun createGuideView(): View

    companion object {
        const val defaultFlag: Int = 0
    }
}
