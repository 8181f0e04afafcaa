/*
 * Asks for the exact-alarm permission and reports the answer through a callback. Below Android 12
 * it answers true at once. On 12 and up it answers true if AlarmManager already allows exact
 * alarms; otherwise it opens the system settings screen and sets awaitingExactAlarmResult. The
 * lifecycle observer added in init re-checks on the next onResume and calls the stored callback
 * with the result. The activity must be an AppCompatActivity, because init casts it.
 */
package com.telnerex.magicwidgets.base.andpermission.util

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver as c_2
import androidx.lifecycle.LifecycleOwner as n_2

class ScheduleExactTimePermission(val activity: FragmentActivity) {

    val alarmManager: AlarmManager by lazy {
        activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    }
    /**
     * Set only after the settings screen is launched, and cleared once the result is delivered, so
     * later resumes do nothing.
     */
    var awaitingExactAlarmResult = false
    /**
     * Replaced on every request on Android 12 and up. Below that, the callback is called directly
     * and never stored.
     */
    var resultCallback: ((Boolean) -> Unit)? = null

    init {
        (activity as AppCompatActivity).lifecycle.addObserver(object : c_2 {
            override fun onResume(owner: n_2) {
                if (awaitingExactAlarmResult) {
                    handleExactAlarmResult()
                    awaitingExactAlarmResult = false
                }
            }

            override fun onCreate(owner: n_2) {}

            override fun onStart(owner: n_2) {}

            override fun onPause(owner: n_2) {}

            override fun onStop(owner: n_2) {}

            override fun onDestroy(owner: n_2) {}
        })
    }

    /**
     * 检查并请求 SCHEDULE_EXACT_ALARM 权限
     */
    fun requestExactAlarmPermission(onResult: (Boolean) -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12 及以上需要单独申请此权限
            resultCallback = onResult
            if (alarmManager.canScheduleExactAlarms()) {
                resultCallback?.invoke(true)
            } else {
                val intent = Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM)
                activity.startActivity(intent)
                awaitingExactAlarmResult = true
            }
        } else {
            // Android 12 以下不需要单独申请
            onResult(true)
        }
    }

    /**
     * Returns false when the user came back from settings without granting the permission.
     */
    private fun handleExactAlarmResult() {
        val granted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            alarmManager.canScheduleExactAlarms()
        } else {
            true
        }
        resultCallback?.invoke(granted)
    }
}
