/*
 * Shows widget-suit presets in a two-column grid and opens an edit or detail screen for the tapped
 * one. onRootViewReady binds the views and attaches the lazily built adapter. onActivityCreated
 * gets the PresetViewModel, observes its presetsLiveData through PresetObserver and starts the
 * first load. A PresetChangeReceiver registered with LocalBroadcastManager reloads the list when
 * any of five local actions is sent, and becoming visible again also reloads it.
 */
package app.preset

import analytics.EventLogger
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.activity.BaseFragment
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.NorsaBexEditActivity
import com.telnerex.magicwidgets.main.suit.NorsaBexDetailActivity
import analytics2.WidgetImporter
import util.BundleUtils

class PresetSuitFragment : BaseFragment() {

    var viewModel: PresetViewModel? = null
    var emptyViewStub: ViewStub? = null
    var contentView: View? = null
    /**
     * This is an alias that returns emptyViewStub and has no backing field of its own.
     */
    val contentStub get() = emptyViewStub

    @JvmField var presetSource: PresetModeListener? = null
    var presetRecyclerView: RecyclerView? = null
    var presetChangeReceiver: PresetChangeReceiver? = null

    @JvmField
    var zipLoadingView: View? = null

    /**
     * helper is a Lazy object, not a delegated property, so the adapter reads helper.value, which
     * builds the PresetSelectionForwarder on first use.
     */
    val helper = lazy { PresetSelectionForwarder(this) }

    /**
     * The adapter is built on its first access in onRootViewReady. The click lambda logs the suit
     * name, using "unknown" when extra, norsaBexData or name is null, and then picks a screen.
     */
    val adapter by lazy { SuitAdapter({ _, preset ->
        val name = preset.extra?.norsaBexData?.name ?: "unknown"
        val bundle = BundleUtils.of("suit_widget_preset", name)
        EventLogger.log(bundle)
        // A null widgetType counts as edit level 0, so only an editLevel above 0 opens the edit
        // screen. Any other preset opens the detail screen with its suit data and with its
        // timestamp as the preset id.
        if ((preset.widgetType?.editLevel ?: 0) > 0) {
            //套件编辑页
            val context = requireContext()
            val intent = Intent(context, NorsaBexEditActivity::class.java)
            intent.putExtra("data", preset)
            context.startActivity(intent)
        } else {
            //套件详情页
            val context = requireContext()
            val intent = Intent(context, NorsaBexDetailActivity::class.java)
            intent.putExtra("extra_widget_suit", preset.extra?.norsaBexData)
            intent.putExtra("extra_preset_id", preset.timestamp)
            context.startActivity(intent)
        }
    }, helper.value)
    }

    override fun onRootViewReady(view: View) {
        this.emptyViewStub = view.findViewById(R.id.empty_view_sub)
        this.presetRecyclerView = view.findViewById(R.id.preset_recyclerview)
        val zipLoadingView: View? = view.findViewById(R.id.zip_loading_view)
        this.zipLoadingView = zipLoadingView
        // itemAnimator is null, so list updates redraw without change animations.
        presetRecyclerView?.layoutManager = GridLayoutManager(context, 2)
        presetRecyclerView?.itemAnimator = null
        presetRecyclerView?.adapter = adapter
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.mw_presets_widget_suit_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this).get(PresetViewModel::class.java)
        viewModel?.presetsLiveData?.observe(this, PresetObserver(this, 0))
        // loadPresets stores an empty list when there is no value yet and then queues DelayedTask
        // code 0, which posts the database result later.
        viewModel?.loadPresets()

        val filter = IntentFilter("on_preset_saved")
        filter.addAction("action_schedule_edit_notify")
        filter.addAction("action_task_edit_notify")
        filter.addAction("action_notify_drink_edit")
        filter.addAction("com.telnerex.magicwidgets.notify_preset_bg_update")
        presetChangeReceiver = PresetChangeReceiver(this)
        // onDestroy unregisters this same receiver.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(this.presetChangeReceiver!!, filter)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every request code is passed on to WidgetImporter unfiltered.
        WidgetImporter.onImportResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // requireContext throws when the fragment has no context, so unregistering is skipped in
        // that case.
        if (this.presetChangeReceiver != null && context != null) {
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(this.presetChangeReceiver!!)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Reloads each time the fragment is shown again; hiding does nothing.
        if (!hidden) {
            viewModel?.loadPresets()
        }
    }
}
