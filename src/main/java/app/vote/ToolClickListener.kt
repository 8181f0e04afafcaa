/*
 * Routes clicks from several editor screens, dialogs and activities through one
 * View.OnClickListener, choosing the action by the integer kind. Each kind expects primary and
 * secondary to be specific types and casts them without checking, so the caller must pass the pair
 * that kind needs, or onClick throws ClassCastException. Kind 0 opens the constellation picker and
 * applies the chosen sign to the editor, preset, widget previews and a stored value. Kinds 1 and 9
 * gate their action behind a storage permission prompt or a payment flow. Any kind outside 0 to 10
 * finishes a SplashActivity after closing a dialog.
 */
package app.vote

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.entity.BgInfo
import com.telnerex.magicwidgets.edit.drink.DrinkScheduleDialog
import com.telnerex.magicwidgets.edit.image.TextLayerStoreActivity
import com.telnerex.magicwidgets.edit.muyu.KnockMuyuActivity
import com.telnerex.magicwidgets.edit.release.BalloonReleaseActivity
import com.telnerex.magicwidgets.edit.release.BubbleReleaseActivity
import com.telnerex.magicwidgets.edit.release.GlassReleaseActivity
import com.telnerex.magicwidgets.edit.release.SwitchReleaseActivity
import com.telnerex.magicwidgets.edit.ui.ColorPickerView
import com.telnerex.magicwidgets.edit.ui.SuitStylePickerView
import com.telnerex.magicwidgets.module.panel.PanelInfo
import com.telnerex.magicwidgets.splash.SplashActivity

import app.bundle.Strings
import app.base.MagicWidgetPrefs
import app.constellation2.ConstellationConfig
import app.mimetec.MimeTecBaseFragment
import app.listener.VisibilityAnimationListener
import app.model.WidgetMimeTec
import app.model.WidgetTextLayer
import app.panel.PanelGridDialog
import app.pay.PayHelper
import app.widget.edit.PresetEditor as ReleaseEditor
import app.ui.click.BaseDialog
import app.ui.click.ConfirmDialog
import app.util.ListUtils
import app.util2.StackTraceTrimmer
import app.util3.StoragePermissions
import app.widget.callback.CallbackAdapter
import app.widget.edit.WidgetEditTracker
import app.widget.picker.ColorPickerDialog
import app.widget.picker.DialogViewModel
import app.widget.picker.PaySuccessClickRelay
import app.widget.picker.ScheduleItemView
import app.widget2.BalloonReleaseWidget
import app.widget2.BubbleReleaseWidget
import app.widget2.GlassWidgetProvider
import app.widget2.SwitchWidgetProvider
import muyu.KnockStyle
import widget3.WidgetSize

/** Click listener shared by several screens; [kind] selects which action runs. */
class ToolClickListener : View.OnClickListener {
    /**
     * Values 0 to 10 select a branch in onClick; every other value runs the else branch.
     */
    val kind: Int
    /**
     * The types these hold depend on kind, and each branch documents its pair only through its
     * casts.
     */
    val primary: Any?
    val secondary: Any?

    constructor(editor: ReleaseEditor, scheduleItem: ScheduleItemView) {
        // Fixes kind 6 and stores the editor in secondary and the row in primary, matching the
        // casts in that branch.
        this.kind = 6
        this.secondary = editor
        this.primary = scheduleItem
    }

