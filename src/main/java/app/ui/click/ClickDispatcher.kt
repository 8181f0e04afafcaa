/*
 * Routes one view click to one of eleven unrelated UI actions, chosen by the integer mode given at
 * construction. Each branch casts target and extra to the types it expects, so a mode must always
 * be paired with matching objects or the casts throw ClassCastException. The actions include
 * toolbar menus, a permission-gated long click, a constellation picker, drink shortcuts, a
 * paywall, GIF frame selection, expandable style categories, rewarded video, dialog buttons, an
 * app store link and a discounted purchase. Any mode outside 0 through 9 falls through to the
 * discounted purchase branch.
 */
package app.ui.click

import analytics.SerialHelper
import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.constraintlayout.widget.Group
import app.astronomy2.AstronomyViewHolder
import app.astronomy2.MultiCallback
import app.bundle.Strings
import app.listener.FunctionInvoker
import app.listener.GroupHider
import app.listener.VipPayListener
import app.model.WidgetAstronomy
import app.pay.PayHelper
import app.subscribe.DiscountDialogFragment
import app.util2.StackTraceTrimmer
import app.util3.StoragePermissions
import app.vote.ConstellationDetailView
import app.vote.ConstellationPickerDialog
import app.vote.ConstellationSelectListener
import app.widget.edit.WidgetEditTracker
import app.widget.picker.GifPickView
import app.widget.picker.WatchVideoDialog
import billing.PurchaseRegistry
import com.android.billingclient.api.BillingFlowParams
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.R.id as ResIds
import com.telnerex.magicwidgets.base.ui.MWToolbar
import com.telnerex.magicwidgets.edit.drink.AddSelectDialog
import com.telnerex.magicwidgets.edit.muyu.KnockMuyuActivity
import com.telnerex.magicwidgets.edit.ui.StylePickerView
import logging.Logger
import market.AppStoreLauncher
import app.util.ListUtils

/**
 * Holds no state of its own beyond its three constructor values, so one instance always performs
 * the same action with the same objects on every click.
 */
