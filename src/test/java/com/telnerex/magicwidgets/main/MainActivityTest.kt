/*
 * Drives the main screen in Robolectric, tab by tab, against the local test server and the preset
 * database. Each test starts the screen through start, which can grant the step permission first
 * and keeps the controller so that close can tear the screen down after the test. The waitFor
 * helper polls through LocalServer.idleUntil until a condition holds, and openTab and clickItem
 * build on it to select tabs and tap list rows once their views exist. The tests check server
 * requests, started intents, shown dialogs, local broadcasts and the dialog case queue kept by
 * CaseManager.
 */
package com.telnerex.magicwidgets.main

import ads.adapter.AdPlatformRule
import android.app.Application
import android.app.DownloadManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.home.HomeCategoryFragment
import app.home.HomeFragment
import app.icons.IconCategoryFragment
import app.icons.IconThemeFragment
import app.main.CaseManager
import app.main.CaseState
import app.main.DialogCase
import app.main.LoggedEvents
import app.melnetix.NorsaBexFragment
import app.model.WidgetData
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.net.LocalServer
import app.obriza.FreeActivityLauncher
import app.obriza.FreeDialog
import app.obriza.FreeSuitDialog
import app.preset.PresetSuitFragment
import app.preset.PresetsFragment
import app.preset.PresetsGroupFragment
import app.ui.click.ConfirmDialog
import com.google.android.material.tabs.TabLayout
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.edit.WidgetEditActivity
import com.telnerex.magicwidgets.main.suit.NorsaBexDetailActivity
import com.telnerex.magicwidgets.main.wallpaper.WallPaperDetailActivity
import com.telnerex.magicwidgets.retrofit.response.free.FreeGetResponse
import com.telnerex.magicwidgets.retrofit.response.wallpaper.WallPaper
import com.telnerex.magicwidgets.splash.SplashActivity
import config.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import wallpaper.detail.CategoryListFragment
import wallpaper.detail.WallpaperFragment
import java.time.Duration

