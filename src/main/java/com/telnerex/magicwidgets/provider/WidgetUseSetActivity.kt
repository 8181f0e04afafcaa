/*
 * Lets the user pick a saved preset for one home-screen widget. onCreate reads the widget id and
 * size from the intent and finishes at once without an id. It then wires a grid whose column count
 * depends on the size and observes the view model's widget list. Controller.refresh reads the
 * presets on TaskExecutor, drops the suit types, turns each remaining preset into a widget through
 * the template registry and posts the list to the LiveData. UseAdapter draws each item at the
 * target size and gives taps to a WidgetClickListener that holds the adapter and the view holder.
 */
package com.telnerex.magicwidgets.provider

import android.appwidget.AppWidgetManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.clicks.WidgetClickListener
import app.dispatch.ListenerRouter
import app.model2.BaseWidget
import app.model2.TemplateRegistry
import app.model2.WidgetType
import app.widget.edit.TaskRunnable
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.BaseActivity
import com.telnerex.magicwidgets.base.ui.LoadingView
import com.telnerex.magicwidgets.base.ui.MWToolbar
import com.telnerex.magicwidgets.db.DBDataManager
import executor.TaskExecutor
import friends.ActivityUpdateObserver
import widget3.UseSetRunnable
import widget3.WidgetSize
import widget3.WidgetViewModel

/**
 * Opened from a home-screen widget (the splash's default jump, with the extras "widget_id" and
 * "widget_size" of WidgetHelper.createJumpIntent): lists the saved presets drawn at the widget's
 * size; tapping one binds it to the widget (WidgetClickListener 7 -> DispatchTask 25).
 */
class WidgetUseSetActivity : BaseActivity() {

    companion object {
        /** The state the page was opened in; read by widget3.UseSetRunnable. */
        @JvmField
        var pageState = 0
    }

    /** Told when a dialog of this page is dismissed (app.dispatch.ListenerRouter). */
    interface OnDismissListener {
        fun onDismiss()
    }

    /**
     * This stays INVALID_APPWIDGET_ID only when onCreate finishes the page, so every later step
     * can count on a real id.
     */
    @JvmField
    var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID

    /**
     * This chooses both the grid's column count and the createView method that draws each preset,
     * and it is set from the intent before either is used.
     */
    @JvmField
    var widgetSize = WidgetSize.SIZE_2X2

    /**
     * Java callers see the setter as assignContentView. The property is lateinit, and when the
     * page finishes for a missing widget id it is never assigned, so reading it then throws.
     */
    @set:JvmName("assignContentView")
    lateinit var contentView: View
    /**
     * It is assigned in onCreate like contentView, while emptyView starts out null.
     */
    lateinit var emptyStub: ViewStub
    var emptyView: View? = null
    var adapter: UseAdapter? = null
    /**
     * While this is null, because the layout had no loading view, LoadingController's show and
     * dismiss do nothing.
     */
    private var loadingView: LoadingView? = null
    /**
     * refresh returns early while this is null, so presets load only after onCreate has stored the
     * model.
     */
    private var viewModel: WidgetViewModel? = null

    @JvmField
    val controller = Controller()

