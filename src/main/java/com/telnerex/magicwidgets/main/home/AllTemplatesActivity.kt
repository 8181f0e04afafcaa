/*
 * Shows a two-column grid of templates for the widget type passed in the launching intent, under a
 * toolbar whose menu depends on premium state. onCreate first sets the title from that type,
 * builds the menu and registers two PayHelper observers. It then gives the list view its adapter
 * and view model, attaches a HomeDataObserver, shows the loading view and only then calls
 * requestTemplates. Premium state is read once into isVip, and onResume redraws the grid when
 * PayHelper reports a discount for that value.
 */
package com.telnerex.magicwidgets.main.home

import android.os.Bundle
import android.view.View

import androidx.activity.b_2
import app.main.Analytics
import androidx.activity.i_2
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.l1_2
import androidx.appcompat.widget.m1_2
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.templates.TemplateListState
import androidx.recyclerview.widget.GridLayoutManager

import app.base.BuildConfig as BooleanConstants
import app.widget.edit.TaskRunnable
import app.home.AllTemplatesToolbarObserver
import app.home.HomeDataObserver
import app.home.TemplateItemClickListener
import app.model2.WidgetType
import app.pay.PayHelper
import app.templates.TemplatesViewModel
import display.DensityUtils

import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.ui.MWToolbar
import com.telnerex.magicwidgets.edit.ui.WidgetStyles
import com.telnerex.magicwidgets.main.home.ui.HomeTemplatesListView

import friends.ActivityUpdateObserver

class AllTemplatesActivity : AppCompatActivity() {

    companion object {
        const val DEFAULT_TYPE = 0
    }

    lateinit var templatesListView: HomeTemplatesListView

    private var isVip: Boolean = false

    /**
     * Always adds four items to the list it passes to setMenu. Only the first depends on premium
     * state: a subscription-management entry on a GP build with premium, otherwise a become-VIP
     * entry. Then come notice, about, and an icon-only FAQ entry built with the full constructor.
     */
    fun addToolbarItems(toolbar: MWToolbar) {
        val items = ArrayList<MWToolbar.MenuItem>(3)
        if (BooleanConstants.isGP && PayHelper.isPremium2()) {
            items.add(
                MWToolbar.MenuItem.createTextItem(
                    R.drawable.mw_vip, R.string.mw_gp_sub_manage,
                    TaskRunnable(this, 7)
                )
            )
        } else {
            items.add(
                MWToolbar.MenuItem.createTextItem(
                    R.drawable.mw_vip,
                    R.string.to_be_vip,
                    l1_2(this, 29)
                )
            )
        }
        items.add(
            MWToolbar.MenuItem.createTextItem(
                R.drawable.mw_notice_us_icon,
                R.string.mw_notice_us, m1_2(this, 27)
            )
        )
        items.add(MWToolbar.MenuItem.createTextItem(R.drawable.mw_about_us, R.string.mw_about_us,
            i_2(this, 27)
        ))
        items.add(
            MWToolbar.MenuItem(
                1, -1, R.drawable.mw_toolbar_faq_normal,
                -1, -1,
                b_2(this, 27), true, -1
            )
        )
        toolbar.setMenu(items)
    }

    /** Rebuilds the toolbar's menu for the current premium state (AllTemplatesToolbarObserver). */
    fun refreshToolbar(toolbar: MWToolbar) {
        addToolbarItems(toolbar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mw_activity_all_templates)
        // Leaves at once without an intent, because everything below reads its extras.
        val intent = intent ?: run {
            finish()
            return
        }

        // A missing "type" extra gives null, and that null reaches the title lookup, the observer
        // and the request. A non-null extra of another class makes this cast throw.
        val widgetType =
            intent.getSerializableExtra("type") as WidgetType?
        if (widgetType == WidgetType.New) {
            Analytics.logEvent("widget_newest_category_page", "widget_newest_category_page")
        }

        val toolbar = findViewById<MWToolbar>(R.id.toolbar)
        // If getTitleRes throws for this type, the app name is shown as the title instead.
        try {
            val titleRes = WidgetStyles.getTitleRes(widgetType)
            toolbar.setTitle(titleRes)
        } catch (e: Exception) {
            toolbar.setTitle(R.string.app_name)
        }
        toolbar.setBackButtonVisible(true)

        // Builds the menu here so it is present at once. The observer below is handed this
        // activity and the same toolbar.
        addToolbarItems(toolbar)
        PayHelper.checkVipAndObserve(
            this,
            AllTemplatesToolbarObserver(this, toolbar),
            false
        )

        templatesListView = findViewById(R.id.recyclerview)

        templatesListView.layoutManager = GridLayoutManager(this, 2)
        templatesListView.cardMargin = DensityUtils.dpToPx(this, 7f)

        // Set up the templates list for this widget type
        val viewModel = ViewModelProvider(this)[TemplatesViewModel::class.java]
        templatesListView.widgetType = widgetType
        // Creates the adapter only when the list view has none. The same instance goes on both the
        // list view and its inner recyclerView.
        if (templatesListView.adapter == null) {
            val adapter = templatesListView.TemplatesAdapter()
            templatesListView.adapter = adapter
            adapter.cardMargin = templatesListView.cardMargin
            templatesListView.recyclerView.adapter = adapter
        }
        templatesListView.viewModel = viewModel
        viewModel.observeTemplates(
            widgetType,
            this,
            HomeDataObserver(1, templatesListView, widgetType) as Observer<TemplateListState>,
            true
        )
        // The loading view is shown only after the observer is attached and before the request is
        // issued.
        val loadingView = templatesListView.loadingView
        if (loadingView.visibility != View.VISIBLE) {
            loadingView.visibility = View.VISIBLE
        }
        TemplatesViewModel.requestTemplates(widgetType)

        templatesListView.setOnTemplatesItemClickListener(
            TemplateItemClickListener(widgetType)
        )
        // isVip is a snapshot from creation and is not refreshed later in this class.
        isVip = PayHelper.isPremium2()
        PayHelper.checkVipAndObserve(this, ActivityUpdateObserver(this, 3), false)
    }

    override fun onResume() {
        super.onResume()
        // Redraws the whole grid, if an adapter exists, only when isDiscountAvailable returns true
        // for the snapshot taken in onCreate.
        if (PayHelper.isDiscountAvailable(isVip)) {
            templatesListView.adapter?.notifyDataSetChanged()
        }
    }
}
