/*
 * Handles five kinds of clicks selected by actionType: claiming a coin task, expanding a task list
 * title, tapping an entry in the presets list, releasing the balloon widget, and flipping the
 * switch widget. As with the other dispatcher in this package, each branch casts target, item and
 * extra to the types it expects, so the constructor triple must match actionType. The preset
 * branch either toggles selection or builds the add-to-desktop dialog. That dialog is kept in the
 * adapter's importDialog with its preview in pendingView, and its 4x4 button is wired to
 * DispatchClickListener action 4.
 */
package app.click

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import executor.TaskExecutor
import app.history3.ActionClickListener
import app.daldalix.DaldaLixTask
import app.main.Analytics
import app.model.WidgetData
import app.model2.BaseWidget
import app.preset.PresetsFragment
import app.ui.click.BaseDialog
import app.widget2.BalloonReleaseWidget
import app.widget2.SwitchWidgetProvider
import com.applovin.impl.dy
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.coins.ui.DaldaLixDetailActivity
import com.telnerex.magicwidgets.edit.WidgetEditActivity
import com.telnerex.magicwidgets.edit.task.TaskRecyclerView
import widget3.WidgetHelper
import widget3.WidgetSize

class PresetClickListener(
    val target: Any?,
    val item: Any?,
    val extra: Any?,
    val actionType: Int
) : View.OnClickListener {
    override fun onClick(clickedView: View) {
        when (actionType) {
            0 -> {
                val task = target as DaldaLixTask
                val holder = item as DaldaLixDetailActivity.TaskViewHolder
                val callback = extra as DaldaLixDetailActivity.TaskViewHolder.ClickCallback
                val taskType = task.taskType.name
                // The event is logged on the click thread, and then the work is handed to
                // TaskExecutor together with the holder, task and callback.
                Analytics.logEvent(Bundle().apply {
                    putString("click_obtain_magic_coins", taskType)
                })
                TaskExecutor.execute(androidx.emoji2.text.g(holder, task, callback, 10))
            }

            1 -> {
                val holder = target as TaskRecyclerView.TitleHolder
                val titleItem = item as TaskRecyclerView.Title
                val listener = extra as TaskRecyclerView.ExpandListener
                // Expansion is left to the title holder, which receives the title item and the
                // listener.
                holder.toggleExpanded(titleItem, listener)
            }

            2 -> {
                val parent = target as PresetsFragment.PresetAdapter
                val holder = item as RecyclerView.ViewHolder
                val container = extra as ViewGroup?
                val position = holder.adapterPosition
                // RecyclerView.NO_POSITION is -1, so a row being removed or not yet laid out is
                // ignored.
                if (position >= 0) {
                    // List positions run one ahead of presets, so adapter position 3 reads
                    // presets[2].
                    val index = position - 1
                    val presetItem = parent.presets[index]
                    // Entries with no WidgetData in first are ignored in both modes.
                    if (presetItem != null && presetItem.first != null) {
                        if (parent.selectionMode) {
                            val selected = parent.selectedPresets
                            val isSelectionChanged: Boolean
                            // A tap toggles membership: a selected item is removed with
                            // isSelectionChanged false, and an unselected one is added, logged and
                            // flagged true.
                            if (selected.contains(presetItem)) {
                                selected.remove(presetItem)
                                isSelectionChanged = false
                            } else {
                                selected.add(presetItem)
                                Analytics.logEvent(Bundle().apply {
                                    putString("preset_page", "select_item")
                                })
                                isSelectionChanged = true
                            }
                            try {
                                // Preset holders rebind only their selection state in place; any
                                // other holder falls back to notifyItemChanged for its position.
                                if (holder is PresetsFragment.PresetAdapter.BasePresetViewHolder) {
                                    holder.bindSelection(presetItem)
                                } else {
                                    parent.notifyItemChanged(position)
                                }
                                if (parent.modeListener != null) {
                                    // The mode listener gets the new selected count, the adapter's
                                    // total item count and whether this tap added an item. An
                                    // exception from binding or from the listener is printed and
                                    // swallowed.
                                    parent.modeListener?.onItemChanged(
                                        selected.size,
                                        parent.itemCount,
                                        isSelectionChanged
                                    )
                                }
                            } catch (exception: Exception) {
                                exception.printStackTrace()
                            }
                        } else if (container != null) {
                            val context = container.context
                            val widgetData = presetItem.first as WidgetData?
                            if (WidgetHelper.checkEnabled(context)) {
                                // A dialog still showing from an earlier tap is dismissed before
                                // importDialog is replaced, so only one stays on screen.
                                if (parent.importDialog != null && parent.importDialog?.isShowing == true) {
                                    parent.importDialog?.dismiss()
                                }
                                parent.importDialog = BaseDialog(context)
                                val dialogView =
                                    LayoutInflater.from(context)
                                        .inflate(R.layout.mw_add_widget_dialog, null)
                                val previewContainer =
                                    dialogView.findViewById<CardView>(R.id.mw_widget_preview_container)
                                val add2x2Btn = dialogView.findViewById<View>(R.id.mw_add_to_desk_2x2)
                                val add4x2Btn = dialogView.findViewById<View>(R.id.mw_add_to_desk_4x2)
                                val add4x4Btn = dialogView.findViewById<View>(R.id.mw_add_to_desk_4x4)
                                val closeBtn = dialogView.findViewById<View>(R.id.mw_close)
                                val saveOrEdit = dialogView.findViewById<TextView>(R.id.mw_save_or_edit)
                                parent.importDialog?.setDialogView(dialogView)
                                // Each size button gets a listener that carries the adapter, the
                                // context and the preset pair. Only the 4x4 button uses this
                                // package's DispatchClickListener, whose action 4 pins at 4x4 and
                                // then dismisses importDialog.
                                add2x2Btn.setOnClickListener(
                                    app.task.ui.DispatchClickListener(
                                        parent,
                                        context,
                                        presetItem,
                                        2
                                    )
                                )
                                add4x2Btn.setOnClickListener(
                                    ActionClickListener(
                                        parent,
                                        context,
                                        presetItem,
                                        3
                                    )
                                )
                                add4x4Btn.setOnClickListener(
                                    DispatchClickListener(
                                        parent,
                                        context,
                                        presetItem,
                                        4
                                    )
                                )
                                closeBtn.setOnClickListener(
                                    com.applovin.impl.mediation.debugger.ui.testmode.d_2(parent, 29)
                                )
                                val editButtonText = R.string.mw_edit
                                saveOrEdit.setText(editButtonText)
                                saveOrEdit.setOnClickListener(
                                    dy(
                                        parent,
                                        context,
                                        presetItem,
                                        3
                                    )
                                )
                                // The preview is the widget's 2x2 view, kept in pendingView and
                                // placed in a cleared card. It is skipped when the card or the
                                // BaseWidget is missing.
                                if (previewContainer != null && presetItem.second != null) {
                                    parent.pendingView =
                                        (presetItem.second as BaseWidget).createView2x2(
                                            context,
                                            null
                                        )
                                    previewContainer.removeAllViews()
                                    val pendingView = parent.pendingView
                                    if (pendingView != null) {
                                        previewContainer.addView(pendingView)
                                    }
                                }
                                // Shows the new dialog once its views and listeners are in place.
                                if (parent.importDialog != null && parent.importDialog?.isShowing == false) {
                                    parent.importDialog?.show()
                                }
                            } else {
                                if (widgetData != null) {
                                    WidgetEditActivity.startEditor(
                                        context,
                                        widgetData,
                                        null
                                    )
                                }
                                Analytics.logEvent("preset_page", "click_item_to_edit")
                            }
                        }
                    }
                }
            }

            3 -> {
                val balloonWidget = target as BalloonReleaseWidget
                val widgetSize = item as WidgetSize?
                val splashViews = extra as Array<View>
                // releaseGlass is set first, so applyBackgrounds runs with it already true for the
                // given size and views.
                balloonWidget.releaseGlass = true
                balloonWidget.applyBackgrounds(widgetSize, *splashViews)
            }

            else -> {
                val provider = target as SwitchWidgetProvider
                val widgetSize = item as WidgetSize?
                val bgViews = extra as Array<View>
                // The switch toggles only when showSwitch is set or the widget is 4x2. A 2x2 tap
                // with showSwitch off does nothing, not even the sound.
                if (provider.showSwitch || widgetSize == WidgetSize.SIZE_4X2) {
                    provider.switchOn = !provider.switchOn
                    provider.applyBackgrounds(widgetSize!!, *bgViews)
                    provider.playSwitchSound(clickedView.context)
                    val broadcastManager = LocalBroadcastManager.getInstance(clickedView.context)
                    // Other components learn of the new state through a local broadcast. Its
                    // widget_size extra is 1 for 2x2 and 0 otherwise, so a 4x2 tap sends 0.
                    val intent = Intent("refresh_switch_state")
                    intent.putExtra(
                        "widget_size",
                        if (widgetSize == WidgetSize.SIZE_2X2) 1 else 0
                    )
                    broadcastManager.sendBroadcast(intent)
                }
            }
        }
    }
}
