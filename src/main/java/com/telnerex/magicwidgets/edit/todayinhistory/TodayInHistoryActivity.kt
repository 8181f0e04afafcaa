/*
 * Shows today-in-history pages: a ViewPager of category fragments linked to a TabLayout whose tabs
 * use custom views. The adapter builds three pages, plus a holiday page when
 * AppConfig.isOverseas() is false, and the tab titles and getCategoryKey follow the same order.
 * Premium users have the default tab tracked. Other users see a subscription banner whose close
 * button finishes the activity. If the activity was opened with extra_from set to from_widget,
 * finishing it also launches MainActivity.
 */
package com.telnerex.magicwidgets.edit.todayinhistory

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.history2.BirthsHistoryFragment
import app.history2.HistoryDeathsCategory
import app.history2.HistoryEventsCategory
import app.history2.HistoryHolidaysCategory
import app.listener.ClickRouter
import app.pay.PayHelper
import app.widget.edit.TaskRunnable
import analytics.AnalysisManager
import base.activity.BaseActivity
import com.google.android.material.tabs.TabLayout
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.ui.MWToolbar
import com.telnerex.magicwidgets.main.MainActivity
import app.util.ListUtils
import config.AppConfig

class TodayInHistoryActivity : BaseActivity() {

    /**
     * Read from the extra_from intent extra in onCreate and compared with from_widget in finish.
     */
    var sourceTag: String? = null

    /**
     * Looked up on first access, so it must not be read before setContentView runs in onCreate.
     */
    val mViewPager: ViewPager by lazy {
        findViewById(R.id.viewPager)
    }

    /** The pager of the category pages (mViewPager). */
    val viewPager: ViewPager get() = mViewPager

    /**
     * Only an activity opened from the widget launches MainActivity before finishing; any other
     * source just finishes.
     */
    override fun finish() {
        if (TextUtils.equals(sourceTag, "from_widget")) {
            MainActivity.launch(this)
        }
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.today_in_history_activity)
        sourceTag = intent.getStringExtra("extra_from")
        findViewById<MWToolbar>(R.id.toolbar).apply {
            setTitle(R.string.mw_history_today)
            setBackButtonVisible(true)
        }
        val todayInHistoryPagerAdapter = TodayInHistoryPagerAdapter(this, supportFragmentManager)
        mViewPager.adapter = todayInHistoryPagerAdapter
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        tabLayout.setupWithViewPager(mViewPager)
        // Each tab gets the item_tab_layout view, labelled from titleList at the same index, so
        // the tab count must not exceed titleList. The 14dp size is applied only when isOverseas()
        // is false.
        for (i in 0 until tabLayout.tabCount) {
            val tab = tabLayout.getTabAt(i)
            tab?.setCustomView(R.layout.item_tab_layout)
            val customView = tab?.customView
            val tvTab = customView?.findViewById<TextView>(R.id.tv_item_tab)
            if (tvTab != null) {
                val textResId = todayInHistoryPagerAdapter.titleList[i]
                tvTab.text = todayInHistoryPagerAdapter.appContext.getString(textResId)
                if (!AppConfig.isOverseas()) {
                    tvTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                }
            }
        }
        mViewPager.addOnPageChangeListener(TodayInHistoryPageListener(todayInHistoryPagerAdapter, this))

        // Created before the premium check because the subscribe button's click runs it; the
        // premium path does not use it.
        val listener = TaskRunnable(this, 4)
        if (PayHelper.isPremium2()) {
            // Premium users log the key of tab index 0, which is "events".
            val trackTab: String = getCategoryKey(defaultTabIndex)
            ListUtils.trackTab(trackTab)
        } else {
            // Non-subscribers see the subscription banner over the pages
            findViewById<ImageView>(R.id.vip_bg).setOnClickListener(ClickRouter(1))
            val vipGroup = findViewById<Group>(R.id.vip_group)
            val vipDesc = findViewById<TextView>(R.id.vip_desc)
            val vipGoSubscribe = findViewById<TextView>(R.id.vip_go_subscribe)
            val vipClose = findViewById<ImageView>(R.id.vip_close)
            vipDesc.setText(R.string.mw_history_detail_pay)
            vipGoSubscribe.setOnClickListener { _ ->
                listener.run()
            }
            vipClose.setOnClickListener {
                finish()
            }
            vipGroup.visibility = View.VISIBLE
            // Records that the subscription page was shown, with show_history_sub_page as both key
            // and value.
            val bundle = Bundle()
            bundle.putString("show_history_sub_page", "show_history_sub_page")
            AnalysisManager.logEvent(bundle)
        }
    }

    /**
     * All page fragments are created up front and kept in dataList. With
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed.
     */
    class TodayInHistoryPagerAdapter(
        context: Context,
        fragmentManager: FragmentManager
    ) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        val appContext = context
        val dataList: ArrayList<Fragment> = ArrayList(2)
        /**
         * Runs in parallel with dataList. getCount uses this list's size, so both lists must keep
         * the same length and order.
         */
        val titleList: ArrayList<Int>

        init {
            dataList.add(HistoryEventsCategory())
            dataList.add(BirthsHistoryFragment())
            dataList.add(HistoryDeathsCategory())
            if (!AppConfig.isOverseas()) {
                dataList.add(HistoryHolidaysCategory())
            }
            titleList = ArrayList(2)
            titleList.add(R.string.mw_history_big_event)
            titleList.add(R.string.mw_born)
            titleList.add(R.string.mw_die)
            if (!AppConfig.isOverseas()) {
                titleList.add(R.string.mw_festerval_traditional)
            }
        }

        override fun getItem(position: Int): Fragment {
            return dataList[position]
        }

        override fun getCount(): Int {
            return titleList.size
        }

        /** The page at position (getItem). */
        fun getFragment(position: Int): Fragment = getItem(position)
    }

    companion object {

        /** Read by listeners only to load this class. */
        const val initFlag = 0

        const val defaultTabIndex = 0

        @JvmStatic
        fun getPageName(position: Int): String = getCategoryKey(position)

        /**
         * Maps a page index to its tracking key; for example, 2 gives "death", and only 0 to 3
         * have keys.
         */
        fun getCategoryKey(position: Int): String {
            when (position) {
                0 -> return "events"
                1 -> return "birth"
                2 -> return "death"
                3 -> return "festerval"
                else -> {
                    return ""
                }
            }
        }
    }
}
