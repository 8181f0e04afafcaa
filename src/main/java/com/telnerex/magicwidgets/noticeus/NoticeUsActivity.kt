/*
 * Screen with two link cards, tiktok_item and red_item, where a tap opens the String stored in the
 * card's R.id.notice_us_tag tag through launchExternalBrowser.
 */
package com.telnerex.magicwidgets.noticeus

import android.view.View
import androidx.cardview.widget.CardView
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.ui.MWToolbar
import app.focus.FocusUsActivity

class NoticeUsActivity : FocusUsActivity() {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    override fun setupViews() {
        setContentView(R.layout.mw_notice_us)

        findViewById<MWToolbar>(R.id.toolbar).apply {
            setBackButtonVisible(true)
            setTitle(R.string.mw_notice_us)
        }

        findViewById<CardView>(R.id.tiktok_item).setOnClickListener(::onItemClick)
        findViewById<CardView>(R.id.red_item).setOnClickListener(::onItemClick)
    }

    private fun onItemClick(view: View) {
        // Null, non-String and empty tags are ignored, so the tap has no effect.
        val uri = view.getTag(R.id.notice_us_tag) as? String
        uri.takeIf { !it.isNullOrEmpty() }?.let {
            view.context.launchExternalBrowser(it)
        }
    }
}
