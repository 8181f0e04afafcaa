/*
 * Hosts the app's main screen: a toolbar, a tab bar and one fragment per tab. onCreate first
 * registers dialog cases with CaseManager. It then sets up the toolbar, builds the tabs and, in
 * the same order, the fragment list. It selects the default tab and registers a broadcast receiver
 * and listeners, and onDestroy undoes most of these steps. selectTab shows one fragment and hides
 * the last one in a single transaction, and logs a page event. setupToolbar rebuilds the menu for
 * normal mode or for preset selection mode, and inPresetSelection also changes how back is
 * handled.
 */
package com.telnerex.magicwidgets.main

import com.telnerex.magicwidgets.base.ui.MWWebViewActivity
import ads.module.AdModuleRegistry
import ads.module.AdPlacement
import config.AppConfig
import analytics.EventReporter
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.b_2
import app.main.Analytics
import androidx.activity.i_2
import androidx.appcompat.widget.m1_2
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.base.BuildConfig as BuildFlags
import app.base.MagicWidgetPrefs
import app.base.WidgetApplication
import base.activity.BaseActivity
import app.bundle.Strings
import com.ads.base.AdSlot
import com.ads.base.IAdModuleApiAdapter
import com.google.android.material.tabs.TabLayout
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.ui.MWToolbar
import app.constellation2.ConstellationRepository
import app.event.EventBus
import friends.ActivityUpdateObserver
import app.home.HomeFragment
import app.icons.IconCategoryFragment
import logging.Logger
import app.main.ActionReceiver
import app.main.ActivityRefreshAction
import app.main.CaseManager
import app.main.DialogCase
import app.main.HomeCase
import app.main.HomeDialogAction
import app.main.MoreClickListener
import app.main.NavigationRunnable
import app.main.OrdinalComparator
import app.main.PresetActionRunnable
import app.main.TabSelectListener
import app.main.ToolbarListener
import app.main.SignDayCallback
import app.pay.PayHelper
import app.preset.PresetsGroupFragment
import request.GeneralRequest
import startup.entry.hooks.ActivityInitializer
import app.melnetix.NorsaBexFragment
import app.widget.picker.AnalyticsEvent
import trigger.TriggerStore
import wallpaper.detail.WallpaperFragment
import java.util.Collections
import java.util.LinkedHashMap
import java.util.TreeMap

open class MainActivity : BaseActivity() {
    /**
     * Kept in the same order as the tabs: home, suit, icon theme, wallpaper and preset. Index i
     * must match tab i.
     */
    private val fragments: ArrayList<Fragment> = ArrayList(2)
    lateinit var toolbar: MWToolbar

    @JvmField
    var presetFragment: PresetsGroupFragment? = null
    private var weatherFragment: NorsaBexFragment? = null
    @JvmField
    var inPresetSelection = false
    @JvmField
    var homeAdRequested = false
    private var homeFragment: HomeFragment? = null
    private var presetSavedReceiver: ActionReceiver? = null
    private var wasCreated = false

    final override fun finish() {
        // Stores the finish time under the key "k_e_a_t" after calling super.finish.
        super.finish()
        MagicWidgetPrefs.getInstance(this)
            .saveTime(System.currentTimeMillis(), "k_e_a_t")
    }

    fun createTabView(strResId: Int, drawableResId: Int): View {
        // Inflated with no parent because the result becomes a tab's custom view.
        val v = LayoutInflater.from(this).inflate(R.layout.mw_tab_item_layout, null)
        val textView = v.findViewById<TextView>(R.id.tab_title)
        textView.setText(strResId)
        textView.gravity = Gravity.CENTER_HORIZONTAL
        val imageView = v.findViewById<ImageView>(R.id.tab_image)
        imageView.setImageResource(drawableResId)
        return v
    }

    /**
     * -1 means no tab has been shown yet, so the first selectTab has nothing to hide.
     */
    private var currentTabIndex: Int = -1

