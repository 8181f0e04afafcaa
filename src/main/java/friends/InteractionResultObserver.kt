/*
 * LiveData observer that applies a result to one owner chosen by kind, casting target to the type
 * each kind expects. Kind 0 removes a deleted friend from the friend list, clears its stored
 * interactions and resets its widgets. Kind 1 fills the history list or shows a network-error
 * empty state. Kind 2 rebuilds the text-layer picker's list from cached copies. Any other kind
 * unpauses home ads and posts the template state to the recycler view.
 */
package friends

import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.interaction.InteractionFriendActivity
import com.telnerex.magicwidgets.retrofit.response.interaction.UserInfo
import app.history2.HistoryListFragment
import app.home.HomeCategoryFragment
import interactive.InteractionManager
import app.model.WidgetTextLayer
import app.widget.picker.TextLayerPickerView
import tasks.IndexedTask
import app.templates.TemplateListState

class InteractionResultObserver(val target: androidx.lifecycle.LifecycleOwner, val kind: Int) : Observer<Any?> {

    override fun onChanged(t: Any?) {
        when (kind) {
            0 -> {
                val activity = target as InteractionFriendActivity
                val result = t as ActionResult<*>?
                if (result != null && result.success) {
                    val targetUser = result.data as UserInfo
                    activity.adapter.run {
                        // indexOf relies on UserInfo equality. A miss returns -1, which fails the
                        // range check, so nothing is removed.
                        items.indexOf(targetUser).apply {
                            if (this in 0 until items.size) {
                                items.removeAt(this).also {
                                    notifyItemRemoved(this)
                                    // Rebinds every row after the removed one so
                                    // position-dependent views refresh. For example, removing
                                    // index 2 of 5 leaves 4 items and rebinds positions 2 and 3.
                                    notifyItemRangeChanged(this, items.size - this)
                                }
                            }
                        }
                        // If the deleted friend was selected, the selection moves to the first
                        // remaining friend, or to null when the list is now empty.
                        if (targetUser == selectedUser) {
                            selectUser(items.firstOrNull(), false)
                        }
                    }

                    // A null uid becomes an empty string, so the delete and the widget reset still
                    // run.
                    val uid = targetUser.uid.orEmpty()
                    InteractionManager.widgetInteractionDao.deleteByUid(uid)
                    InteractionManager.resetFriendWidgets(activity, uid, null)

                    activity.updateEmptyState()

                    Toast.makeText(activity, R.string.mw_delete_friend_success, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(activity, R.string.mw_delete_friend_failed, Toast.LENGTH_SHORT).show()
                }
            }
            1 -> {
                val fragment = target as HistoryListFragment
                @Suppress("UNCHECKED_CAST")
                val list = t as List<Nothing>?
                when (list) {
                    null -> {
                        fragment.loadingView?.visibility = View.GONE

                        fragment.emptyIcon?.setImageResource(R.drawable.mw_constellation_no_network)

                        fragment.emptyTitle?.setText(R.string.mw_network_error_try)

                        fragment.emptyGroup?.visibility = View.VISIBLE
                    }

                    else -> {
                        fragment.loadingView?.visibility = View.GONE

                        fragment.adapter.value.run {
                            items.clear()
                            // The placeholder always sits at position 0 ahead of the loaded items,
                            // so an empty list leaves only the placeholder.
                            items.add(placeholder)
                            items.addAll(list)
                            notifyDataSetChanged()
                        }
                    }
                }
            }
            2 -> {
                val picker = target as TextLayerPickerView
                @Suppress("UNCHECKED_CAST")
                val layers = t as List<WidgetTextLayer>
                // Layers are keyed by createdTime. A cached layer is reused unchanged. Otherwise a
                // copy with a deep-copied textLayer is built and stored, so later emissions with
                // the same createdTime get the same instance.
                val list = layers.map { layer ->
                    picker.layersById[layer.createdTime].let { cached ->
                        when (cached) {
                            null -> {
                                WidgetTextLayer().apply {
                                    createdTime = layer.createdTime
                                    visible = layer.visible
                                    text = layer.text
                                    title = layer.title
                                    fontName = layer.fontName
                                    textLayer = layer.textLayer?.deepCopy()
                                    edited = layer.edited
                                }
                            }
                            else -> {
                                cached
                            }
                        }
                    }.also {
                        picker.layersById[layer.createdTime] = it
                    }
                }
                picker.adapter?.setLayers(list)
            }

            else -> {
                val fragment = target as HomeCategoryFragment
                val state = t as TemplateListState?
                fragment.adController?.mediationAdapter?.paused = false
                // The loading view goes only for an error or pending templates. A null state
                // changes nothing past the unpause.
                state?.takeIf { it.error != null || !it.pendingTemplates.isNullOrEmpty() }?.let {
                    // Because state is checked with a safe call, a null state skips this step and
                    // the post below.
                    fragment.loadingView?.hideDelayed()
                }
                state?.apply {
                    // Only a non-null state is posted, and only after the loading-view handling
                    // above.
                    fragment.recyclerView?.post(IndexedTask(26, this, fragment))
                }
            }
        }
    }

}
