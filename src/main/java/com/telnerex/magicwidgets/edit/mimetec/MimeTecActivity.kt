/*
 * Screen with two tabs, all entries and favorites, backed by a FragmentPagerAdapter whose titles
 * come from string resources. onCreate sets up the toolbar and wires the pager to the tab layout.
 * It also adds a page change listener that gets the adapter, then logs an analytics event. On each
 * window focus change, a callback for the full-screen video event is subscribed on EventBus; that
 * callback opens the discount dialog.
 */
package com.telnerex.magicwidgets.edit.mimetec

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.mimetec.MimeTecAllFragment
import app.mimetec.FavoriteMimeTecFragment
import app.pay.PayHelper
import app.widget.edit.WidgetEditTracker
import app.widget.picker.AnalyticsEvent
import app.widget.picker.EventBus
import base.activity.BaseActivity
import com.google.android.material.tabs.TabLayout
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.ui.MWToolbar

class MimeTecActivity : BaseActivity() {


    companion object {
        const val defaultPage = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mw_activity_daily_word)
        val toolbar = findViewById<MWToolbar>(R.id.toolbar)
        toolbar.setTitle(R.string.mw_daily_word)
        toolbar.setBackButtonVisible(true)
        // The same adapter instance goes to the pager and to the page change listener.
        val pagerAdapter = MimeTecPagerAdapter(this, supportFragmentManager)
        val viewPager = findViewById<ViewPager>(R.id.view_pager)
        viewPager.adapter = pagerAdapter
        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        // setupWithViewPager builds the tabs from the adapter's getCount and getPageTitle, so the
        // adapter is set first.
        tabLayout.setupWithViewPager(viewPager)
        viewPager.addOnPageChangeListener(MimeTecPageChangeListener(pagerAdapter))
        val bundle = Bundle()
        bundle.putString("all_daily_word_page", "all_daily_word_page")
        WidgetEditTracker.logEvent(bundle)
    }


    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Subscribes on every focus change, whether focus is gained or lost. The callback ignores
        // the event object and disposeCallback and only opens the discount dialog over this
        // activity.
        EventBus.subscribe(AnalyticsEvent.WATCH_FULL_SCREEN_VIDEO,
            object : EventBus.Callback() {
                override fun onEvent(`object`: Any?, disposeCallback: () -> Unit) {
                    PayHelper.showDiscountDialog(this@MimeTecActivity)
                }
            })
    }

    /**
     * Behavior 0 is FragmentPagerAdapter's setUserVisibleHint mode: pages that are not shown are
     * still resumed, and visibility is signalled through setUserVisibleHint.
     */
    class MimeTecPagerAdapter(
        private val context: Context,
        fm: FragmentManager
    ) : FragmentPagerAdapter(fm, 0) {

        /**
         * Each adapter creates its fragments once, when it is built. The key_is_favored flag
         * matches the page: false for all, true for favorites. After the activity is recreated,
         * instantiateItem puts the pages the fragment manager restored in their place.
         */
        private val fragments: MutableList<Fragment> = ArrayList<Fragment>(2).apply {
            MimeTecAllFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("key_is_favored", false)
                }
                add(this)
            }
            FavoriteMimeTecFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("key_is_favored", true)
                }
                add(this)
            }
        }
        /**
         * Resource ids in the same order as fragments, with 0 for all and 1 for favorites;
         * getPageTitle resolves them with context.
         */
        private val titles = ArrayList<Int>(2).apply {
            add(R.string.mw_all)
            add(R.string.mw_favorite)
        }

        override fun getItem(position: Int): Fragment {
            // The base adapter calls this only when the fragment manager holds no fragment for the
            // page; otherwise it reuses that fragment.
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        /** The page at position (getItem). */
        fun getFragment(position: Int): Fragment = getItem(position)

        /** The page shown: a restored one (after a rotation) takes the place of the one built here. */
        override fun instantiateItem(container: ViewGroup, position: Int): Any =
            super.instantiateItem(container, position).also { fragments[position] = it as Fragment }

        override fun getPageTitle(position: Int): CharSequence {
            return context.getString(titles[position])
        }
    }
}
