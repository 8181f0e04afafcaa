/*
 * Routes a click to one of four behaviours by casting the three stored values to the types that
 * behaviour expects. The behaviours expand a task title, advance or close the widget guide, pin a
 * preset widget, or refresh glass widget backgrounds. An action whose arguments have the wrong
 * types throws ClassCastException when the click happens.
 */
package app.task.ui

import android.content.Context
import android.os.Bundle
import android.util.Pair
import android.view.View
import app.main.Analytics
import app.model.WidgetData
import app.preset.PresetsFragment
import app.ui.click.BaseDialog
import app.widget2.GlassWidgetProvider
import com.telnerex.magicwidgets.base.ui.MWViewPager
import com.telnerex.magicwidgets.edit.task.TaskRecyclerView
import com.telnerex.magicwidgets.guide.UseWidgetGuideDialogActivity
import widget3.WidgetHelper
import widget3.WidgetSize

// One listener class shared by several click handlers; `action` picks the handler.
class DispatchClickListener(
    val target: Any?,
    val firstArg: Any?,
    val secondArg: Any?,
    val action: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val holder = target as TaskRecyclerView.TitleHolder
                val item = firstArg as TaskRecyclerView.Title
                val adapter = secondArg as TaskRecyclerView.ExpandListener
                holder.toggleExpanded(item, adapter)
            }
            1 -> {
                val activity = target as UseWidgetGuideDialogActivity
                val viewPager = firstArg as MWViewPager
                val dialog = secondArg as BaseDialog
                val currentItem = viewPager.currentItem
                val bundle = Bundle()
                // The logged page number is one-based, so a click on page 0 records btn_next_1.
                bundle.putString("guide_dialog_page", "btn_next_" + (currentItem + 1))
                Analytics.logEvent(bundle)
                // From page 0 it moves to page 1. From page 1 or later it closes the dialog and
                // the activity, fires the static dismiss listener, then clears it so that listener
                // runs only once.
                if (viewPager.currentItem < 1) {
                    viewPager.setCurrentItem(viewPager.currentItem + 1, true)
                } else {
                    dialog.dismiss()
                    activity.finish()
                    val listener = UseWidgetGuideDialogActivity.dismissListener
                    if (listener != null) {
                        listener.onDismiss()
                        UseWidgetGuideDialogActivity.dismissListener = null
                    }
                }
            }
            2 -> {
                val adapter = target as PresetsFragment.PresetAdapter
                val context = firstArg as Context
                val pair = secondArg as Pair<*, *>
                // Only the first element of the pair is used. The widget is always pinned at 2x2
                // with the provider class for that size.
                val data = pair.first as WidgetData
                val size = WidgetSize.SIZE_2X2
                WidgetHelper.requestPinWidget(context, data, size, WidgetHelper.getProviderClass(size))
                val dialog = adapter.importDialog
                // The import dialog is closed only when it exists and is still showing.
                if (dialog != null && dialog.isShowing) {
                    dialog.dismiss()
                }
            }
            else -> {
                // Every action other than 0, 1 or 2 lands here. releaseGlass is set before
                // applyBackgrounds runs, so the flag is already in place while the given views get
                // their backgrounds.
                val provider = target as GlassWidgetProvider
                val size = firstArg as WidgetSize
                val views = secondArg as Array<View>
                provider.releaseGlass = true
                provider.applyBackgrounds(size, *views)
            }
        }
    }
}
