/*
 * Hosts the home screen: a collapsing app bar with three top-category cards, a pull-to-refresh
 * layout, and a tabbed ViewPager of widget categories backed by CategoryViewModel. onCreate
 * creates the view model, onRootViewReady wires refresh, app bar and tabs, and onViewCreated
 * decides when loading starts. observeData subscribes HomeDataObserver and MultiCaseObserver to
 * the view model's LiveData, seeds the pager and calls startLoading; the refresh gesture reruns
 * startLoading alone. On API 29 and later without step-counter permission, observeData is not
 * called directly. Instead a DispatchTask holding the fragment and root view is run, or handed to
 * a permission dialog shown at most once a day.
 */
package app.home

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import base.activity.BaseFragment
import app.widget3.CombinationWidget
import app.widget3.StepCounter
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.inmobi.media.nf_2
import com.telnerex.magicwidgets.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.base.MagicWidgetPrefs
import config.AppConfig
import app.ui.click.BaseDialog
import app.ui.click.ClickDispatcher
import app.templates2.CategoryListLoader
import app.templates2.TopCategoryLoader
import app.main.Analytics
import app.main.CaseManager
import app.main.DialogCase
import friends.MultiCaseObserver
import app.pay.PayHelper
import app.tasks.DispatchTask
import app.templates.CategoryListCallback
import app.templates.CategoryViewModel
import app.templates.TopCategoryCallback
import app.templates.WidgetTemplates
import app.model2.TemplateRegistry
import app.model2.WidgetStyle
import app.model2.WidgetType
import java.text.SimpleDateFormat
import java.util.Date

class HomeFragment() : BaseFragment() {
    /**
     * Created on first use with the child fragment manager, so it must not be touched before the
     * fragment is attached. observeData and the page listener share this one instance.
     */
    private val pagerAdapter by lazy {
        HomePagerAdapter(childFragmentManager)
    }

    // Each entry holds the ids of a top category's card, image and title
    val topCategoryViewIds: ArrayList<Triple<Int, Int, Int>> = arrayListOf(
        Triple(R.id.widget_type_1_card, R.id.widget_type_1, R.id.widget_type_1_text),
        Triple(R.id.widget_type_2_card, R.id.widget_type_2, R.id.widget_type_2_text),
        Triple(R.id.widget_type_3_card, R.id.widget_type_3, R.id.widget_type_3_text)
    )

    /**
     * attachToRoot is false; the parent only supplies layout parameters.
     */
    override fun createContentView(inflater: LayoutInflater, parent: ViewGroup?): View {
        return inflater.inflate(R.layout.mw_home_fragment, parent, false)
    }

    var tabLayout: TabLayout? = null
    /**
     * Kept so AppBarOffsetListener can toggle it. It stays null when the layout has no
     * refresh_layout view.
     */
    var refreshLayout: SmartRefreshLayout? = null

    override fun onRootViewReady(rootView: View) {
        rootView.findViewById<View?>(R.id.custom_view)?.apply {
            setOnClickListener(
                com.applovin.impl.mediation.debugger.ui.testmode.d_2(this@HomeFragment, 27)
            )
        }
        val refreshLayout = rootView.findViewById<SmartRefreshLayout?>(R.id.refresh_layout)
        // A pull reruns both loaders through startLoading. Results reach the screen only through
        // the observers that observeData attaches.
        refreshLayout?.setOnRefreshListener {
            startLoading()
        }

        this.refreshLayout = refreshLayout
        rootView.findViewById<AppBarLayout?>(R.id.app_bar_layout)
            ?.addOnOffsetChangedListener(AppBarOffsetListener(this))
        tabLayout = rootView.findViewById<TabLayout?>(R.id.tabLayout)
        val viewPager = rootView.findViewById<ViewPager?>(R.id.viewPager)
        if (viewPager != null) {
            viewPager.adapter = pagerAdapter
            // Tabs take their titles from getPageTitle, so each category's title is resolved when
            // the tabs are built.
            tabLayout?.setupWithViewPager(viewPager)
            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // A position outside the category list logs "unknown" instead of throwing.
                    val category = pagerAdapter.getCategories().getOrNull(position)
                    val widgetType = category?.widgetType
                    val bundle = Bundle()
                    bundle.putString("page", widgetType?.key ?: "unknown")
                    Analytics.log(bundle)
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
        }
    }