    /**
     * Shows the fragment at [index] and hides the previously selected one.
     */
    fun selectTab(index: Int) {
        val lastFragment =
            if (currentTabIndex >= 0) fragments[currentTabIndex] else null
        val fragment = fragments[index]
        val manager = supportFragmentManager
        val beginTransaction = manager.beginTransaction()
        if (lastFragment != null) {
            beginTransaction.hide(lastFragment)
        }
        val fName = fragment.javaClass.name
        // Before the fragment is added for the first time, any fragment already tagged with its
        // class name is removed, for example one the FragmentManager restored after the activity
        // was recreated. This avoids two copies in the container.
        if (!fragment.isAdded) {
            val isFragment = supportFragmentManager.findFragmentByTag(fName)
            if (isFragment != null) {
                beginTransaction.remove(isFragment)
            }
            beginTransaction.remove(fragment)
            beginTransaction.add(R.id.fragment_container, fragment, fName)
            // commitAllowingStateLoss lets the switch go through even after the state was saved,
            // at the risk of losing this change on restore.
            beginTransaction.commitAllowingStateLoss()
        } else {
            beginTransaction.show(fragment)
            beginTransaction.commitAllowingStateLoss()
        }
        currentTabIndex = index

        // Compared by identity with the held fragments. The icon and wallpaper tabs log no page
        // event.
        if (fragment === presetFragment) {
            Analytics.logEvent("page", "preset_group_page")
        } else if (fragment === homeFragment) {
            Analytics.logEvent("page", "home_page")
        } else if (fragment === weatherFragment) {
            val bundle = Strings.toBundle("page", "suit_widget_page")
            EventReporter.report(bundle)
        }
    }

    fun setupToolbar(selectPresets: Boolean) {
        // In normal mode the menu holds the VIP or subscription item, the notice and about items,
        // on non-GP builds a delete account item, and a help item last. Preset selection mode
        // shows only a delete button.
        val menuItems: List<MWToolbar.MenuItem> = if (!selectPresets) {
            val menuItemMutableList: MutableList<MWToolbar.MenuItem> = ArrayList(3)
            val isGP = BuildFlags.isGP
            // On GP builds, premium users see subscription management; everyone else sees the
            // become-VIP item.
            if (isGP && PayHelper.isPremium2()) {
                menuItemMutableList.add(
                    MWToolbar.MenuItem.createTextItem(
                        R.drawable.mw_vip,
                        R.string.mw_gp_sub_manage,
                        NavigationRunnable(this, 0)
                    )
                )
            } else {
                menuItemMutableList.add(
                    MWToolbar.MenuItem.createTextItem(
                        R.drawable.mw_vip,
                        R.string.to_be_vip,
                        PresetActionRunnable(this, 0)
                    )
                )
            }
            menuItemMutableList.add(
                MWToolbar.MenuItem.createTextItem(
                    R.drawable.mw_notice_us_icon,
                    R.string.mw_notice_us,
                    m1_2(this, 26)
                )
            )
            menuItemMutableList.add(
                MWToolbar.MenuItem.createTextItem(
                    R.drawable.mw_about_us,
                    R.string.mw_about_us,
                    i_2(this, 26)
                )
            )
            // The delete account entry appears only on non-GP builds.
            if (!isGP) {
                menuItemMutableList.add(
                    MWToolbar.MenuItem.createTextItem(
                        R.drawable.mw_delete_account,
                        R.string.mw_delete_account,
                        b_2(this, 25)
                    )
                )
            }
            val helpRunnable =
                NavigationRunnable(this, 1)
            menuItemMutableList.add(
                MWToolbar.MenuItem(
                    1, -1,
                    R.drawable.mw_toolbar_faq_normal,
                    -1,
                    -1,
                    helpRunnable,
                    true,
                    -1
                )
            )
            menuItemMutableList
        } else {
            // A single immutable item that carries R.id.toolbar_delete_btn, which the lookups
            // below search for.
            Collections.singletonList(
                MWToolbar.MenuItem(
                    2,
                    R.id.toolbar_delete_btn,
                    R.drawable.mw_icon_delete_selector,
                    R.string.mw_preset_select_count_default,
                    -1,
                    PresetActionRunnable(this, 1),
                    true,
                    -1
                )
            )
        }
        toolbar.setMenu(menuItems)
        // The delete button exists only in selection mode. In normal mode these lookups return
        // null and the styling is skipped.
        val toolbarDeleteBtn =
            toolbar.alwaysMenuContainer?.findViewById<View>(R.id.toolbar_delete_btn)
        toolbarDeleteBtn?.setBackgroundColor(Color.TRANSPARENT)
        val deleteTextColor: ColorStateList = resources.getColorStateList(R.color.mw_delete_text_color)
        val deleteTextView =
            toolbar.alwaysMenuContainer?.findViewById<View>(R.id.toolbar_delete_btn)
        if (deleteTextView is TextView) {
            deleteTextView.setTextColor(deleteTextColor)
        }
        toolbar.setTitle(R.string.app_name)
        toolbar.setBackButtonVisible(selectPresets)
        // The VIP entry shows only outside selection mode, and on GP builds only for users who are
        // not premium.
        val isPremium = if (BuildFlags.isGP) {
            !selectPresets && !PayHelper.isPremium2()
        } else !selectPresets
        toolbar.setVipVisible(isPremium)
        toolbar.setMoreClickListener(MoreClickListener())
    }