/**
 * The main screen and its tabs (home, whose kinds' templates open their editors, suits, icons,
 * wallpapers, presets), filled from the local server and the preset store, the broadcasts its
 * receivers act on, and the free activity it offers after the splash.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Read once per test instance, and the tests inspect its recorded request lines.
     */
    private val server = LocalServer.server

    @get:Rule
    val events = LoggedEvents()

    /** Lets go of the ad platform the splash sets up. */
    @get:Rule
    val ads = AdPlatformRule()

    /** Starts the main screen; with steps allowed (the permission granted before) no step-count dialog comes first. */
    private fun start(stepsAllowed: Boolean = true): MainActivity {
        // Granting ACTIVITY_RECOGNITION before the activity is built is what keeps the step-count
        // permission dialog from being queued first.
        if (stepsAllowed) {
            shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions("android.permission.ACTIVITY_RECOGNITION")
        }
        // The controller is saved in screen so that close can pause, stop and destroy this same
        // activity.
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { screen = it }.get()
    }

    private var screen: ActivityController<MainActivity>? = null

    /**
     * Runs before every test, ahead of any start call.
     */
    @Before
    fun keepPosts() = KeptMainThreadPosts.install()

    /** Closes the screen as the system would, so its pages let go of the shared template lists. */
    @After
    fun close() {
        // The safe calls make this a no-op when no screen was started, or when a test has already
        // closed it and cleared screen.
        screen?.pause()?.stop()?.destroy()
    }

    /**
     * Each poll goes through idleUntil with a 50 ms duration, and the done lambda is evaluated
     * again until it returns true.
     */
    private fun waitFor(done: () -> Boolean) = LocalServer.idleUntil(Duration.ofMillis(50), done)

    /**
     * The fragment is found by a tag equal to its class name. The wait ends only once that
     * fragment has a view, so the returned fragment can be queried right away.
     */
    private inline fun <reified T : Fragment> MainActivity.openTab(index: Int): T {
        findViewById<TabLayout>(R.id.tab_layout).getTabAt(index)!!.select()
        waitFor { supportFragmentManager.findFragmentByTag(T::class.java.name)?.view != null }
        return supportFragmentManager.findFragmentByTag(T::class.java.name) as T
    }

    /**
     * Scrolling first matters because view holders exist only for rows that are laid out. The wait
     * covers the layout pass that follows the scroll.
     */
    private fun RecyclerView.clickItem(position: Int) {
        scrollToPosition(position)
        waitFor { findViewHolderForAdapterPosition(position) != null }
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun theHomeTabShowsTheServersCategoriesAndRecommendedTemplates() {
        val main = start()
        val home = main.supportFragmentManager.findFragmentByTag(HomeFragment::class.java.name) as HomeFragment
        val root = home.requireView()
        // The third kind card's label is filled only after the categories arrive, so non-empty
        // text marks that the home data loaded.
        waitFor { root.findViewById<TextView>(R.id.widget_type_3_text).text.isNotEmpty() }
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.widget_type_1_card).visibility)
        // the pages' fragments may be added in any order: the recommended one is looked up by its type
        val recommended = { home.childFragmentManager.fragments.filterIsInstance<HomeCategoryFragment>().firstOrNull { it.widgetType == WidgetType.Recommend } }
        // The lambda is evaluated again on every poll because the recommended page may not have
        // been added yet, in which case it yields null.
        waitFor { recommended()?.getAdapter()?.items?.isNotEmpty() == true }
        assertTrue(server.requests.any { it.contains("/api/widget/getByCategory") })
    }

    @Test
    fun theHomeListsLoadingViewGoesOnceItsTemplatesArrive() {
        val main = start()
        val home = main.supportFragmentManager.findFragmentByTag(HomeFragment::class.java.name) as HomeFragment
        val recommended = { home.childFragmentManager.fragments.filterIsInstance<HomeCategoryFragment>().firstOrNull { it.widgetType == WidgetType.Recommend } }
        waitFor { recommended()?.getAdapter()?.items?.isNotEmpty() == true }
        // Advances the main looper's clock by 200 ms so that delayed posts in that span, such as
        // hiding the loading view, run before the check.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(View.GONE, recommended()!!.loadingView!!.visibility)
    }

    @Test
    fun aKindsTabListsItsTemplatesAndATappedOneOpensItsEditor() {
        val main = start()
        val home = main.supportFragmentManager.findFragmentByTag(HomeFragment::class.java.name) as HomeFragment
        val tabs = home.requireView().findViewById<TabLayout>(R.id.tabLayout)
        // The tab is matched by its title rather than an index. It is read again on each poll
        // because the kind tabs come from the server.
        val muyu = { (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.firstOrNull { it.text == main.getString(R.string.mw_widget_muyu) } }
        waitFor { muyu() != null }
        muyu()!!.select()
        // Both the kind and a non-empty adapter are required, so pages of other kinds and a page
        // still loading are skipped.
        val page = { home.childFragmentManager.fragments.filterIsInstance<HomeCategoryFragment>().firstOrNull { it.widgetType == WidgetType.Muyu && it.getAdapter().items.isNotEmpty() } }
        waitFor { page() != null }
        page()!!.recyclerView!!.clickItem(0)
        // the template's preview, then its edit button
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.edit_btn).performClick()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(WidgetEditActivity::class.java.name, opened.component!!.className)
        // The editor receives the template as a WidgetData parcel whose contentType must still be
        // Muyu.
        assertEquals(WidgetType.Muyu, opened.getParcelableExtra<WidgetData>("extra_data")!!.contentType)
    }

    @Test
    fun theSuitsTabListsTheServersSuitsAndOpensOne() {
        val main = start()
        val suits = main.openTab<NorsaBexFragment>(1)
        // The server's suits are merged in among the built-in ones.
        val fromServer = { suits.adapter!!.getItems().indexOfFirst { it.wallpagerPreUrl!!.endsWith("/files/img/1.png") } }
        // indexOfFirst yields -1 until the server's suit is merged into the adapter.
        waitFor { fromServer() >= 0 }

        suits.requireView().findViewById<RecyclerView>(R.id.recycler_view).clickItem(fromServer())
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(NorsaBexDetailActivity::class.java.name, opened.component!!.className)
        // The fallback is 0, so a missing extra fails here. A suit from the server is expected to
        // carry -1 rather than a stored preset id.
        assertEquals(-1L, opened.getLongExtra("extra_preset_id", 0))
    }

    @Test
    fun theSuitsTabHidesItsLoadingViewAndAsksForTheNextPage() {
        val main = start()
        val suits = main.openTab<NorsaBexFragment>(1)
        waitFor { suits.adapter!!.getItems().any { it.wallpagerPreUrl!!.endsWith("/files/img/1.png") } }
        // Waiting for the loading view to go first means the first page's load has finished before
        // loadPage is called again.
        waitFor { suits.loadingView!!.visibility == View.GONE }
        suits.loadPage()
        // Requests are recorded as request lines, so the prefix pins both the GET method and
        // curPage=2.
        waitFor { server.requests.any { it.startsWith("GET /api/widget/suit?curPage=2&") } }
    }

    @Test
    fun aClosedMainScreenIsNotKeptByTheAppConfig() {
        val main = start()
        // The test closes the screen itself and clears screen so that the After hook does not
        // destroy it a second time.
        close()
        screen = null
        // AppConfig keeps its listeners in a private field, which is read through reflection on
        // the singleton instance.
        val listeners = AppConfig::class.java.getDeclaredField("listeners").apply { isAccessible = true }
        assertFalse((listeners.get(AppConfig.getInstance()) as List<*>).contains(main))
    }

    @Test
    fun theIconsTabShowsTheServersCategoriesAndThemesAndOffersTheIconApp() {
        val main = start()
        val icons = main.openTab<IconCategoryFragment>(2)
        val tabs = icons.requireView().findViewById<TabLayout>(R.id.tab_layout)
        // Two tabs match the two icon categories the local server returns.
        waitFor { tabs.tabCount == 2 }
        // Only a theme list that already has items counts, so lists still waiting for their data
        // are passed over.
        val themes = { icons.childFragmentManager.fragments.filterIsInstance<IconThemeFragment>()
            .mapNotNull { it.view?.findViewById<RecyclerView>(R.id.recycler_view) }.firstOrNull { (it.adapter?.itemCount ?: 0) > 0 } }
        waitFor { themes() != null }
        assertTrue(server.requests.any { it.contains("/api/icon/getTheme") })

        // The icon app is not installed: a theme offers to download it.
        themes()!!.clickItem(0)
        val offer = ShadowDialog.getLatestDialog() as ConfirmDialog
        assertEquals(main.getString(R.string.mw_myicon_download_title), offer.titleView.text.toString())
        offer.confirmButton.performClick()
        // The shadow DownloadManager counts enqueued requests, so exactly one download started
        // after the confirm.
        assertEquals(1, shadowOf(main.getSystemService(DownloadManager::class.java)).requestCount)
    }

    @Test
    fun theWallpapersTabShowsTheServersCategoriesAndOpensAWallpaper() {
        val main = start()
        val wallpapers = main.openTab<WallpaperFragment>(3)
        waitFor { wallpapers.tabLayout!!.tabCount == 2 }
        // Category tabs use a custom view, so the title is read from its tab_text child.
        assertEquals("nature", wallpapers.tabLayout!!.getTabAt(0)!!.customView!!.findViewById<TextView>(R.id.tab_text).text)

        // The page for category id 1 is picked out among the pager's child fragments.
        val list = wallpapers.childFragmentManager.fragments.filterIsInstance<CategoryListFragment>()
            .first { it.category!!.id == 1L }
        waitFor { list.adapter!!.wallpapers?.size == 2 }
        list.recyclerView!!.clickItem(0)
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(WallPaperDetailActivity::class.java.name, opened.component!!.className)
        // The detail screen gets the tapped wallpaper as a parcel whose id is 31.
        assertEquals(31L, opened.getParcelableExtra<WallPaper>("wallpaper")!!.id)
        // its kept root, still in the pager, comes out of it when its view is made again
        assertEquals(null, list.onCreateView(list.layoutInflater, null, null).parent)
    }

    @Test
    fun thePresetsTabListsSavedSuitPresetsAgainWhenAPresetChanges() {
        val main = start()
        val group = main.openTab<PresetsGroupFragment>(4)
        // Every page of the group must have a view before its fragments are cast and inspected.
        waitFor { group.fragments.all { it.view != null } }
        assertTrue(group.fragments[0] is PresetsFragment)
        val suits = group.fragments[1] as PresetSuitFragment
        // With no saved suit presets the content view is visible, which marks the empty page as
        // loaded.
        waitFor { suits.contentView?.visibility == View.VISIBLE }

        // The timestamp 5 makes it possible to check later that the reloaded row is this record.
        DBDataManager.getInstance(main).saveUnique(WidgetData().apply {
            contentType = WidgetType.Suit_FIXED
            widgetType = WidgetStyle.SUIT_FIXED_1
            timestamp = 5L
        })
        // A task edited elsewhere: PresetChangeReceiver reloads the presets from the store.
        LocalBroadcastManager.getInstance(main).sendBroadcast(Intent("action_task_edit_notify"))
        waitFor { suits.adapter.itemCount == 1 }
        // Once a preset is listed, the content view shown for the empty state is hidden again.
        assertEquals(View.GONE, suits.contentView!!.visibility)
        assertEquals(5L, suits.adapter.items[0]!!.first.timestamp)
    }

    @Test
    fun backLeavesThePresetSelectionInsteadOfTheScreen() {
        val main = start()
        // The preset is saved before the tab opens, so the page finds it on its first load.
        DBDataManager.getInstance(main).saveUnique(WidgetData().apply {
            contentType = WidgetType.Suit_FIXED
            widgetType = WidgetStyle.SUIT_FIXED_1
        })
        val group = main.openTab<PresetsGroupFragment>(4)
        // Page 1 of the group is the suit preset page.
        group.viewPager!!.currentItem = 1
        val suits = group.fragments[1] as PresetSuitFragment
        waitFor { suits.adapter.itemCount == 1 }
        val list = suits.presetRecyclerView!!
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        // Opening the page is logged once (analytics.EventLogger).
        waitFor { events.any { it.getString("page") == "suit_widget_preset_page" } }
        // A count of exactly one shows the page-open event was not logged twice.
        assertEquals(1, events.count { it.getString("page") == "suit_widget_preset_page" })

        // A long click puts the adapter into edit mode, which the activity reports as preset
        // selection and marks with a delete button in the toolbar.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        assertTrue(main.inPresetSelection)
        assertNotNull(main.toolbar.alwaysMenuContainer.findViewById<View>(R.id.toolbar_delete_btn))

        // Back is expected to leave selection only: edit mode and the selection flag are cleared
        // while the activity keeps running.
        main.onBackPressed()
        assertFalse(suits.adapter.editMode)
        assertFalse(main.inPresetSelection)
        assertFalse(main.isFinishing)
    }

    @Test
    fun aFreeDialogBroadcastAsksForTheLaterFreeActivityInsteadOfTheFirst() {
        val main = start()
        // The first free activity case must be queued before the broadcast for its removal to be
        // meaningful.
        assertNotNull(CaseManager.cases()[DialogCase.CASE_FREE_ACTIVITY])
        // The synchronous send runs the receiver before returning, so the queue can be checked on
        // the very next line.
        LocalBroadcastManager.getInstance(main).sendBroadcastSync(Intent("show_free_dialog"))
        // The later free activity is asked for instead: the first one leaves the queue.
        assertEquals(null, CaseManager.cases()[DialogCase.CASE_FREE_ACTIVITY])
    }

    @Test
    fun afterTheSplashTheMainScreenOffersTheServersFreeActivity() {
        server
        // The splash is only set up here, not driven further, and it starts the free activity
        // fetch that the next line waits on.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // the splash fetched the activity running now
        waitFor { !FreeActivityLauncher.isLoading }
        start()
        // The main screen is expected to show the suit variant of the free dialog for the fetched
        // activity.
        waitFor { ShadowDialog.getLatestDialog() is FreeSuitDialog }
    }

    @Test
    fun aFreeActivityWithoutAWidgetListGivesADialogWithoutContent() {
        val info = FreeGetResponse.ObriZaInfo().apply { id = 7 }
        // The info has only an id and no widget list, so the built dialog's widgetId stays 0.
        assertEquals(0L, FreeDialog.Builder.create(ApplicationProvider.getApplicationContext(), info).widgetId)
    }

    @Test
    fun withoutTheStepPermissionTheHomeTabAsksForItFirst() {
        val main = start(stepsAllowed = false)
        val home = main.supportFragmentManager.findFragmentByTag(HomeFragment::class.java.name) as HomeFragment
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Filtering on EXECUTING and taking the keys shows that the step-count permission case is
        // the only one running.
        assertEquals(listOf(DialogCase.CASE_STEP_COUNT_PERMISSION), CaseManager.cases().filterValues { it.state == CaseState.EXECUTING }.keys.toList())
        // declining it lets the page load
        dialog.findViewById<View>(R.id.cancel_btn).performClick()
        // Declining still marks the case completed, and that is what lets the home page go on
        // loading.
        assertTrue(CaseManager.cases()[DialogCase.CASE_STEP_COUNT_PERMISSION]!!.completed)
        waitFor { home.requireView().findViewById<TextView>(R.id.widget_type_1_text).text.isNotEmpty() }
    }
}