    /**
     * Expects the view model from onCreate. When it is null, both subscriptions and the loaders
     * are skipped, but the pager is still seeded.
     */
    fun observeData(rootView: View) {
        val myViewModel = viewModel
        if (myViewModel != null) {
            // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed,
            // and a new view must subscribe again.
            myViewModel.topCategories
                .observe(viewLifecycleOwner, HomeDataObserver(0, this,  rootView))
        }
        val myViewModel1 = viewModel
        if (myViewModel1 != null) {
            myViewModel1.categories.observe(
                viewLifecycleOwner,
                MultiCaseObserver(this, 1)
            )
        }
        // Clearing first keeps repeated calls from duplicating tabs; only the Recommend tab is
        // seeded here.
        pagerAdapter.getCategories().clear()
        pagerAdapter.getCategories().addAll(
            listOf(
                WidgetTypeCategory(requireContext(), WidgetType.Recommend),
            )
        )
        // Because getItemPosition returns POSITION_NONE, this makes the pager re-read every page.
        pagerAdapter.notifyDataSetChanged()
        // Loading begins only after both observers are attached.
        startLoading()
    }


    /**
     * Each call builds fresh loaders whose callbacks wrap the current view model. Nothing loads
     * while viewModel is null, that is before onCreate or after onDestroy.
     */
    fun startLoading() {
        viewModel?.let { TopCategoryLoader(TopCategoryCallback(it)).load() }
        viewModel?.let { CategoryListLoader(CategoryListCallback(it)).load() }

    }