class ClickDispatcher(
    val mode: Int,
    val target: Any?,
    val extra: Any?
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                val toolbar = target as MWToolbar
                val menuItem = extra as MWToolbar.MenuItem
                // The menu action runs before the popup is dismissed, so the action still executes
                // when menuPopup is null.
                menuItem.action.run()
                toolbar.menuPopup?.dismiss()
            }
            1 -> {
                (target as AstronomyViewHolder).let {
                    val astronomy = extra as WidgetAstronomy
                    val listener = it.listener
                    // Only devices at or below Android 9 (API 28) are checked for storage
                    // permission; newer versions go straight to the long click path.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                        val permissions = StoragePermissions.getStoragePermission()
                        val context = it.itemView.context
                        if (!StackTraceTrimmer.hasPermissions(context, permissions)) {
                            val context2 = it.itemView.context
                            val title = context2.getString(R.string.mw_authorization)
                            val alert = context2.getString(
                                R.string.mw_request_photo_permission,
                                context2.getString(R.string.app_name)
                            )

                            val title_btn_confirm = context2.getString(
                                R.string.mw_authorization
                            )

                            // This callback runs only if the user confirms the dialog and carries
                            // the holder and item on to the next step.
                            val listener = MultiCallback(0, it, astronomy)

                            val createDialog = ConfirmDialog(context2)
                            createDialog.setTitle(title)
                            createDialog.messageView?.setText(alert)
                            if (!TextUtils.isEmpty(null)) {
                                createDialog.cancelButton?.setText(null)
                            }
                            if (!TextUtils.isEmpty(title_btn_confirm)) {
                                createDialog.confirmButton?.setText(title_btn_confirm)
                            }
                            // The dialog's confirm callback is assigned before show, so it is
                            // already attached when the dialog appears.
                            createDialog.confirmCallback = listener
                            createDialog.show()
                        } else {
                            // With permission granted, the long click is forwarded as though it
                            // came from the background image view of the row.
                            val imageView = it.itemView.findViewById<View>(ResIds.bg_image)
                            listener.onItemLongClick(imageView, astronomy)
                        }
                    } else {
                        val imageView2 = it.itemView.findViewById<View>(ResIds.bg_image)
                        listener.onItemLongClick(imageView2, astronomy)
                    }
                }
            }
            2 -> {
                val context = target as Context
                val detailView = extra as ConstellationDetailView
                ConstellationPickerDialog(context, ConstellationSelectListener(detailView)).let {
                    it.titleView?.setText(R.string.mw_constellation_select)
                    it.show()
                }
            }
            3 -> {
                // The list must hold a SaveDrinkItem at index 2, otherwise the index or the cast
                // throws.
                val list = target as List<*>
                (extra as AddSelectDialog).let {
                    val category = (list[2] as AddSelectDialog.SaveDrinkItem).category

                    val intake = (list[2] as AddSelectDialog.SaveDrinkItem).intake

                    val bundle = Bundle()
                    // Builds a label from the category id, or -1 without a category, and the
                    // intake; category id 4 with intake 250 gives add_shortcut_intake_4_250.
                    bundle.putString(
                        "btn",
                        "add_shortcut_intake_" + (if (category != null) category.id else -1) + "_" + intake
                    )
                    SerialHelper.bundleToStringMap(bundle)

                    // The drink is recorded after the label is built, using the same category and
                    // intake read from the list.
                    it.recordDrink(
                        (list[2] as AddSelectDialog.SaveDrinkItem).category,
                        (list[2] as AddSelectDialog.SaveDrinkItem).intake
                    )
                }
            }
            4 -> {
                val activity = target as KnockMuyuActivity
                val group = extra as Group
                val bundle = Bundle()
                bundle.putString("click_muyu_sub_click", "click_muyu_sub_click")
                WidgetEditTracker.logEvent(bundle)

                val groupHider = GroupHider(group)
                // Below three knocks the group hider is wrapped in a FunctionInvoker before being
                // passed to the pay listener; at three or more it is passed directly.
                if (activity.knockCount < 3) {
                    val invoker = FunctionInvoker(groupHider)
                    PayHelper.startPayWithCallback(
                        activity,
                        Bundle(),
                        VipPayListener(activity, invoker)
                    )
                } else {
                    PayHelper.startPayWithCallback(
                        activity,
                        Bundle(),
                        VipPayListener(activity, groupHider)
                    )
                }
            }
            5 -> {
                val selectListener = target as GifPickView.FrameSelectListener?
                val frameItem = extra as GifPickView.FrameItem
                // A null listener makes the click a no-op, and no selection state changes.
                if (selectListener != null) {
                    val adapter = selectListener as GifPickView.FrameAdapter
                    Logger.e("o", "clicked frame select state is " + frameItem.selected)
                    val pickView = adapter.pickView

                    // The selection is kept between 1 and 10 frames; each early return leaves both
                    // the list and the frame's selected flag untouched.
                    if (frameItem.selected) {
                        if (pickView.selectedFrames.size == 1) {
                            Logger.e("o", "You can't unselect the last frame!!!!")
                            return
                        }
                        pickView.selectedFrames.remove(frameItem)
                    } else {
                        if (pickView.selectedFrames.size == 10) {
                            Logger.e("o", "Max selected num is 10!!!")
                            return
                        }
                        val selectedFrames = pickView.selectedFrames
                        if (!selectedFrames.isEmpty()) {
                            // Keep the selected frames ordered by frame index
                            var position = selectedFrames.size
                            // Finds the first selected frame with a higher index; with selected
                            // indexes [2, 5, 9] and frame 7 the position is 2, giving [2, 5, 7,
                            // 9], while frame 12 finds none and is appended.
                            for (i in selectedFrames.indices) {
                                if (frameItem.frameIndex < selectedFrames[i].frameIndex) {
                                    position = i
                                    break
                                }
                            }
                            Logger.e("o", "add info position : $position")
                            selectedFrames.add(position, frameItem)
                        } else {
                            selectedFrames.add(frameItem)
                        }
                        Strings.sendBundleEvent("select_gif_frame", "select_gif_frame")
                    }
                    // The flag flips only after the list was updated, so it stays consistent with
                    // membership in selectedFrames.
                    frameItem.selected = !frameItem.selected
                    adapter.notifyDataSetChanged()
                    val key = pickView.selectedGif.source

                    // All selected frame indexes are passed in list order, which is ascending
                    // because of the ordered insert, together with the source of the current GIF.
                    val frames = pickView.selectedFrames
                    val indexes = ArrayList<Int>()
                    for (frame in frames) {
                        indexes.add(frame.frameIndex)
                    }
                    pickView.updateFrames(key, indexes)
                }
            }
            6 -> {
                val adapter = target as StylePickerView.StyleAdapter
                val holder = extra as StylePickerView.StyleAdapter.CategoryViewHolder
                val adapterPosition = holder.adapterPosition
                val list = adapter.items
                val data = list[adapterPosition]
                if (data != null) {
                    val children = data.children
                    // Only categories with children react to a click; selectable acts as the
                    // expanded flag and is flipped after the list changes.
                    if (children != null && !children.isEmpty()) {
                        // Expand or collapse the category's children
                        if (data.selectable) {
                            adapter.notifyItemRangeChanged(adapterPosition, 1)
                            var i = 0
                            // Each removal shifts the next child into adapterPosition + 1. For a
                            // category at position 4 with 3 children, index 5 is removed three
                            // times. This requires the children to still sit directly after the
                            // category.
                            while (i < children.size) {
                                list.removeAt(adapterPosition + 1)
                                i++
                            }
                            adapter.notifyItemRangeRemoved(adapterPosition + 1, children.size)
                            data.selectable = false
                        } else {
                            adapter.notifyItemRangeChanged(adapterPosition, 1)
                            val insertPosition = adapterPosition + 1
                            // Children are inserted right after the category, restoring the layout
                            // that the collapse branch expects.
                            list.addAll(insertPosition, children)
                            adapter.notifyItemRangeInserted(insertPosition, children.size)
                            data.selectable = true
                        }
                        val clickListener = adapter.clickListener
                        if (clickListener != null) {
                            val expanded = data.selectable
                            val pickView =
                                (clickListener as com.applovin.impl.sdk.nativeAd.d_2).c as StylePickerView
                            // Scrolling happens only after an expand, and only when the adapter
                            // has items, targeting the clicked category's position.
                            if (expanded) {
                                val styleAdapter = pickView.adapter
                                if (styleAdapter != null && styleAdapter.itemCount > 0) {
                                    val scroller = pickView.layoutManager
                                    scroller.targetPosition = adapterPosition
                                    pickView.styleList.layoutManager!!.startSmoothScroll(scroller)
                                }
                            }
                        }
                        val widgetType = data.widgetType.name
                        val selectable = data.selectable
                        val bundle = Bundle()
                        // The event value ends in open or close according to the state just set,
                        // not the state before the click.
                        bundle.putString(
                            "click_widget_type",
                            androidx.fragment.app.n_2.h(widgetType, "_")
                                .append(if (selectable) "open" else "close").toString()
                        )
                        WidgetEditTracker.logEvent(bundle)
                    }
                }
            }
            7 -> {
                val callback = target as WatchVideoDialog.WatchVideoCallback
                val dialog = extra as WatchVideoDialog
                // onCancelled is called before the count check, so it runs on every click,
                // including the click that finishes the flow.
                callback.onCancelled()
                // For example, with maxWatchCount 3 and watchedCount 3, the dialog closes and
                // onFinished fires; below the limit another ad is loaded into the root view of the
                // clicked view.
                if (dialog.watchedCount >= dialog.maxWatchCount) {
                    dialog.dismiss()
                    callback.onFinished()
                } else {
                    dialog.ad.value.loadAndShowAd(
                        dialog.context, v.rootView as ViewGroup,
                        WatchVideoDialog.WatchVideoAdListener(
                            v, callback, dialog
                        )
                    )
                }
            }
            8 -> {
                val cancelRunnable = target as Runnable
                val dialog = extra as BaseDialog
                // Any exception from the cancel runnable is caught and ignored, so the dialog is
                // dismissed in every case.
                try {
                    cancelRunnable.run()
                } catch (e: java.lang.Exception) {
                }

                dialog.dismiss()
            }
            9 -> {
                androidx.activity.f_2.h(target)
                val dialog = extra as BaseDialog?
                val context = v.context
                // If the store cannot be opened, a toast is shown instead, and the dialog is still
                // dismissed afterwards.
                try {
                    AppStoreLauncher.open(context)
                } catch (e: java.lang.Exception) {
                    Toast.makeText(context, R.string.mw_no_install_app_store, Toast.LENGTH_SHORT).show()
                }

                // The dialog is optional here; it is dismissed only when it exists and is still
                // showing.
                if (dialog != null && dialog.isShowing) {
                    dialog.dismiss()
                }
            }
            else -> {
                val fragment = target as DiscountDialogFragment
                val view = extra as View
                // The flag is set before any purchase path is tried, so it is true even when a
                // purchase flow launches.
                fragment.serviceUnavailable = true
                // handled records whether any path below already acted or reported. The final
                // null_detail report covers a null priceInfo, or an eligible offer whose viewModel
                // is null.
                var handled = false
                val priceInfo = fragment.priceInfo
                if (priceInfo != null) {
                    // The formatted price is used only for eligible offers, and its value is
                    // passed as the offer token of the billing flow.
                    val formattedPrice: String? = if (priceInfo.isEligible) {
                        priceInfo.formattedPrice.value as String?
                    } else {
                        null
                    }
                    if (formattedPrice != null) {
                        // Launch the discounted offer of the product
                        val product = fragment.priceInfo!!.product
                        if (product != null) {
                            val viewModel = fragment.viewModel
                            if (viewModel != null) {
                                val activity = fragment.activity as Activity
                                val productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(product)
                                    .setOfferToken(formattedPrice)
                                    .build()
                                val flowParams = BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(ListUtils.toArrayList(arrayOf(productParams)))
                                    .build()
                                // The flow is launched with a single product and the given offer
                                // token, so the list always has one entry.
                                val billingResult = viewModel.billingClient.launchBillingFlow(activity, flowParams)
                                val responseCode = billingResult.responseCode
                                val debugMessage = billingResult.debugMessage
                                // Codes 0 (OK) and 7 (item already owned) are not reported; any
                                // other launch result is sent to reportPurchaseResult.
                                if (responseCode != 0 && responseCode != 7) {
                                    viewModel.reportPurchaseResult(true, responseCode, "launch_discount", false)
                                }
                                handled = true
                            }
                        }
                        // Reached when the product or viewModel is missing; the token path then
                        // reports its own failure, and handled is set so it is not reported twice.
                        if (!handled) {
                            fragment.showServiceError()
                            fragment.reportPayFailure("null_token")
                        }
                        handled = true
                    } else {
                        // Without an eligible offer, the purchase falls back to the older SKU
                        // details, which must carry a non-empty introductory price.
                        val productSkuDetails = priceInfo.productSku
                        if (productSkuDetails != null &&
                            !TextUtils.isEmpty(productSkuDetails.introductoryPrice)
                        ) {
                            if (productSkuDetails != null) {
                                val viewModel = fragment.viewModel
                                if (viewModel != null) {
                                    val activity = fragment.activity as androidx.fragment.app.FragmentActivity
                                    viewModel.launchPurchase(activity, productSkuDetails)
                                    handled = true
                                }
                            }
                        } else if (productSkuDetails != null) {
                            // The SKU exists but has no introductory price, so the user sees a
                            // toast, no purchase starts, and the failure is reported.
                            Toast.makeText(
                                view.context, R.string.sub_no_google_service, 0
                            ).show()
                            fragment.reportPayFailure("null_product_introductoryPrice")
                            handled = true
                        } else {
                            fragment.showServiceError()
                            fragment.reportPayFailure("null_product")
                            handled = true
                        }
                    }
                }
                if (!handled) {
                    fragment.showServiceError()
                    fragment.reportPayFailure("null_detail")
                }

                // The click event is logged after every branch outcome, but only when both the
                // fragment context and the registry launcher are non-null.
                val m_context = fragment.context
                if (m_context != null) {
                    val inst = PurchaseRegistry.launcher
                    if (inst != null) {
                        inst.logEvent(
                            m_context, "click_1", Strings.toBundle(
                                "btn", "pay_discount_dialog_click"
                            )
                        )
                    }
                }
            }
        }
    }
}
