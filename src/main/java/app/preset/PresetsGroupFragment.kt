/*
 * Hosts two preset pages, a PresetsFragment and a PresetSuitFragment, in a ViewPager with tabs,
 * and creates each fragment lazily. onRootViewReady fills the outer fragment and title lists,
 * copies them into the pager adapter's own lists, then links the TabLayout. Mode and selection
 * events from either child are forwarded to listener, which is read when each event fires.
 * Changing page logs an analytics event and turns selection or edit mode off on every page that is
 * no longer shown.
 */
package app.preset

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import analytics.EventLogger
import app.bundle.BundleUtils
import base.activity.BaseFragment
import com.google.android.material.tabs.TabLayout
import com.telnerex.magicwidgets.R
import app.main.Analytics

class PresetsGroupFragment: BaseFragment() {

    private var tabLayout: TabLayout? = null
    var viewPager: ViewPager? = null

    /**
     * Created on first access to value, so onRootViewReady or onHiddenChanged, whichever runs
     * first, creates the fragment.
     */
    private val widgetFragment = lazy(WidgetListFactory)
    private val suitFragment = lazy(SuitListFactory)

    val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    inner class PresetPagerAdapter(fm: FragmentManager): FragmentPagerAdapter(fm, 0) {

        // These lists are separate from the outer fields of the same names and start empty, so
        // getCount is 0 until onRootViewReady copies the outer lists in.
        val fragments = lazy(FragmentListFactory)
        val titles = lazy(TitleListFactory)

        override fun getItem(position: Int) = fragments.value[position]

        override fun getCount() = fragments.value.size

        override fun getPageTitle(position: Int) = titles.value[position]
    }

    /**
     * Lazy, so childFragmentManager is first read in onRootViewReady, once the fragment has a
     * view.
     */
    private val pagerAdapter = lazy {
        PresetPagerAdapter(childFragmentManager)
    }

    override fun onRootViewReady(view: View) {
        tabLayout = view.findViewById(R.id.tab_layout)
        viewPager = view.findViewById(R.id.view_pager)

        tabLayout?.let { t ->
            t.addTab(t.newTab().setText(R.string.mw_widget_desktop))
            t.setTabTextColors(Color.BLACK, Color.BLACK)
            t.addTab(t.newTab().setText(R.string.mw_widget_suit))
            t.setTabTextColors(Color.BLACK, Color.BLACK)
        }

        titles.add(getString(R.string.mw_widget_desktop))
        titles.add(getString(R.string.mw_widget_suit))

        // Sets the page order, with suitFragment at index 0 and widgetFragment at index 1.
        // onPageSelected and stopEditing index this list by pager position.
        fragments.add(suitFragment.value)
        fragments.add(widgetFragment.value)

        // Each callback reads listener when it fires, so a listener assigned later still gets
        // events, and a null listener drops them.
        suitFragment.value.modeListener = object: PresetModeListener {
            override fun onModeChanged(editMode: Boolean) {
                listener?.onModeChanged(editMode)
            }

            override fun onItemChanged(selectedCount: Int, totalCount: Int, allSelected: Boolean) {
                listener?.onItemChanged(selectedCount, totalCount, allSelected)
            }
        }

        widgetFragment.value.presetSource = object: PresetModeListener {
            override fun onModeChanged(editMode: Boolean) {
                listener?.onModeChanged(editMode)
            }

            override fun onItemChanged(selectedCount: Int, totalCount: Int, allSelected: Boolean) {
                listener?.onItemChanged(selectedCount, totalCount, allSelected)
            }
        }

        viewPager?.let { vp ->
            vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, percent: Float, offset: Int) { }

                override fun onPageScrollStateChanged(state: Int) { }

                override fun onPageSelected(position: Int) {
                    // An identity check sends the widgetFragment page to EventLogger and any other
                    // page to Analytics.
                    if (fragments[position] === widgetFragment.value) {
                        EventLogger.logEvent(BundleUtils.bundleOf("page", "suit_widget_preset_page"))
                    } else {
                        Analytics.logEvent("page", "preset_page")
                    }

                    // Every page except the newly selected one leaves selection or edit mode.
                    fragments.withIndex().forEach { pair ->
                        val fragment = pair.value
                        val index = pair.index
                        if (index != position) {
                            // stop All fragments select mode.
                            when (fragment) {
                                is PresetsFragment -> { fragment.adapter?.setSelectionMode(false)}
                                is PresetSuitFragment -> { fragment.adapter.setEditMode(false)}
                            }
                        }
                    }

                }
            })

            // The adapter is attached before its lists are filled, so notifyDataSetChanged then
            // moves the page count from 0 to 2.
            vp.adapter = pagerAdapter.value
            pagerAdapter.value.run {
                fragments.value.clear()
                fragments.value.addAll(this@PresetsGroupFragment.fragments)
                titles.value.clear()
                titles.value.addAll(this@PresetsGroupFragment.titles)
                notifyDataSetChanged()
            }

            // setupWithViewPager takes tab texts from the adapter's page titles, so it runs after
            // the titles are copied.
            tabLayout?.setupWithViewPager(vp)

            // Logs a view of the page that is shown first.
            Analytics.logEvent("page", "preset_page")
        }
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.mw_presets_group_fragment, container, false)
    }

    fun stopEditing() {
        viewPager?.let { vp ->
            val fragment = try { fragments[vp.currentItem] } catch (e: Exception) {}
            when(fragment) {
                is PresetsFragment -> { fragment.adapter?.setSelectionMode(false)}
                is PresetSuitFragment -> { fragment.adapter.setEditMode(false)}
            }
        }
    }

    /**
     * Forwards the change to both children, which creates any child that does not exist yet.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        suitFragment.value.onHiddenChanged(hidden)
        widgetFragment.value.onHiddenChanged(hidden)
    }

    /**
     * Receives the mode and selection events forwarded from both child fragments.
     */
    var listener: PresetModeListener? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
