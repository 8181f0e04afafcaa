/*
 * Keeps one shared LiveData saying whether Wi-Fi is on. It gets values from three places: the
 * broadcast receiver on final state changes, refreshWifiState asking WifiManager directly, and
 * observeWifiState, which registers an observer and then refreshes. Every update goes through
 * postValue, so observers get it on the main thread after the call returns.
 */
package com.telnerex.magicwidgets.tools

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Build
import logging.Logger
import androidx.lifecycle.LifecycleOwner as k_2
import androidx.lifecycle.MutableLiveData as p
import androidx.lifecycle.Observer as q

object WifiStatusManager {
    @JvmField
    val wifiState = p<Boolean>()

    class WifiStateBroadcastReceive : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // A missing extra defaults to DISABLING, which only logs and posts nothing.
            val wifiState = intent.getIntExtra(
                WifiManager.EXTRA_WIFI_STATE,
                WifiManager.WIFI_STATE_DISABLING
            )
            // Only ENABLED and DISABLED change the LiveData. Transitional states just log, and any
            // other value does nothing.
            when (wifiState) {
                WifiManager.WIFI_STATE_ENABLING -> {
                    Logger.e("WifiStatusManager", "onReceive: Wifi正在打开...")
                }

                WifiManager.WIFI_STATE_ENABLED -> {
                    getWifiState().postValue(true)
                    Logger.e("WifiStatusManager", "onReceive: Wifi已打开")
                }

                WifiManager.WIFI_STATE_DISABLING -> {
                    Logger.e("WifiStatusManager", "onReceive: Wifi正在关闭...")
                }

                WifiManager.WIFI_STATE_DISABLED -> {
                    getWifiState().postValue(false)
                    Logger.e("WifiStatusManager", "onReceive: Wifi已关闭")
                }
            }
        }
    }

    @JvmStatic
    fun getWifiState(): p<Boolean> {
        return wifiState
    }

    @JvmStatic
    fun refreshWifiState(context: Context?): Boolean {
        // A null context posts false to all observers, even if Wi-Fi is on.
        val enabled = if (context == null) {
            false
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                context.getSystemService(
                    WifiManager::class.java
                )
            } else {
                context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            }.isWifiEnabled
        }
        wifiState.postValue(enabled)
        return enabled
    }

    @JvmStatic
    fun observeWifiState(context: Context?, owner: k_2?, observer: q<Boolean>) {
        if (owner == null) {
            // With no owner the observer stays registered until the caller removes it.
            wifiState.observeForever(observer)
        } else {
            wifiState.observe(owner, observer)
        }
        // Refreshing after registering gives the new observer a current value even if nothing was
        // posted before.
        refreshWifiState(context)
    }
}
