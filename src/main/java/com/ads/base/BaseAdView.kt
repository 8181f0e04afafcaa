/*
 * Base class for ad views shown in a RecyclerView that tie themselves to an activity's lifecycle
 * when built. The init block registers an ActivityLifecycleObserver that toggles paused and, on
 * destroy, calls unbindLifecycle to remove itself. Subclasses supply bindContent and resume, and
 * sizer starts as a one-span layout.
 */
package com.ads.base

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.Adapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import logging.Logger

abstract class BaseAdView constructor(
    activity: Activity?,
    adSlot: AdSlot?,
    recyclerView: RecyclerView?,
    adapter: Adapter<out ViewHolder?>?,
    adLayoutType: AdViewType,
    adDefaultPosition: AdDefaultPosition?
) {
    val activity: Activity?

    @JvmField var paused: Boolean

    val recyclerView: RecyclerView?
    val lifecycleObserver: ActivityLifecycleObserver
    /**
     * Starts as DefaultAdLayout, one span out of one, and can be replaced because it is a var.
     */
    var sizer: AdSpanConfig
    abstract fun bindContent()

    /**
     * 配置广告span大小
     */
    class DefaultAdLayout : AdSpanConfig {
        override fun getSpanSize(position: Int): Int {
            return 1
        }

        override fun getSpanCount(): Int {
            return 1
        }
    }

    abstract fun resume()

    /**
     * 解绑activity生命周期
     */
    open fun unbindLifecycle() {
        val observer: ActivityLifecycleObserver = lifecycleObserver
        val activity: Activity? = activity
        // A null activity was never bound, so nothing is removed and nothing is logged.
        if (activity != null) {
            if (activity is AppCompatActivity) {
                val compatActivity: AppCompatActivity = activity as AppCompatActivity
                compatActivity.lifecycle.removeObserver(observer)
            } else if (activity is FragmentActivity) {
                val fragmentActivity: FragmentActivity = activity as FragmentActivity
                fragmentActivity.lifecycle.removeObserver(observer)
            } else {
                Logger.e("LifeUtils", "unbind lifecycle fail, context is [$activity]")
            }
        }
    }

    init {
        this.activity = activity
        paused = false
        lifecycleObserver = ActivityLifecycleObserver(this)
        // AppCompatActivity is a FragmentActivity, so both branches register the same way. Any
        // other activity, or null, only logs an error, and the view then gets no pause tracking.
        if (activity is AppCompatActivity) {
            activity.lifecycle.addObserver(lifecycleObserver)
        } else if (activity is FragmentActivity) {
            activity.lifecycle.addObserver(lifecycleObserver)
        } else {
            Logger.e("LifeUtils", "bind lifecycle fail, context is [$activity]")
        }
        this.recyclerView = recyclerView
        sizer = DefaultAdLayout()
    }
}
