/*
 * Implements four unrelated callback interfaces in one class. first and second carry the values
 * each callback needs and are cast on every call, so the pair passed must match the interface in
 * use or a ClassCastException is thrown.
 */
package app.widget.task

import analytics.SerialHelper
import analytics2.BitmapUtils
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import app.ads2.DispatchRunnable
import app.bundle.Strings
import app.model2.RemoteViewsCallback
import app.ui.click.AutoFlipLayout
import app.ui.click.ConfirmDialog
import app.widget.picker.SuitSettingsView
import bundle.support.Result
import bundle.support.ResultCallback
import com.telnerex.magicwidgets.edit.shadow.ShadowLayer
import com.telnerex.magicwidgets.edit.task.TaskConfigDialog
import com.telnerex.magicwidgets.edit.ui.PanelControl
import dashboard.DashboardWidget
import executor.TaskExecutor

class ActionCallback(val first: Any?, val second: Any?) :
    ConfirmDialog.ConfirmCallback,
    PanelControl.ShadowListener, RemoteViewsCallback, AutoFlipLayout.ItemBinder<View, Any?> {

    // ConfirmDialog.ConfirmCallback
    override fun onConfirm(dialog: ConfirmDialog?): Boolean {
        // Runs a DispatchRunnable with the context and dialog on TaskExecutor, then returns false,
        // where CallbackAdapter's onConfirm returns true.
        val appContext = first as Context
        val configDialog = second as TaskConfigDialog
        TaskExecutor.execute(DispatchRunnable(16, appContext, configDialog))
        return false
    }

    // RemoteViewsCallback
    override fun onRenderRemoteViews(preview: RemoteViews?, height: Int) {
        // Both arguments are ignored; the stored callback receives the stored result.
        val onResultCallback = first as ResultCallback
        val result = second as Result

        onResultCallback.onResult(result)
    }

    /** The release switch widget's name for onRenderRemoteViews: its views are ready. */
    fun complete(views: RemoteViews?, widgetId: Int) = onRenderRemoteViews(views, widgetId)

    // PanelControl.ShadowListener
    override fun onHasShadowChanged(hasShadow: Boolean, shadowLayer: ShadowLayer) {
        val settingsView = first as SuitSettingsView
        val appContext = second as Context
        // Logs the change as select_suit_element_shadow with text such as "hasShadow:true". It
        // then passes the shadow layer to the selected element, if there is one.
        val status = "hasShadow:$hasShadow"
        val bundle = Strings.toBundle("select_suit_element_shadow", status)
        SerialHelper.log(bundle)
        settingsView.element?.onShadowChanged(appContext, shadowLayer)
    }

    // AutoFlipLayout.ItemBinder
    override fun bind(item: View, bean: Any?) {
        val triple = first as Triple<*, *, *>
        val widget = second as DashboardWidget
        val image = item as ImageView
        val bg = bean as Int

        // The triple's second value picks the drawing. True turns the drawable resource into a
        // gradient bitmap using the widget's background color; false sets the resource directly.
        // bean must be an Int resource id.
        if (triple.second as Boolean) {
            image.setImageBitmap(BitmapUtils.drawableToGradientBitmap(image.context, image.context.getDrawable(bg), widget.backgroundColor))
        } else {
            image.setImageResource(bg)
        }
    }

}
