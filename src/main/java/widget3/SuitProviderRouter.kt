/*
 * Routes suit widget work between the two suit provider classes and performs a suit widget's
 * redraw. updateMelneTix hands a Route to the task executor, and the task later calls
 * Route.onWidgetUpdate with the manager, the widget id and the options. The route looks up the
 * widget's slot and preset in the database, asks the type's factory for a renderer, and pushes the
 * RemoteViews that renderer builds. If any link is missing, it pushes the empty layout instead,
 * with a tap that opens the picker.
 */
package widget3

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.RemoteViews
import app.melnetix.SuitDispatchTask
import app.model2.TemplateRegistry
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.widget.suit3.BaseWidgetProvider
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.provider.MWSuitFixedProvider
import com.telnerex.magicwidgets.provider.MWSuitIosProvider
import com.telnerex.magicwidgets.splash.SplashActivity
import executor.TaskExecutor

/**
 * The suit widgets (Suit_IOS, Suit_FIXED) have their own providers; this maps a suit type to its
 * provider class and renders one suit widget from the preset its slot names.
 */
object SuitProviderRouter {

    /** Renders one suit widget; run by app.task.ui.WidgetUpdateTask for any action above 2. */
    interface Callback {
        /**
         * extras are the widget's options, and every push passes them on unchanged.
         */
        fun onWidgetUpdate(appWidgetManager: AppWidgetManager, widgetId: Int, extras: Bundle?)
    }

    /**
     * Suit_IOS goes to its own provider; every other type, null included, to the fixed suits'.
     */
    @JvmStatic
    fun getProviderClass(type: WidgetType?): Class<*> =
        if (type == WidgetType.Suit_IOS) MWSuitIosProvider::class.java else MWSuitFixedProvider::class.java

    /** The provider of the suit type a style belongs to. */
    @JvmStatic
    fun getProviderClass(style: WidgetStyle?): Class<*> =
        getProviderClass(style?.let { TemplateRegistry.typeOf(it) })

    /**
     * A second name for the type overload that gives the identical result.
     */
    @JvmStatic
    fun getSuitProviderClass(type: WidgetType?): Class<*> = getProviderClass(type)

    /**
     * Reads the widget's options and renders it on the task executor (SuitDispatchTask type 3 ->
     * WidgetUpdateTask -> Route.onWidgetUpdate).
     */
    @JvmStatic
    fun updateMelneTix(widgetId: Int, appWidgetManager: AppWidgetManager, context: Context, type: WidgetType) {
        // The work is queued on TaskExecutor instead of being done here; the context and type
        // travel inside the Route.
        TaskExecutor.execute(SuitDispatchTask(appWidgetManager, widgetId, Route(context, type), 3))
    }

    /**
     * One suit widget's update: the slot keyed by the widget id names the preset (presetId); the
     * preset's renderer builds the suit into RemoteViews. Without a slot, preset or renderer the
     * empty suit layout is shown, and a tap on it opens the suit picker for this widget.
     */
    class Route(private val context: Context, private val widgetType: WidgetType) : Callback {

        override fun onWidgetUpdate(appWidgetManager: AppWidgetManager, widgetId: Int, extras: Bundle?) {
            val database = DBDataManager.getDatabase(context)
            // The slot is looked up by the widget id widened to Long.
            val slot = database.getUseSettingDao().findSlotById(widgetId.toLong())
            // With no slot there is no preset, so both cases end in the empty layout.
            val preset = if (slot != null) database.getWidgetPresetDao().getById(slot.presetId) else null
            val renderer = if (preset != null) {
                // as? turns a renderer of any other class into null instead of throwing, and a
                // type with no factory also gives null.
                TemplateRegistry.getInstance().getFactory(widgetType)?.createWidget(preset) as? BaseWidgetProvider
            } else {
                null
            }
            if (preset == null || renderer == null) {
                val views = RemoteViews(context.packageName, R.layout.mw_widget_layout_suit_empty)
                // NEW_TASK is required to start an activity from a non-activity context, and
                // CLEAR_TASK starts the splash on a fresh task.
                val intent = Intent(context, SplashActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.putExtra("extra_from", "from_widget")
                intent.putExtra("extra_jump_to", "jump_to_suit_use_set_page")
                intent.putExtra("widget_id", widgetId)
                // The type travels as its ordinal, so the receiver must map it back using the same
                // enum order.
                intent.putExtra("widget_type", widgetType.ordinal)
                // The widget id is the request code, so each empty widget keeps its own extras.
                val pendingIntent = PendingIntent.getActivity(
                    context, widgetId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                // The tap target is the mw_widget_empty view inside the empty layout.
                views.setOnClickPendingIntent(R.id.mw_widget_empty, pendingIntent)
                WidgetHelper.pushWidgetUpdate(appWidgetManager, widgetId, views, extras, false)
                // Returning here means the renderer path below runs only when there is both a
                // preset and a renderer.
                return
            }
            // The push happens inside the callback, so the widget updates only when the renderer
            // delivers its views.
            renderer.buildRemoteViews(context, preset) { _, views ->
                WidgetHelper.pushWidgetUpdate(appWidgetManager, widgetId, views, extras, false)
            }
        }
    }
}