    var viewModel: CategoryViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the same CategoryViewModel is returned after a configuration
        // change.
        viewModel = ViewModelProvider(this).get(CategoryViewModel::class.java)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses a dialog still on screen so it does not outlive the fragment. It then drops
        // the references to the dialog and the view model, which also turns later startLoading
        // calls into no-ops.
        if (permissionDialog != null) {
            permissionDialog!!.dismiss()
        }
        permissionDialog = null
        viewModel = null
    }

    override fun onResume() {
        super.onResume()
        // hintShown is replaced by PayHelper.isPremium2() only when
        // PayHelper.isDiscountAvailable(hintShown) returns true; otherwise it keeps its value.
        if (PayHelper.isDiscountAvailable(hintShown)) {
            hintShown = PayHelper.isPremium2()
        }
        if (lastSetting != StepCounter.getInstance().hasStepSensor(context)) {
            lastSetting = StepCounter.getInstance().hasStepSensor(context)
        }
        // TextUtils.equals treats two nulls as equal, so a token that stays missing causes no
        // reassignment.
        if (!TextUtils.equals(lastUserToken, AppConfig.getUserToken())) {
            lastUserToken = AppConfig.getUserToken()
        }
    }

    var lastSetting = false
    var lastUserToken: String? = null

    private var permissionDialog: BaseDialog? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Data loading depends on this branch. With the permission granted, or below API 29,
        // observeData runs at once and the dialog case is marked complete.
        if (!StepCounter.getInstance().isPermissionGranted()) {
            if (Build.VERSION.SDK_INT >= 29) {
                // The block passed to CaseManager.request shows the dialog on its first run of a
                // day and otherwise runs dispatchTask straight away.
                CaseManager.request(DialogCase.CASE_STEP_COUNT_PERMISSION) {
                    val rootView = view
                    // One task instance, holding this fragment and the root view, is shared by
                    // both dialog buttons and by the direct runs below.
                    val dispatchTask = DispatchTask(21, this, rootView)
                    try {
                        // The permission dialog is shown at most once per day
                        if (!TextUtils.equals(
                                SimpleDateFormat("yyyy-MM-dd").format(
                                    Date()
                                ), MagicWidgetPrefs.getInstance(context)
                                    .getString("k_spdd", "")
                            )
                        ) {
                            // Today's date is saved before the dialog is built, so even if
                            // building throws, the dialog is not tried again that day.
                            MagicWidgetPrefs.getInstance(context).putString(
                                "k_spdd",
                                SimpleDateFormat("yyyy-MM-dd").format(Date())
                            )
                            permissionDialog = BaseDialog(context)
                            val dialogRoot = LayoutInflater.from(context)
                                .inflate(R.layout.mw_stepcount_permission_dialog, null)
                            val stepView = dialogRoot.findViewById<TextView>(R.id.title)

                            // The title text embeds the app name through the format argument.
                            stepView!!.text = getString(
                                R.string.mw_request_stepcount_permission,
                                getString(R.string.app_name)
                            )
                            val previewContainer =
                                dialogRoot.findViewById<CardView>(R.id.preview_container)
                            val templates =
                                WidgetTemplates.getTemplatesByType(WidgetType.Combination)
                            val widget: CombinationWidget
                            // The preview uses the first Combination template when one exists,
                            // otherwise a default CombinationWidget with the Combination_Step_1
                            // style. The registry result is cast, so it must be a
                            // CombinationWidget.
                            if (templates != null && templates.size > 0) {
                                widget = TemplateRegistry.instance()[WidgetType.Combination]
                                    .buildRendererFromData(templates[0]) as CombinationWidget
                            } else {
                                widget =
                                    CombinationWidget()
                                widget.setSizeType(WidgetStyle.Combination_Step_1)
                            }
                            widget.setTypefaceByName(null)
                            val layout =
                                widget.createView4x2(context, previewContainer)
                            var sc: View? = null
                            // layout may be null, which leaves sc null and the sample count unset.
                            if (layout != null) sc = layout.findViewById(R.id.mw_step_count)
                            // Sample step count shown in the preview
                            if (sc is TextView) {
                                sc!!.text = "2890"
                            }
                            previewContainer!!.addView(layout)
                            // Both buttons receive the dialog and the shared task.
                            dialogRoot.findViewById<View>(R.id.cancel_btn).setOnClickListener(
                                nf_2(
                                    6,
                                    permissionDialog,
                                    dispatchTask
                                )
                            )
                            dialogRoot.findViewById<View>(R.id.confirm_btn).setOnClickListener(
                                ClickDispatcher(
                                    8,
                                    dispatchTask,
                                    permissionDialog
                                )
                            )
                            permissionDialog!!.setContent(dialogRoot)
                            permissionDialog!!.setCancelable(false)
                            permissionDialog!!.show()
                            // Returning here skips the direct run of the task below while the
                            // dialog is up.
                            return@request Unit
                        }
                    } catch (e: Exception) {
                        // Any failure while building the dialog falls back to running the task;
                        // failures of the task itself are swallowed.
                        try {
                            dispatchTask.run()
                        } catch (ignored: Exception) {
                        }
                        return@request Unit
                    }
                    // Reached when the dialog was already shown today.
                    try {
                        dispatchTask.run()
                    } catch (ignored: Exception) {
                    }
                }
            } else {
                observeData(view)
                CaseManager.complete(DialogCase.CASE_STEP_COUNT_PERMISSION)
            }
        } else {
            observeData(view)
            CaseManager.complete(DialogCase.CASE_STEP_COUNT_PERMISSION)
        }
    }

    private var hintShown = false

    companion object {
        const val DEFAULT_INDEX: Int = 0
    }

    /**
     * Pages come from the mutable categories list. getItem returns each category's lazily created
     * fragment, so one fragment instance is kept per WidgetTypeCategory.
     */
    class HomePagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm, BEHAVIOR_SET_USER_VISIBLE_HINT) {
        /**
         * The getter is renamed on the JVM so it does not clash with the explicit getCategories()
         * below.
         */
        @get:JvmName("categoriesLazy")
        private val categories: ArrayList<WidgetTypeCategory> by lazy {
            ArrayList() }
        override fun getPageTitle(position: Int): CharSequence {
            return getCategories()[position].title
        }

        override fun getCount(): Int {
            return getCategories().size
        }

        override fun getItem(position: Int): Fragment {
            return getCategories()[position].contentFragment.value
        }

        /**
         * POSITION_NONE marks every page as changed, so notifyDataSetChanged rebuilds all pages
         * after observeData replaces the list.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }

        fun getCategories(): ArrayList<WidgetTypeCategory> {
            return this.categories
        }

    }


}
