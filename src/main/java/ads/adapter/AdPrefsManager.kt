/*
 * Keeps ad preferences in one SharedPreferences file opened through PrefsBase against the
 * application context, and shares it process-wide through a lazily created singleton.
 * getPauseEndTime returns the stored pause end for a slot. When none is stored, it derives a
 * default from the app's first install time plus the slot's AdRegistry.slotLimits value, read as
 * hours. Other classes read switch, interval and template keys straight from prefs().
 */
package ads.adapter

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.ads.base.AdRegistry
import com.ads.base.AdSlot
import prefs.PrefsBase

/**
 * 广告偏好设置管理器
 *
 * 用于管理广告相关的SharedPreferences配置
 * 处理广告位置配置、开关控制等偏好设置
 */
class AdPrefsManager(context: Context) : PrefsBase() {

    /**
     * 应用上下文，优先使用ApplicationContext
     */
    val appContext: Context = context.applicationContext ?: context

    /**
     * 创建SharedPreferences实例
     *
     * 使用本地存储方式，文件名为"sp_admad_cof"
     * 存储广告位置配置、开关设置等偏好数据
     *
     * @return SharedPreferences 广告偏好设置实例
     */
    override fun createPrefs(): SharedPreferences {
        return PrefsBase.getSharedPrefs(appContext, "sp_admad_cof")
    }

    fun getPauseEndTime(slot: AdSlot?): Long {
        // A null slot gives 0, so a comparison against the current time reports it as not paused.
        if (slot == null) return 0
        val key = "k_adpte" + slot.key
        var defaultTime: Long = 0
        // 默认值为首次安装时间加上配置的暂停小时数，取不到安装时间时为0
        try {
            val config = AdRegistry.slotLimits.get(slot)
            // A slot with no limit gets 0 hours, which makes the default equal to the install time
            // itself.
            val pauseHour = config ?: 0
            var firstInstallTime: Long = 0
            val packageManager = appContext.packageManager
            var packageInfo: PackageInfo?
            try {
                packageInfo = packageManager.getPackageInfo(appContext.packageName, 0)
            } catch (e1: PackageManager.NameNotFoundException) {
                e1.printStackTrace()
                packageInfo = null
            }
            if (packageInfo != null) {
                firstInstallTime = packageInfo.firstInstallTime
                // Example: an install at time T with a limit of 2 gives T + 7,200,000 ms.
                defaultTime = firstInstallTime + pauseHour * 60 * 60 * 1000
            }
        } catch (ignore: Throwable) {
        }
        // A stored value always wins when the key exists; if the default could not be computed, it
        // stays 0.
        return prefs().getLong(key, defaultTime)
    }

    companion object {
        /**
         * 单例实例
         */
        var instance: AdPrefsManager? = null

        /**
         * 获取单例实例
         *
         * 实现双重检查锁定模式确保单例的线程安全性
         * 用于获取广告偏好设置管理器的唯一实例
         *
         * @param context 应用上下文
         * @return AdPrefsManager 广告偏好设置管理器实例
         */
        fun getInstance(context: Context): AdPrefsManager {
            // The first context passed in fixes appContext for the whole process; contexts passed
            // in later calls are ignored.
            if (instance == null) {
                synchronized(AdPrefsManager::class.java) {
                    if (instance == null) {
                        instance = AdPrefsManager(context)
                    }
                }
            }
            return instance!!
        }
    }
}
