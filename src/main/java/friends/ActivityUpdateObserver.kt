/*
 * One LiveData observer class whose kind selects the screen it updates, casting context to the
 * activity that kind expects, so a mismatched pair throws ClassCastException. Kind 0 reports the
 * add-friend result with a toast and a tracked event. Kinds 1 and 3 refresh a list adapter only
 * when given true. Kind 2 refreshes the main toolbar and the ad flag. Kind 4 fills the widget-use
 * list and toggles its empty view. Any other kind resets panel widgets when a boolean flag
 * changes.
 */
package friends

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import bundles.BundleUtils
import com.ads.base.AdRegistry
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.interaction.InteractionFriendActivity
import com.telnerex.magicwidgets.edit.photoframe.PhotoFrameStoreActivity
import com.telnerex.magicwidgets.main.MainActivity
import com.telnerex.magicwidgets.main.home.AllTemplatesActivity
import com.telnerex.magicwidgets.provider.WidgetUseSetActivity
import events.EventTracker
import jobs.IndexedJob
import app.pay.PayHelper
import analytics2.WidgetResetter

class ActivityUpdateObserver(val context: Context, val kind: Int) : Observer<Any?> {

    override fun onChanged(it: Any?) {
        when (kind) {
            0 -> {
                val context = context as InteractionFriendActivity
                val ret = it as ActionResult<*>?
                if (ret != null && ret.success) {
                    Toast.makeText(context, R.string.mw_add_friend_success, Toast.LENGTH_SHORT).show()
                    EventTracker.track(BundleUtils.create("event", "add_interactive_friend_succ"))
                } else {
                    // Code 9511 is shown as an already-added friend. Any other failure, including
                    // a null result, is shown as not found, and its reason carries the code, e.g.
                    // "not found friends null" when no result arrived.
                    val reason = when (ret?.code == 9511) {
                        true -> {
                            Toast.makeText(context, R.string.mw_add_friend_failed_already, Toast.LENGTH_SHORT).show()
                            "friends already added"
                        }
                        else -> {
                            Toast.makeText(context, R.string.mw_add_friend_failed_not_found, Toast.LENGTH_SHORT).show()
                            "not found friends ${ret?.code}"
                        }
                    }.let {
                        if (TextUtils.isEmpty(it)) {
                            "unknown"
                        } else {
                            it
                        }
                    }
                    // The failure reason is logged under the key add_interactive_friend_fail,
                    // while success is logged under the key event.
                    EventTracker.track(BundleUtils.create("add_interactive_friend_fail", reason))
                }
            }
            1 -> {
                val context = context as PhotoFrameStoreActivity
                // The cast is to a non-null Boolean, so a null emission throws here, and false
                // leaves the list untouched.
                val boolean = it as Boolean
                when (boolean) {
                    true -> {
                        context.adapter.notifyDataSetChanged()
                    }
                    else -> {

                    }
                }
            }
            2 -> {
                val context = context as MainActivity
                val boolean = it as Boolean?
                context.setupToolbar(false)
                // After each emission, AdRegistry.initialized is set to the current result of
                // PayHelper.isPremium2().
                AdRegistry.initialized = PayHelper.isPremium2()
            }
            3 -> {
                val context = context as AllTemplatesActivity
                val boolean = it as Boolean
                when (boolean) {
                    true -> {
                        context.templatesListView.adapter?.notifyDataSetChanged()
                    }
                    else -> {

                    }
                }
            }
            4 -> {
                val context = context as WidgetUseSetActivity
                val list = it as List<Any?>?
                context.adapter?.run {
                    // A null list becomes an empty ArrayList, so the adapter never holds null.
                    items = list ?: ArrayList()
                    notifyDataSetChanged()
                }

                // The empty view is inflated from its stub only the first time it is needed and is
                // afterwards just shown or hidden, since a ViewStub can be inflated only once.
                if (list.isNullOrEmpty()) {
                    if (context.emptyView == null) {
                        context.emptyView = context.emptyStub.inflate()
                    }
                    context.emptyView?.visibility = View.VISIBLE
                } else {
                    context.emptyView?.visibility = View.GONE
                }

                // Posting to the content view queues the job to run after this callback returns.
                context.contentView.post(IndexedJob(context, 11))
            }
            else -> {
                val boolean = it as Boolean
                // Same change check as primaryFlag, tracked separately in secondaryFlag.
                if (WidgetResetter.secondaryFlag != boolean) {
                    // A reset happens only on a real change of value. True after true does
                    // nothing, while true after false resets the widgets and then stores true.
                    WidgetResetter.resetPanelWidgets(context)
                    WidgetResetter.secondaryFlag = boolean
                }
            }
        }
    }

}
