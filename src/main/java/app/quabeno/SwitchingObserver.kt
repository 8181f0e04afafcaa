/*
 * Routes observed values to one of several screens, picking the screen by the integer `kind`
 * passed at construction. Each branch casts `target` to the expected screen type and `value` to
 * the payload that screen expects, then updates that screen's views, adapters or caches. A
 * mismatched pair of target and kind fails with a cast exception when the first value arrives. The
 * instance holds no state beyond these two fields, so each emission is handled on its own.
 */
package app.quabeno

import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import android.widget.Toast
import androidx.core.util.Pair
import androidx.lifecycle.Observer
import app.cache.PhotoFrameDaoImpl
import app.clicks.WidgetClickListener
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.edit.WidgetEditActivity
import com.telnerex.magicwidgets.edit.interaction.InteractionFriendActivity
import com.telnerex.magicwidgets.edit.photoframe.PhotoFrameStoreActivity
import com.telnerex.magicwidgets.edit.ui.GradientColorImageView
import com.telnerex.magicwidgets.provider.NorsaBexUseSetActivity
import com.telnerex.magicwidgets.retrofit.response.interaction.GetUserInfoResponse
import com.obrora.pay_gp.ui.SubscribeActivity
import gradient.GradientSpec
import gradient.PaletteRegistry
import interactive.InteractionManager
import app.preset.PresetsFragment
import app.templates.TemplateListState
import java.util.Objects
import widget3.DelayedRunnable

/**
 * Kinds 0 to 5 each have their own branch, and any other value reaches the `SubscribeActivity`
 * branch, so `target` must match the type that `kind` selects.
 */