    @JvmField
    val loadingController = LoadingController()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_widget_use_set)
        // A missing extra yields INVALID_APPWIDGET_ID, which the check below turns into an early
        // finish.
        appWidgetId = intent.getIntExtra("widget_id", AppWidgetManager.INVALID_APPWIDGET_ID)
        // The size travels as its ordinal; an unknown one falls back to 2x2.
        widgetSize = WidgetSize.values().getOrElse(intent.getIntExtra("widget_size", 0)) { WidgetSize.SIZE_2X2 }
        // Without a widget there is nothing to set.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // Calling finish does not stop onCreate, hence the return that follows; nothing after
            // it runs.
            finish()
            return
        }
        // If the layout has no toolbar, setting the title and the back button is simply skipped.
        findViewById<MWToolbar>(R.id.toolbar)?.let {
            it.setTitle(R.string.mw_click_and_setting)
            it.setBackButtonVisible(true)
        }
        contentView = findViewById(R.id.content_view)
        emptyStub = findViewById(R.id.empty_view_sub)
        loadingView = findViewById(R.id.loading_view)
        // The same adapter is stored in the field and given to the RecyclerView, so changes made
        // through adapter reach the visible list.
        val useAdapter = UseAdapter(widgetSize, ListenerRouter(this, 0))
        adapter = useAdapter
        findViewById<RecyclerView>(R.id.useset_recyclerview)?.let {
            // Two small widgets a row; wide and large ones take the whole row.
            it.layoutManager = GridLayoutManager(this, if (widgetSize == WidgetSize.SIZE_2X2) 2 else 1)
            it.adapter = useAdapter
        }
        // ViewModelProvider scopes the model to this activity, so the same instance comes back
        // when the activity is recreated after a configuration change.
        val model = ViewModelProvider(this).get(WidgetViewModel::class.java)
        viewModel = model
        // The observer is bound to this activity's lifecycle, so posted lists reach it only while
        // the page is at least started.
        model.widgetsLiveData.observe(this, ActivityUpdateObserver(this, 4))
        // Posting to the view's queue makes the task run on the main thread after onCreate
        // returns, not inside it.
        contentView.post(TaskRunnable(this, 11))
        TaskExecutor.execute(UseSetRunnable(this, 0))
    }

    /** Loads the presets again: every saved preset but the suits, which have their own picker. */
    inner class Controller {
        /**
         * The loading view is shown before the viewModel check, even when the model is still null
         * and refresh returns without loading.
         */
        fun refresh() {
            loadingController.show()
            val model = viewModel ?: return
            // The database read and the widget creation run on TaskExecutor, and postValue then
            // hands the result to the main thread.
            TaskExecutor.execute {
                val widgets = ArrayList<BaseWidget>()
                // getAll loads every preset at once. An empty table still posts an empty list, so
                // the observer always receives a value.
                for (data in DBDataManager.getDatabase(this@WidgetUseSetActivity).getWidgetPresetDao().getAll()) {
                    if (data.contentType == WidgetType.Suit_IOS || data.contentType == WidgetType.Suit_FIXED) {
                        continue
                    }
                    // A type with no registered factory, or a factory that returns null, drops
                    // that one preset without failing the whole load.
                    val widget = TemplateRegistry.getInstance().getFactory(data.contentType)?.createWidget(data) ?: continue
                    // The preset's id is what the widget's slot stores once it is picked.
                    widget.timestamp = data.timestamp
                    // The list keeps the order getAll returns, because nothing here sorts it.
                    widgets.add(widget)
                }
                // postValue is used because this runs off the main thread. If several posts arrive
                // before the main thread runs, only the last list is delivered.
                model.widgetsLiveData.postValue(widgets)
            }
        }
    }

    /**
     * Both calls go through the nullable loadingView, so they do nothing when the layout had no
     * loading view.
     */
    inner class LoadingController {
        fun show() {
            loadingView?.show()
        }

        fun dismiss() {
            // GONE also removes the view from layout, so it takes no space while hidden.
            loadingView?.visibility = View.GONE
        }
    }

    /** The presets, each drawn at the size of the widget being set. */
    class UseAdapter(private val widgetSize: WidgetSize, val listener: Any?) :
        RecyclerView.Adapter<UseAdapter.UseViewHolder>() {

        /**
         * The list can hold any value; an entry that is not a BaseWidget becomes null in widgets
         * and binds as an empty cell.
         */
        var items: List<Any?> = ArrayList()

        /**
         * The list is rebuilt on every read by mapping the whole of items, with non-widget entries
         * turned into null.
         */
        val widgets: List<BaseWidget?>
            get() = items.map { it as? BaseWidget }

        class UseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * This is the cell's FrameLayout, which every bind clears before adding the new
             * preview.
             */
            val container: FrameLayout = view.findViewById(R.id.container)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UseViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.mw_widget_use_set_item, parent, false)
            val holder = UseViewHolder(view)
            // One listener is made per holder. It is given the adapter and the holder rather than
            // a position, so it stays attached as the holder is rebound to other rows.
            view.setOnClickListener(WidgetClickListener(7, this, holder))
            return holder
        }

        override fun onBindViewHolder(holder: UseViewHolder, position: Int) {
            // Clearing first means a recycled cell never shows the previous row's preview, even
            // when this row draws nothing.
            holder.container.removeAllViews()
            val widget = widgets[position] ?: return
            val context = holder.container.context
            // SIZE_4X4 and SIZE_4X2 have their own drawing methods, and every other size, SIZE_2X2
            // included, uses createView2x2. A null preview leaves the cell empty.
            val preview = when (widgetSize) {
                WidgetSize.SIZE_4X4 -> widget.createView4x4(context, holder.container)
                WidgetSize.SIZE_4X2 -> widget.createView4x2(context, holder.container)
                else -> widget.createView2x2(context, holder.container)
            } ?: return
            (preview.parent as? ViewGroup)?.removeView(preview)
            // A view can have only one parent, and addView throws otherwise, so the preview is
            // first detached from any earlier parent above.
            holder.container.addView(preview)
        }

        /**
         * The count includes entries that bind as empty cells.
         */
        override fun getItemCount(): Int = items.size
    }
}