    final override fun onBackPressed() {
        // In preset selection mode, back ends editing instead of closing the activity. If
        // presetFragment is null, normal back handling runs.
        if (inPresetSelection) {
            val fragment: PresetsGroupFragment? = presetFragment
            if (fragment != null) {
                fragment.stopEditing()
                return
            }
        }
        super.onBackPressed()
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate.
        ActivityInitializer.init(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mw_activity_main)
        // Opens the user agreement when it is not yet accepted. Setup continues either way.
        if (!AppConfig.getInstance().isAccepted) {
            MWWebViewActivity.openUserAgreement(this)
        }
        val caseMap: MutableMap<DialogCase, HomeCase> = LinkedHashMap()
        caseMap[DialogCase.CASE_STEP_COUNT_PERMISSION] = HomeCase(DialogCase.CASE_STEP_COUNT_PERMISSION)
        caseMap[DialogCase.CASE_FREE_ACTIVITY] = HomeCase(DialogCase.CASE_FREE_ACTIVITY)
        caseMap[DialogCase.CASE_HOME_AD] = HomeCase(DialogCase.CASE_HOME_AD)
        caseMap[DialogCase.CASE_FREE_ACTIVITY_LATER] = HomeCase(DialogCase.CASE_FREE_ACTIVITY_LATER)
        // The cases are re-sorted with OrdinalComparator before being put into CaseManager.
        val sortedCases = TreeMap<DialogCase, HomeCase>(OrdinalComparator())
        sortedCases.putAll(caseMap)
        CaseManager.cases().putAll(sortedCases)
        // On Android 12 and later, a recreated activity (saved state present) turns CaseManager
        // off. onDestroy turns it back on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && savedInstanceState != null) {
            CaseManager.enabled = false
        }

        // On each VIP change that reports false, the home ad case is requested again.
        PayHelper.checkVipAndObserve(this, object : Observer<Boolean> {
            override fun onChanged(value: Boolean) {
                val isVIP = value
                Logger.e("PayGP", "main activity vip is :: " + isVIP)
                if (!isVIP) {
                    CaseManager.request(
                        DialogCase.CASE_HOME_AD,
                        HomeDialogAction(this@MainActivity)
                    )
                }
            }
        }, false)
        // toolbar is lateinit and must be set before setupToolbar reads it.
        toolbar = findViewById<MWToolbar>(R.id.toolbar)
        setupToolbar(false)

        PayHelper.checkVipAndObserve(this, ActivityUpdateObserver(this, 2), true)
        GeneralRequest(SignDayCallback(this)).execute()

