/*
 * Intercepts reads of secure system settings so the device ID can be returned live, taken from
 * preferences or withheld, and adds two small helpers. readStream collects a whole stream into a
 * String. reportWithCooldown reports an analytics event the first time and then again only after
 * eight hours, keeping the last report time in shared preferences under a key per event.
 */
package app.ads2

import android.content.ContentResolver
import android.provider.Settings
import android.text.TextUtils
import android.util.Log

import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Reader
import java.io.StringWriter

import kotlin.math.abs

import app.base.BooleanConstants
import app.base.MagicWidgetPrefs
import app.base.WidgetApplication
import logging.Logger

import me.ele.lancet.base.Scope
import me.ele.lancet.base.annotations.Proxy
import me.ele.lancet.base.annotations.TargetClass

object HookUtils {
    /**
     * Lancet replaces calls to Settings.Secure.getString in all classes in scope with this method,
     * so it must return what the real call would for any name it does not handle.
     */
    @Proxy("getString")
    @TargetClass(value = "android.provider.Settings\$Secure", scope = Scope.ALL)
    @JvmStatic
    fun getAndroidId(resolver: ContentResolver, name: String?) :String?{

        return try{
            // Only the device ID is taken over here; any other setting is read as asked.
            if (!TextUtils.equals(name, Settings.Secure.ANDROID_ID)) {
                return Settings.Secure.getString(resolver, name)
            }
            // While BooleanConstants.TRUE holds, the live ID is returned and the preference path
            // below is not reached.
            if (BooleanConstants.TRUE) {
                Logger.e("AopHook","getString name is :android_id")
                return Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID)
            }
            // When the preferences forbid reading the ID, an empty string is returned instead.
            if (!MagicWidgetPrefs.getInstance(WidgetApplication.instance).canReadAndroidId()) {
                return ""
            }
            var mwAndroidId = MagicWidgetPrefs.getInstance(WidgetApplication.instance)
                .androidId
            Logger.e("AopHook", "mwAndroidId is :$mwAndroidId")
            // The first read stores the ID in preferences; later calls return the stored value.
            if (TextUtils.isEmpty(mwAndroidId)) {
                mwAndroidId = Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID)
                MagicWidgetPrefs.getInstance(WidgetApplication.instance)
                    .saveAndroidId(mwAndroidId)
            }
            return mwAndroidId;
        } catch (e: Exception) {
            // Any exception yields an empty string instead of propagating to the caller.
            Logger.error("AopHook", "mwAndroidId error :", e)
            return ""
        }
    }

    @JvmStatic
    @Throws(IOException::class)
     fun readStream(inputStream: InputStream): String {
        val sWriter = StringWriter()
        // InputStreamReader without a charset decodes with the platform default, and the stream is
        // not closed here, so the caller still owns it.
        val reader: Reader = InputStreamReader(inputStream)
        val buffer = CharArray(4096)
        var n: Int
        while ((reader.read(buffer).also { n = it }) != -1) {
            sWriter.write(buffer, 0, n)
        }
        return sWriter.toString()
    }

    @JvmStatic
    fun reportWithCooldown(eventName: String) {
        // 重新触发此事件的时间间隔：8小时
        val interval : Long =  8* 3600*1000
        val firstReport = !ConfigStore.isEventDone(eventName)
        val sp = ConfigStore.store
        val e = eventName;
        if (firstReport) {
            if (AdjustTracker.isLogEnabled()) {
                Log.e("bingo", "tir f h, u d r, e = $e")
            }
            // 直接上报事件
            AdjustTracker.trackEvent(e, null)
            val time = System.currentTimeMillis()
            SharedPrefs.putLong2(sp, "k_ehptm_$e", time)
        } else {
            // 读取上次打点时间
            val lastTime = sp.getLong("k_ehptm_$e", 0)
            // abs also suppresses a report when the clock moved back: a stored time one hour in
            // the future gives 3,600,000 ms, below the interval.
            if (abs(System.currentTimeMillis() - lastTime) < interval) {
                if (AdjustTracker.isLogEnabled()) {
                    Log.e("bingo", "tir t c, e = $e")
                }
            } else {
                if (AdjustTracker.isLogEnabled()) {
                    Log.e("bingo", "tir s u, e = $e")
                }
                // 直接上报
                EventReporter.reportDirectly(e, null, ResultLogger)
                // 更新上报时间
                val time = System.currentTimeMillis()
                SharedPrefs.putLong2(sp, "k_ehptm_$e", time)
            }
        }
    }

}
