/*
 * Shows one constellation's readings in three swipeable tabs titled yesterday, today and tomorrow,
 * opening on today. The category from the intent's extra_category goes to every page fragment. The
 * base tab activity gets its pages, titles, start position and page limit from the overrides here.
 * Analytics events are logged on open, on each page change, and when a non-premium user is shown
 * the subscription banner.
 */
package com.telnerex.magicwidgets.edit.constellation

import analytics.SerialHelper
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import app.pay.PayHelper
import app.widget.edit.MimeTecTabActivity
import app.widget.edit.TaskRunnable
import app.widget.edit.WidgetEditTracker
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.ui.MWToolbar

class ConstellationDetailActivity : MimeTecTabActivity() {
    companion object {
        const val defaultIndex = 0
    }

    private var category = -1

    override fun onPageSelected(position: Int) {
        WidgetEditTracker.logEvent(Bundle().apply {
            // Keys follow tab order: 0 is yesterday, 1 is today, and any other position is
            // tomorrow.
            val key = when (position) {
                0 -> "constellation_detail_yesterday_page"
                1 -> "constellation_detail_today_page"
                else -> "constellation_detail_tomorrow_page"
            }
            putString(key, key)
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        WidgetEditTracker.logEvent(Bundle().apply { putString("constellation_detail_page", "constellation_detail_page") })
        // Read before super.onCreate, so pages built during the base class's onCreate already get
        // the intent's category; -1 is used when the extra is missing.
        category = intent?.getIntExtra("extra_category", -1) ?: -1
        super.onCreate(savedInstanceState)
        val payRunnable = TaskRunnable(this, 2)
        // Only non-premium users get the banner filled in, shown and logged; for premium users
        // these views are not touched here.
        if (!PayHelper.isPremium2()) {
            val vip_group: Group = findViewById(R.id.vip_group)
            val vip_desc: TextView = findViewById(R.id.vip_desc)
            val vip_go_subscribe: TextView = findViewById(R.id.vip_go_subscribe)
            val vip_close: ImageView = findViewById(R.id.vip_close)
            vip_desc.setText(R.string.mw_constellation_detail_pay)
            vip_go_subscribe.setOnClickListener(com.applovin.impl.mediation.debugger.ui.testmode.d_2(payRunnable, 9))
            vip_close.setOnClickListener(com.applovin.impl.mediation.debugger.ui.testmode.e_2(this, 8))
            vip_group.visibility = View.VISIBLE
            val bundle = Bundle()
            bundle.putString("show_constellation_page", "show_constellation_sub_page")
            WidgetEditTracker.logEvent(bundle)
        }
    }

    override fun getStartPosition(): Int {
        // Position 1 is the today tab.
        return 1
    }

    override fun getOffscreenPageLimit(): Int {
        return 3
    }

    override fun getFragments(): ArrayList<Fragment> {
        val fragments: ArrayList<Fragment> = ArrayList(3)
        // The order must match getTitles. whichDay is 1, 0, 2 for positions 0, 1, 2, so it is not
        // the tab index: the today tab gets whichDay 0.
        fragments.add(ConstellationPageFragment.Factory.newInstance(1, category))
        fragments.add(ConstellationPageFragment.Factory.newInstance(0, category))
        fragments.add(ConstellationPageFragment.Factory.newInstance(2, category))
        return fragments
    }

    override fun setupToolbar(mwToolbar: MWToolbar) {
        mwToolbar?.setTitle(R.string.mw_constellation_parse)
    }

    override fun getTitles(): ArrayList<String> {
        val titles: ArrayList<String> = ArrayList(3)
        titles.add(getString(R.string.mw_yesterday_fortune))
        titles.add(getString(R.string.mw_today_fortune))
        titles.add(getString(R.string.mw_tomorrow_fortune))
        return titles
    }
}