        findViewById<View>(R.id.magic_coins_entry)
            .setOnClickListener(com.applovin.impl.mediation.debugger.ui.testmode.e_2(this, 22))

        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)

        // The layout must define at least two tabs, or these `!!` calls throw. The other three
        // tabs are added below.
        val tab_home: TabLayout.Tab = tabLayout.getTabAt(0)!!
        tab_home.customView = createTabView(R.string.mw_home, R.drawable.mw_tab_home_selector)

        val tab_suit: TabLayout.Tab = tabLayout.getTabAt(1)!!
        tab_suit.customView = createTabView(R.string.mw_widget_suit, R.drawable.mw_tab_suit_selector)

        WidgetApplication.getInstance()

        val tab_iconTheme: TabLayout.Tab = tabLayout.newTab()
        tab_iconTheme.customView = createTabView(R.string.mw_icon_theme, R.drawable.mw_tab_icon_selector)
        tab_iconTheme.tag = "ICON"
        tabLayout.addTab(tab_iconTheme)

        WidgetApplication.getInstance()

        val tab_rr_wallpa: TabLayout.Tab = tabLayout.newTab()
        tab_rr_wallpa.customView = createTabView(R.string.mw_icon_iwallert, R.drawable.mw_tab_iwallart_selector)
        tab_rr_wallpa.tag = "iwallart"
        tabLayout.addTab(tab_rr_wallpa)

        val tab_preset: TabLayout.Tab = tabLayout.newTab()
        tab_preset.customView = createTabView(R.string.mw_preset, R.drawable.mw_tab_presets_selector)
        tabLayout.addTab(tab_preset)

        tabLayout.addOnTabSelectedListener(TabSelectListener(this))
        // The list is rebuilt in tab order. presetFragment is added last, matching the preset tab
        // that was added last.
        fragments.clear()
        if (homeFragment == null) {
            homeFragment = HomeFragment()
        }
        fragments.add(homeFragment!!)
        if (presetFragment == null) {
            presetFragment = PresetsGroupFragment()
        }
        // The toolbar listener is set again on every onCreate.
        presetFragment!!.listener = ToolbarListener(this)
        if (weatherFragment == null) {
            weatherFragment = NorsaBexFragment()
        }
        fragments.add(weatherFragment!!)
        WidgetApplication.getInstance()

        // iconPack
        val iconFragment: Fragment = IconCategoryFragment()
        iconFragment.arguments = Bundle()
        fragments.add(iconFragment)
        WidgetApplication.getInstance()
        fragments.add(WallpaperFragment())
        fragments.add(presetFragment!!)
        selectTab(DEFAULT_TAB_INDEX)
        // Listens for two local actions; onDestroy unregisters the receiver.
        val filter = IntentFilter("on_preset_saved")
        filter.addAction("show_free_dialog")
        presetSavedReceiver = ActionReceiver(this)
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(presetSavedReceiver!!, filter)

        EventBus.getInstance().register(1, this)
        AppConfig.getInstance().addListener(this)

        // Requested last, after the tabs, fragments and receiver are in place.
        CaseManager.request(
            DialogCase.CASE_FREE_ACTIVITY,
            ActivityRefreshAction(this)
        )
    }

    final override fun onDestroy() {
        super.onDestroy()

        // Undoes the registration done in onCreate.
        if (presetSavedReceiver != null) {
            LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(presetSavedReceiver!!)
        }
        AppConfig.getInstance().removeListener(this)

        // Clears the repository's shared collections. The `!!` throws if no instance exists.
        with(ConstellationRepository.getInstance()!!) {
            getDownloadedSet().clear()
            getListenerMap().clear()
            infoMap.value.clear()
        }

        WidgetApplication.getInstance()
        val platform = AdPlacement.AD_GP
        for (adSlot in listOf(
            AdSlot.MATERIAL_INCENTIVE,
            AdSlot.DAILY_WORD,
            AdSlot.ASTRONOMY,
            AdSlot.MAGIC_COINS_VIDEO,
            AdSlot.IMAGE_INTERSTITIAL,
            AdSlot.FREE_IMAGE_INCENTIVE
        )) {
            // If no adapter is registered for AD_GP, the lookup returns null and nothing is
            // finished.
            val adapter: IAdModuleApiAdapter? = AdModuleRegistry.getAdapter(platform)
            adapter?.finishAds(this)
        }
        // Turns CaseManager back on and empties its cases, so the next onCreate starts from an
        // empty set.
        CaseManager.enabled = true
        CaseManager.cases().clear()
    }

    final override fun onStart() {
        super.onStart()
        // Checks VIP status again on every start, with no observer attached.
        PayHelper.checkVipAndObserve(this, null, false)
    }

    final override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs only on gaining focus, for users who are not premium, while a pending state is set.
        // Every trigger other than NONE shows the discount dialog once, so two such triggers show
        // it twice. After that, the triggers and the pending state are cleared. If the trigger map
        // is empty, the pending state is left as it is.
        if (hasFocus && !PayHelper.isPremium2() && TriggerStore.pendingState != null) {
            if (!TriggerStore.getTriggers().isEmpty()) {
                for (event in TriggerStore.getTriggers().entries) {
                    if (event.key != AnalyticsEvent.NONE) {
                        PayHelper.showDiscountDialog(this)
                    }
                }
                TriggerStore.getTriggers().clear()
                TriggerStore.pendingState = null
            }
        }
    }

    companion object {
        /**
         * Index 0 is the home fragment.
         */
        const val DEFAULT_TAB_INDEX = 0

        @JvmStatic
        fun launch(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }
    }
}
