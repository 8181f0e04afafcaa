/*
 * Screen for choosing a suit preset for one widget. The launching intent must carry a non-negative
 * widget_id and an accepted widget_type, and parseIntent checks them before anything else runs;
 * the screen closes if the check fails. Then setupViews builds a two-column grid around a single
 * SuitAdapter, and loadData observes the view model's presets and queues a refresh. A new intent
 * repeats the same steps.
 */
package com.telnerex.magicwidgets.provider

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.activity.BaseActivity
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.ui.LoadingView
import com.telnerex.magicwidgets.base.ui.MWToolbar
import com.telnerex.magicwidgets.main.MainActivity
import executor.TaskExecutor
import logging.Logger
import app.quabeno.SwitchingObserver as PresetsObserver
import app.preset.SuitAdapter
import app.ads2.DispatchRunnable as RefreshTask
import app.model2.WidgetType
import widgetprovider.WidgetSuitCallback
import widget3.NorsaBexViewModel

class NorsaBexUseSetActivity : BaseActivity() {

    companion object {
        const val DEFAULT_TAB = 0
    }

    var widgetId = 0
    private lateinit var widgetType: WidgetType

    private var viewModel: NorsaBexViewModel? = null

    var recyclerView: RecyclerView? = null
    @JvmField
    var loadingView: LoadingView? = null
    var emptyViewStub: ViewStub? = null
    var emptyView: View? = null

    /**
     * This is lazy, so a second setupViews call after onNewIntent reuses the same adapter instead
     * of building a new one.
     */
    val adapterLazy = lazy {
        SuitAdapter(PresetSelectListener(this), null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_widget_use_set)

        if (!parseIntent()) {
            finish()
            return
        }
        Logger.e("NorsaBexUseSetActivity", "current id $widgetId")

        viewModel = ViewModelProvider(this).get(NorsaBexViewModel::class.java)

        setupViews()
        loadData()

        TaskExecutor.execute(WidgetSuitCallback(this, 0))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent comes first because parseIntent reads the activity's intent, not the
        // parameter.
        setIntent(intent)
        if (!parseIntent()) {
            finish()
            return
        }

        setupViews()
        loadData()
    }

    override fun onBackPressed() {
        // MainActivity is launched before the default back handling runs.
        MainActivity.launch(this)
        super.onBackPressed()
    }

    private fun parseIntent(): Boolean {
        val intent = intent
        var parseResult = false
        val tmpType = intent.getIntExtra("widget_type", -1)
        widgetId = intent.getIntExtra("widget_id", -1)
        // only the two suit widget types are accepted
        if (widgetId >= 0 && (tmpType == 24 || tmpType == 25)) {
            try {
                widgetType = WidgetType.values()[tmpType]
                parseResult = true
            } catch (e: Exception) {
            }
        }
        return parseResult
    }

    private fun setupViews() {
        findViewById<MWToolbar>(R.id.toolbar)?.let {
            it.setTitle(R.string.mw_widget_suit)
            it.setBackButtonVisible(true)
        }
        emptyViewStub = findViewById(R.id.empty_view_sub)

        loadingView = findViewById(R.id.loading_view)
        recyclerView = findViewById(R.id.useset_recyclerview)
        recyclerView?.let {
            val spanCount = 2
            it.layoutManager = GridLayoutManager(it.context, spanCount)
            it.adapter = adapterLazy.value
        }
    }

    private fun loadData() {
        // Both !! uses rely on onCreate having set viewModel, and widgetType must already be
        // parsed or reading the lateinit throws.
        viewModel!!.presets.observe(this, PresetsObserver(this, 5))
        TaskExecutor.execute(RefreshTask(22, viewModel!!, widgetType))

        // The default (non-edit) mode is posted to the view's queue so it runs after the setup and
        // data load have been issued.
        recyclerView?.post {
            (adapterLazy.value as? SuitAdapter)?.setEditMode(false)
        }
    }
}
