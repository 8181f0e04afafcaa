/*
 * Hosts nothing but a BaseDialog, whose inflated view holds a pager of the two step images and a
 * GuidePageListener. That listener swaps the title, description, background and indicators as the
 * page changes. showGuide keeps the caller's listener in a static field before starting the
 * activity, so a later showGuide replaces an earlier listener that was not yet told. Each opening
 * adds one to the shown count in GuidePreferences.
 */
package com.telnerex.magicwidgets.guide

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.guide.GuidePageListener
import app.guide.GuidePagerAdapter
import app.guide.GuidePreferences
import app.task.ui.DispatchClickListener
import app.ui.click.BaseDialog
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.BaseActivity
import com.telnerex.magicwidgets.base.ui.MWViewPager

/**
 * The two-page guide to adding a saved widget to the home screen, shown as a dialog over a
 * see-through screen. Its button turns to the second page, then closes the guide (and the screen)
 * and tells dismissListener, once.
 */
class UseWidgetGuideDialogActivity : BaseActivity() {

    interface OnDismissListener {
        fun onDismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dialog = BaseDialog(this)
        val view = LayoutInflater.from(this).inflate(R.layout.mw_use_widget_guide_dialog, null)
        val viewPager = view.findViewById<MWViewPager>(R.id.guide_pager)
        val pageListener = GuidePageListener(
            view.findViewById<TextView>(R.id.guide_title),
            arrayOf(getString(R.string.mw_guide_title_1), getString(R.string.mw_guide_title_2)),
            view.findViewById<TextView>(R.id.guide_description),
            intArrayOf(R.string.mw_guide_description_1, R.string.mw_guide_description_2),
            intArrayOf(R.drawable.mw_guide_description_bg_1, R.drawable.mw_guide_description_bg_2),
            intArrayOf(Color.WHITE, Color.WHITE),
            view.findViewById<ImageView>(R.id.guide_indicator_first),
            view.findViewById<ImageView>(R.id.guide_indicator_second)
        )
        viewPager.adapter = GuidePagerAdapter(intArrayOf(R.drawable.mw_guide_step_1, R.drawable.mw_guide_step_2))
        viewPager.addOnPageChangeListener(pageListener)
        // The pager does not report its first page to a newly added listener, so page 0 is applied
        // by hand.
        pageListener.onPageSelected(0)
        view.findViewById<View>(R.id.guide_next)
            .setOnClickListener(DispatchClickListener(this, viewPager, dialog, 1))
        dialog.setCustomView(view)
        // Back closes the guide like its button on the last page.
        dialog.setOnCancelListener {
            // The static listener is taken and cleared before it is called, so it is told at most
            // once.
            finish()
            val listener = dismissListener
            dismissListener = null
            listener?.onDismiss()
        }
        dialog.show()
        // A missing count reads as 0, so the first opening stores 1 and the next stores 2.
        GuidePreferences.getInstance(this).putInt(KEY_SHOWN_COUNT, GuidePreferences.getInstance(this).getInt(KEY_SHOWN_COUNT, 0) + 1)
    }

    companion object {
        /** How often the guide was opened, in the guide's preferences. */
        const val KEY_SHOWN_COUNT = "k_guide_shown_count"

        @JvmStatic
        var dismissListener: OnDismissListener? = null

        /**
         * Opens the guide; listener (may be null) hears once it is closed.
         */
        @JvmStatic
        fun showGuide(context: Context, listener: OnDismissListener?) {
            dismissListener = listener
            val intent = Intent(context, UseWidgetGuideDialogActivity::class.java)
            // Starting an activity from a context that is not an Activity needs a new task, or
            // startActivity throws.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        @JvmStatic
        fun show(context: Context, listener: OnDismissListener?) {
            showGuide(context, listener)
        }
    }
}
