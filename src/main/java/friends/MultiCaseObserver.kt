/*
 * Observer that routes each emission by kind and casts target to the type that kind expects. Kind
 * 0 applies a username-change result to the label and notifies interaction listeners. Kind 1
 * rebuilds the home tabs from a widget-type list. Kind 2 resets panel widgets when primaryFlag
 * changes. Any other kind drives the discount dialog, either hiding its animation or requesting a
 * discount product through the pay API.
 */
package friends

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.Observer
import app.model2.WidgetType
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.interaction.InteractionFriendActivity
import com.telnerex.magicwidgets.retrofit.response.interaction.UserInfo
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.obrora.pay_gp.http.api.DiscountProduct
import config.AppConfig
import billing.DiscountProductCallback
import discount.DiscountViewModel
import app.widget.gif.GifWidget
import app.home.HomeFragment
import app.home.WidgetTypeCategory
import interactive.InteractionManager
import app.network.ApiClient as PayClient
import app.network.PayApi as SkuApi
import retry.RetryPolicy as RequestExecutor
import app.subscribe.DiscountDialogFragment
import app.templates.ResponseResult2
import analytics.PageTracker
import analytics2.WidgetResetter

class MultiCaseObserver(val target: Any, val kind: Int) : Observer<Any?> {

    override fun onChanged(t: Any?) {
        when (kind) {
            0 -> {
                val activity = target as InteractionFriendActivity
                val ret = t as ActionResult<*>?
                if (ret != null && ret.success) {
                    // The label shows the returned name, or becomes empty when data holds no
                    // UserInfo.
                    activity.usernameView?.text = (ret.data as UserInfo?)?.name
                    InteractionManager.notifyInteractiveInfoUpdate("u_i_n_me_u_n", true)
                    Toast.makeText(activity, R.string.mw_update_username_success, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(activity, R.string.mw_update_username_failed, Toast.LENGTH_SHORT).show()
                }
            }
            1 -> {
                val fragment = target as HomeFragment
                // The cast is to a non-null type, so a null emission throws here.
                val result = t as ResponseResult2<*>
                fragment.run {
                    refreshLayout?.run {
                        // The pull-to-refresh is finished only while it is refreshing, so other
                        // states are left alone.
                        if (state == RefreshState.Refreshing) {
                            finishRefresh()
                        }
                    }
                    // With no error, a null data list skips all tab updates. With an error, only a
                    // toast is shown.
                    if (result.errorInfo == null) {
                        @Suppress("UNCHECKED_CAST")
                        (result.data as List<WidgetType>?)?.let { data ->
                            // Make sure the recommend tab is always present
                            if (!data.contains(WidgetType.Recommend)) {
                                // Recommend is put first when it is missing, so [A, B] becomes
                                // [Recommend, A, B]. If it is already present, the list keeps its
                                // order.
                                mutableListOf<WidgetType>().apply {
                                    add(WidgetType.Recommend)
                                    addAll(data)
                                }
                            } else {
                                data
                            }
                        }?.filter { wt ->
                            !(AppConfig.isConstellationHidden() && wt == WidgetType.Constellation || !GifWidget.supportsFlipAnimation() && wt == WidgetType.Gif)
                        }?.also {
                            (view?.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager)?.adapter as? HomeFragment.HomePagerAdapter)?.run {
                                // The pager's categories are replaced wholesale, one
                                // WidgetTypeCategory per type. The filter before this drops
                                // Constellation when AppConfig hides it and Gif when flip
                                // animation is unsupported. The as? cast skips this block if the
                                // adapter is another type.
                                getCategories().clear()
                                getCategories().addAll(it.map { type ->
                                    WidgetTypeCategory(requireContext(), type)
                                })
                                notifyDataSetChanged()
                            }
                            // The first tab's key is logged as the page, or "unknown" when the
                            // filtered list is empty.
                            it.firstOrNull().run {
                                PageTracker.trackPage(Bundle().apply {
                                    putString("page", this@run?.key ?: "unknown")
                                })
                            }
                            tabLayout?.let { tl ->
                                tl.post(androidx.activity.b_2(tl, 28))
                            }
                        }
                    } else {
                        Toast.makeText(fragment.context, R.string.mw_network_error_try, Toast.LENGTH_SHORT).show()
                    }
                }
            }
            2 -> {
                val context = target as Context
                val value = t as Boolean
                // A reset runs only when the value differs from primaryFlag, which is then
                // updated, so the same value twice in a row resets once.
                if (WidgetResetter.primaryFlag != value) {
                    WidgetResetter.resetPanelWidgets(context)
                    WidgetResetter.primaryFlag = value
                }
            }
            else -> {
                val fragment = target as DiscountDialogFragment
                @Suppress("UNCHECKED_CAST")
                val ready = t as androidx.core.util.Pair<Boolean, *>?
                when {
                    // A null pair hides the animation. A first value of true marks the service
                    // unavailable and requests a discount product. A first value of false clears
                    // the flag and hides the animation.
                    ready == null -> {
                        fragment.setAnimationVisible(false)
                    }
                    ready.first -> {
                        fragment.serviceUnavailable = true
                        fragment.viewModel?.apply {
                            (connectionState.value as androidx.core.util.Pair<*, *>?)?.first == true
                            discountMode = 1
                            val packageName = application.packageName
                            // Stays "1" when package info cannot be read. API 28 and later read
                            // longVersionCode, and older versions read the int versionCode.
                            var versionCode = "1"
                            try {
                                versionCode = if (Build.VERSION.SDK_INT >= 28) {
                                    application.packageManager.getPackageInfo(packageName, 0).longVersionCode.toString()
                                } else {
                                    application.packageManager.getPackageInfo(packageName, 0).versionCode.toString()
                                }
                            } catch (e: PackageManager.NameNotFoundException) {
                            }
                            val executor = RequestExecutor<DiscountProduct>(DiscountViewModel.requestOwner())
                            // The client singleton is created on first use, before its retrofit
                            // instance is read.
                            if (PayClient.instance == null) {
                                PayClient.instance = PayClient()
                            }
                            val call = PayClient.retrofit.create(SkuApi::class.java).getDiscountItem(packageName, versionCode)
                            // The call goes through the retry policy, and its outcome is delivered
                            // to a DiscountProductCallback bound to this view model.
                            executor.retry(call, DiscountProductCallback(this), null)
                        }
                    }
                    else -> {
                        fragment.serviceUnavailable = false
                        fragment.setAnimationVisible(false)
                    }
                }
            }
        }
    }

}