class SwitchingObserver(
    val target: Any,
    val kind: Int,
) : Observer<Any?> {

    /**
     * Kinds 0, 1 and 5 cast `value` to non-null types, so a null emission throws in those
     * branches. The other kinds accept null.
     */
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> { // OnlinePickerFragment$ImageGridFragment
                val fragment = target as OnlinePickerFragment.ImageGridFragment
                val loggedIn = value as Boolean
                // Only a true value replays the stored pending image and position as a click and
                // then refreshes VIP status. A false value does nothing.
                if (loggedIn) {
                    fragment.onItemClick(fragment.pendingImage, fragment.pendingPosition)
                    fragment.refreshVipStatus()
                }
            }
            1 -> { // WidgetEditActivity
                val activity = target as WidgetEditActivity
                val changed = value as Boolean
                // A false value leaves the coins view and the payment state untouched.
                if (changed) {
                    activity.updateCoinsView()
                    activity.onPaymentResumed()
                }
            }
            2 -> { // InteractionFriendActivity
                val activity = target as InteractionFriendActivity
                val info = value as GetUserInfoResponse.UserInfoResult?
                activity.refreshLayout?.finishRefresh()
                activity.loadingView?.visibility = View.GONE
                // The fallback order is the response, then the current user, then an empty string.
                // With null info and no current user, uid is "" and the label shows "----".
                val uid = info?.uid ?: InteractionManager.getCurrentUser()?.uid ?: ""
                val name = info?.name ?: InteractionManager.getCurrentUser()?.name ?: ""
                activity.userIdView?.text =
                    activity.getString(R.string.mw_my_user, uid.ifEmpty { "----" })
                activity.usernameView?.text = name.ifEmpty { "------" }
                activity.findViewById<View>(R.id.mw_copy)?.let {
                    // The copy button is enabled only for a non-empty uid, and its click listener
                    // captures the uid as it is at this moment.
                    it.isEnabled = !TextUtils.isEmpty(uid)
                    it.setOnClickListener(WidgetClickListener(3, uid, activity))
                }
                activity.findViewById<GradientColorImageView>(R.id.edit_username)?.let {
                    // An empty name disables editing and draws the gradient registered under id 3.
                    // Otherwise the button is enabled and drawn in black.
                    if (TextUtils.isEmpty(name)) {
                        it.isEnabled = false
                        it.setGradientColor(
                            PaletteRegistry.getInstance().getById(3))
                    } else {
                        it.isEnabled = true
                        it.setGradientColor(
                            GradientSpec.BLACK)
                    }
                    it.setOnClickListener(com.applovin.impl.mediation.debugger.ui.testmode.e_2(activity, 12))
                }
                // A null response is treated as a network failure: the list is cleared with no
                // selection and the no-network image and message are shown.
                if (info == null) {
                    activity.adapter.setUsers(null, emptyList())
                    activity.emptyImageView?.setImageResource(R.drawable.mw_constellation_no_network)
                    activity.emptyContentView?.setText(R.string.mw_network_error_try)
                    activity.emptyImageView?.visibility = View.VISIBLE
                    activity.emptyContentView?.visibility = View.VISIBLE
                } else {
                    // The existing `selectId` is passed in so the previous selection survives the
                    // refresh.
                    activity.adapter.setUsers(activity.selectId, info.friendList)
                    activity.updateEmptyState()
                }
                // This runs after `setUsers`, so it reflects the selection in the new list.
                activity.confirmButton?.isEnabled =
                    activity.adapter.selectedUser != null
                if (info == null) {
                    Toast.makeText(activity, R.string.mw_network_error_try, Toast.LENGTH_SHORT)
                        .show()
                }
            }
            3 -> { // PhotoFrameStoreActivity
                val activity = target as PhotoFrameStoreActivity
                val page = value as TemplateListState?
                activity.isLoading = false
                // The spinner is hidden only when the list is empty and no load is running, so a
                // page with `loading` true keeps it visible.
                if (activity.adapter.items.isEmpty() && (page == null || !page.loading)) {
                    activity.loadingView.visibility = View.GONE
                }
                // Only an error-free page with non-null templates replaces the items. Error pages
                // leave the current list in place.
                if (page != null && page.error == null) {
                    // Only paths missing from `itemCache` go to the database, in one `findByNames`
                    // query, and each result is cached by name with its `selected` value.
                    page.templates?.let { newItems ->
                        val uncached = newItems
                            .filter { !activity.itemCache.containsKey(it.getPhotoPath()) }
                            .map { it.getPhotoPath() }
                        // The DAO is created once, stored in `pendingDialog` and reused by later
                        // emissions.
                        if (activity.pendingDialog == null) {
                            activity.pendingDialog =
                                DBDataManager.getDatabase(activity).photoFrameDao
                        }
                        (activity.pendingDialog as PhotoFrameDaoImpl).findByNames(ArrayList(uncached))
                            .forEach { activity.itemCache[it.name] = it.selected }
                        // Items with a cached entry take their `locked` value from the cache, and
                        // items without one keep their current value.
                        newItems.forEach { item ->
                            activity.itemCache[item.getPhotoPath()]?.let { item.locked = it as Boolean }
                        }
                        // A `pageIndex` of -2 marks this page as a refresh.
                        if (page.pageIndex == -2) {
                            activity.isRefreshing = true
                        }
                        // The adapter's contents are replaced, not appended to.
                        activity.adapter.items.clear()
                        activity.adapter.items.addAll(page.templates)
                        activity.adapter.notifyDataSetChanged()
                    }
                }
                // This check runs after the items are replaced. The ViewStub can inflate only
                // once, so its result is kept in `emptyView` and reused.
                if (activity.adapter.items.isEmpty() && (page == null || !page.loading)) {
                    if (activity.emptyView == null) {
                        activity.emptyView = activity.findViewById<ViewStub>(R.id.empty_view)
                            .inflate()
                        activity.emptyView!!.findViewById<TextView>(R.id.empty_message)
                            .setText(R.string.mw_network_error_try)
                    }
                    activity.emptyView!!.visibility = View.VISIBLE
                } else if (activity.emptyView != null && activity.emptyView?.visibility != View.GONE) {
                    activity.emptyView?.visibility = View.GONE
                }
            }
            4 -> { // PresetsFragment
                val fragment = target as PresetsFragment
                val images = value as List<*>?
                fragment.adapter?.let { adapter ->
                    adapter.presets.clear()
                    // A null list is treated as empty, so the adapter is simply cleared.
                    if (images != null) {
                        adapter.presets.addAll(images as List<android.util.Pair<app.model.WidgetData, app.model2.BaseWidget>>)
                    }
                    adapter.notifyDataSetChanged()
                    // Selection mode is left once no presets remain, so it never stays on over an
                    // empty list.
                    if (adapter.selectionMode && adapter.presets.isNullOrEmpty()) {
                        adapter.setSelectionMode(false)
                    }
                }
                // This tests `images`, not the adapter, so the empty state still updates when the
                // adapter is null.
                if (images.isNullOrEmpty()) {
                    if (fragment.emptyView == null) {
                        fragment.emptyView = fragment.emptyViewStub.inflate()
                    }
                    fragment.emptyView?.visibility = View.VISIBLE
                } else {
                    fragment.emptyView?.visibility = View.GONE
                }
            }
            5 -> { // NorsaBexUseSetActivity
                val activity = target as NorsaBexUseSetActivity
                val suits = value as List<*>
                // Reading the lazy adapter creates it on first access.
                activity.adapterLazy.value.setItems(suits as List<kotlin.Pair<app.model.WidgetData, app.widget.suit3.BaseWidgetProvider?>>)
                if (suits.isEmpty()) {
                    if (activity.emptyView == null) {
                        activity.emptyView = activity.emptyViewStub!!.inflate()
                    }
                    activity.emptyView?.visibility = View.VISIBLE
                } else {
                    activity.emptyView?.visibility = View.GONE
                }
                // The runnable is posted to the RecyclerView's queue, so it runs after this update
                // has finished rather than inline.
                activity.recyclerView?.post(DelayedRunnable(activity, 0))
            }
            else -> { // SubscribeActivity
                val activity = target as SubscribeActivity
                val purchase = value as Pair<*, *>?
                if (purchase != null) {
                    // A first element of true triggers a fetch of SKU items. A null pair is
                    // ignored.
                    if (purchase.first as Boolean) {
                        activity.billing?.fetchSkuItems()
                    } else {
                        Objects.toString(activity.lifecycle.currentState)
                        activity.lifecycle.currentState
                    }
                }
            }
        }
    }
}