    constructor(kind: Int, primary: Any?, secondary: Any?) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    override fun onClick(view: View) {
        when (kind) {
            6 -> { // SwitchReleaseActivity / GlassReleaseActivity / BubbleReleaseActivity / BalloonReleaseActivity.
                val scheduleItemView = primary as ScheduleItemView
                val editor = secondary as ReleaseEditor
                val context = scheduleItemView.context
                // The widget is tested against the four providers in order; if none matches, no
                // activity starts, but the click event is still logged.
                val widget = editor.widget

                if (widget is SwitchWidgetProvider) {
                    val enable = widget.switchOn
                    val intent = Intent(context, SwitchReleaseActivity::class.java)
                    // The "enable" extra carries the switch widget's current switchOn value into
                    // the release activity.
                    intent.putExtra("enable", enable)
                    context.startActivity(intent)
                } else if (widget is GlassWidgetProvider) {
                    context.startActivity(Intent(context, GlassReleaseActivity::class.java))
                } else if (widget is BubbleReleaseWidget) {
                    context.startActivity(Intent(context, BubbleReleaseActivity::class.java))
                } else if (widget is BalloonReleaseWidget) {
                    context.startActivity(Intent(context, BalloonReleaseActivity::class.java))
                }
                Strings.sendBundleEvent("btn", "widget_edit_release_click")
                return
            }
            7 -> {
                val adapter = primary as ColorPickerDialog.ColorAdapter
                val holder = secondary as ColorPickerDialog.ColorViewHolder
                // Passes the holder's adapter position straight to the adapter's select method
                // with the flag true.
                adapter.select(holder.getAdapterPosition(), true)
                return
            }
            2 -> {
                val dialog = primary as BaseDialog
                val scheduleDialog = secondary as DrinkScheduleDialog
                // Both dialogs are dismissed before the finished callback runs; a null listener
                // only skips the callback.
                dialog.dismiss()
                scheduleDialog.dismiss()
                val finishedListener =
                    scheduleDialog.listener
                finishedListener?.onEditFinished()
                return
            }
            1 -> {
                val viewHolder = primary as MimeTecBaseFragment.MimeTecViewHolder
                val item = secondary as WidgetMimeTec

                // The storage permission check runs only on API level 28 and lower; newer releases
                // go straight to sharing.
                if (Build.VERSION.SDK_INT <= 28) {
                    val context = viewHolder.itemView.context
                    if (!StackTraceTrimmer.hasPermissions(
                            context,
                            StoragePermissions.getStoragePermission()
                        )
                    ) {
                        val title = context.getString(R.string.mw_authorization)
                        val message = viewHolder.itemView.context.getString(
                            R.string.mw_request_photo_permission,
                            viewHolder.itemView.context.getString(R.string.app_name)
                        )
                        val confirmPlaceholder =
                            context.getString(R.string.mw_authorization)

                        // The confirm dialog gets a CallbackAdapter built with code 7 and the same
                        // holder and item; this branch then returns without calling onItemClick.
                        val cb = CallbackAdapter(7, viewHolder, item)
                        val confirmDialog: ConfirmDialog = ConfirmDialog(context)
                        confirmDialog.setTitle(title)
                        confirmDialog.messageView?.setText(message)
                        if (!TextUtils.isEmpty(null)) {
                            confirmDialog.cancelButton?.text = null
                        }
                        if (!TextUtils.isEmpty(confirmPlaceholder)) {
                            confirmDialog.confirmButton?.text = confirmPlaceholder
                        }
                        confirmDialog.confirmCallback = cb
                        confirmDialog.show()
                        return
                    }
                }

                // The item layout must contain share_view, or the non-null assertion throws before
                // the listener runs.
                val shareView = viewHolder.itemView.findViewById<View>(R.id.share_view)
                viewHolder.listener.onItemClick(shareView!!, item)
                return
            }
            3 -> {
                val viewHolder = primary as TextLayerStoreActivity.ItemViewHolder
                val adapter = secondary as TextLayerStoreActivity.StoreAdapter

                val position = viewHolder.getAdapterPosition()
                // The bounds check skips a holder with no adapter position (-1) and any position
                // past the current list.
                if (position >= 0 && position < adapter.getItemCount()) {
                    val eventListener: TextLayerStoreActivity.EventListener? = adapter.listener
                    if (eventListener != null) {
                        // The item at the position is cast to WidgetTextLayer before it is handed
                        // to the template callback.
                        val textLayer = adapter.items[position] as WidgetTextLayer
                        eventListener.onTemplateClick(textLayer)
                    }
                }
                return
            }
            8 -> {
                val adapter = primary as ColorPickerView.ColorAdapter
                val holder =
                    secondary as ColorPickerView.ColorAdapter.ColorViewHolder

                // Passes the holder's position to selectPosition with the flag true.
                adapter.selectPosition(holder.getAdapterPosition(), true)
                return
            }
            9 -> {
                val viewModel = primary as DialogViewModel
                val payCallback = secondary as View.OnClickListener
                // Source and category from the view model travel to the payment flow in a Bundle;
                // PaySuccessClickRelay carries the caller's callback and the clicked view, and the
                // dialog closes after payment starts.
                val bundle = Bundle()
                bundle.putString("source", viewModel.source)
                bundle.putString("category", viewModel.category)
                val context: Context = viewModel.context
                PayHelper.startPayWithCallback(
                    context,
                    bundle,
                    PaySuccessClickRelay(payCallback, view)
                )
                viewModel.dismiss()
                return
            }

            4 -> {
                // A null style skips the sound, animation and layout swap, but the daily count,
                // broadcast and event still happen.
                val knockStyle = primary as KnockStyle?
                val activity = secondary as KnockMuyuActivity
                if (knockStyle != null) {
                    knockStyle.playSound(activity)
                    // Animations are cached by style type name, so a type named FOO uses the key
                    // "textAnim-FOO"; the animation is created on the first click and reused after
                    // that.
                    val animName = "textAnim-" + knockStyle.getType().name
                    val cache =
                        knockStyle.altStyleCache.value as MutableMap<String?, Animation?>
                    var animation = cache[animName]
                    if (animation == null) {
                        animation = knockStyle.createAnimation(activity)
                    }
                    cache[animName] = animation
                    // A new VisibilityAnimationListener is set on each click, replacing the one
                    // set on the previous click.
                    animation.setAnimationListener(
                        VisibilityAnimationListener((activity))
                    )
                    val knockText = activity.knockText
                    knockText?.visibility = View.VISIBLE
                    knockText?.startAnimation(animation)
                    val container = activity.muyuLayout
                    // Old content is removed before the styled layout is inflated into muyuLayout;
                    // with a non-null root, inflate attaches the new view to it.
                    container?.removeAllViews()
                    val inflater = LayoutInflater.from(activity)
                    val layoutId = knockStyle.getStyledLayout(true)
                    inflater.inflate(layoutId, activity.muyuLayout)
                }

                // The stored daily count goes up first, so updateKnockToday and any receiver of
                // the local broadcast see the new value.
                val prefs = MagicWidgetPrefs.getInstance(activity)
                prefs.incrementTodayCount()
                activity.updateKnockToday()

                LocalBroadcastManager.getInstance(activity)
                    .sendBroadcast(Intent("knock_muyu_action"))

                val bundle = Bundle()
                bundle.putString("click_muyu",  "click_muyu_page")
                WidgetEditTracker.logEvent(bundle)

                return
            }
            5 -> {
                val adapter = primary as PanelGridDialog.PanelGridAdapter
                val panelInfo = secondary as PanelInfo
                // A missing adapter listener means the pick is ignored.
                val listener = adapter.listener
                listener?.onPanelPicked(panelInfo)
                return
            }
            0 -> {
                val scheduleItemView = primary as ScheduleItemView
                val constellationEditTool = secondary as ConstellationEditTool
                val context = scheduleItemView.context

                // The callback captures the clicked row and the edit tool, so it can update both
                // once a sign is picked in the dialog.
                val listener = object : ConstellationPickerDialog.ConstellationPickListener {
                    override fun onConstellationPicked(constellationItem: ConstellationPickerDialog.ConstellationItem) {
                        val nameRes = constellationItem.nameResId
                        scheduleItemView.setText(nameRes)
                        scheduleItemView.setDrawableResId(constellationItem.drawableResId)

                        // For an item with index 5, the tool's category becomes 5, that value is
                        // stored under the cache key, and eventNames[5] is logged.
                        constellationEditTool.constellationCategory = constellationItem.index
                        // Throws if the cache instance is null; the value is stored with the key
                        // passed as the second argument.
                        val cache = ConstellationCache.getInstance(scheduleItemView.context)!!
                        cache.putInt(constellationEditTool.constellationCategory, "k_l_s_c_i")

                        val eventName =
                            ConstellationConfig.eventNames[constellationEditTool.constellationCategory]
                        val bundle = Bundle()
                        bundle.putString("click_constellation_select", eventName)
                        WidgetEditTracker.logEvent(bundle)

                        // The style index is set before both previews are laid out, so the 2x2 and
                        // 4x2 views are built for the new sign.
                        constellationEditTool.getConstellationWidget()
                            .setStyleIndex(constellationEditTool.constellationCategory)
                        constellationEditTool.getConstellationWidget()
                            .onLayoutView(constellationEditTool.view2x2, WidgetSize.SIZE_2X2)
                        val widget2 = constellationEditTool.getConstellationWidget()
                        val sized42 = constellationEditTool.view4x2
                        val size42 = WidgetSize.SIZE_4X2
                        widget2.onLayoutView(sized42, size42)

                        // Replaces the preset's whole background list with a single image from the
                        // chosen sign's path, then updates the category in preset.extra.
                        val bgInfos =
                            ListUtils.toList(BgInfo.createImageBg(constellationItem.imagePath))
                        val preset = constellationEditTool.preset
                        preset.bgInfos = bgInfos
                        preset.extra!!
                            .setConstellationCategory(constellationEditTool.constellationCategory)

                        val widget = constellationEditTool.getConstellationWidget()
                        // The widget gets the same list and repaints both preview sizes from it.
                        widget.setBgs(bgInfos)
                        widget.applyBackgrounds(WidgetSize.SIZE_2X2, constellationEditTool.view2x2)
                        widget.applyBackgrounds(WidgetSize.SIZE_4X2, constellationEditTool.view4x2)

                        // Refreshes the image tool, which adds the new first background path
                        // before its base setup.
                        constellationEditTool.initImageTool(constellationEditTool.imageTool, false)
                    }
                }

                val dialog: ConstellationPickerDialog = ConstellationPickerDialog(context, listener)
                // The title is set after the dialog is built and before it is shown.
                dialog.titleView?.setText(R.string.mw_constellation_select)
                dialog.show()
                return
            }
            10 -> {
                val viewHolder = primary as SuitStylePickerView.StyleViewHolder<*>
                val adapter = secondary as SuitStylePickerView.StyleAdapter<*>
                val position = viewHolder.getAdapterPosition()
                // Only a negative position is skipped; the item at the position is cast to
                // StyleItem before selection.
                if (position >= 0) {
                    adapter.selectItem(
                        position,
                        adapter.items[position] as SuitStylePickerView.StyleItem
                    )
                }
                return
            }
            else -> {
                // Closes the dialog first, then finishes the activity.
                val activity = primary as SplashActivity
                val dialog = secondary as BaseDialog
                dialog.dismiss()
                activity.finish()
                return
            }
        }
    }
}
