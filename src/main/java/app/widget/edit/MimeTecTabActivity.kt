/*
 * Base activity that shows a toolbar and a tab strip over a ViewPager of fragments. Subclasses
 * supply the fragments, titles, toolbar setup and a page-selected handler. onCreate wires these in
 * a fixed order: layout, toolbar, adapter, offscreen limit, tabs, page listener, then the starting
 * page.
 */
package app.widget.edit

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.ui.MWToolbar
import base.activity.BaseActivity

abstract class MimeTecTabActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mw_activity_daily_word)
        val toolbar: MWToolbar = findViewById(R.id.toolbar)
        setupToolbar(toolbar)
        toolbar.setBackButtonVisible(true)

        // 标签页内容列表
        val dataList: ArrayList<Fragment> = getFragments()
        // 标签页标题列表
        val titleList: ArrayList<String> = getTitles()
        val pagerAdapter = TabPagerAdapter(this, dataList, titleList, supportFragmentManager)
        val viewPager: ViewPager = findViewById(R.id.view_pager)
        viewPager.offscreenPageLimit = getOffscreenPageLimit()
        viewPager.adapter = pagerAdapter
        // The tabs are linked after the adapter is set, so their labels come from getPageTitle.
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(viewPager)
        viewPager.addOnPageChangeListener(PageChangeListener(pagerAdapter, this))
        // The start page is set last so that the listener added above hears this initial selection
        // whenever it is not the first page.
        viewPager.currentItem = getStartPosition()
    }

    abstract fun getFragments(): ArrayList<Fragment>

    abstract fun getTitles(): ArrayList<String>

    abstract fun setupToolbar(toolbar: MWToolbar)

    open fun getStartPosition(): Int {
        return defaultPosition
    }

    open fun getOffscreenPageLimit(): Int {
        return 2
    }

    abstract fun onPageSelected(position: Int)

    companion object {
        const val defaultPosition = 0
    }

    /**
     * Serves ready-made fragments by index. The page count follows titleList, so dataList needs at
     * least as many fragments as there are titles.
     */
    class TabPagerAdapter(
        val context: Context,
        val dataList: ArrayList<Fragment>,
        val titleList: ArrayList<String>,
        fm: FragmentManager
    ) :
        FragmentPagerAdapter(fm, 0) {

        override fun getItem(position: Int): Fragment {
            return dataList[position]
        }

        override fun getCount(): Int {
            return titleList.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            // 生成Tab页的标题
            return titleList[position]
        }
    }
}
