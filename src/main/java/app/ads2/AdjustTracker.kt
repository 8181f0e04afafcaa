/*
 * Wraps the Adjust SDK and a deduplicated event pipeline. initAdjust builds the Adjust config,
 * routes tracking results to pendingCallbacks and attribution changes into trackEvent, then
 * replays a resume that ActivityLifecycleTracker recorded earlier. trackEvent posts each event
 * name to EventReporter only once, as ConfigStore allows, and can start Adjust and send the
 * conversion event when the configured conversion name arrives. appContext and remoteConfig are
 * lateinit, so both must be assigned before any getter, initAdjust or trackEvent runs.
 */
package app.ads2

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import sysinfo.ProcessUtils
import java.util.regex.Pattern

object AdjustTracker {
    /**
     * Keyed by Adjust event token, where a null value marks an event that was sent without a
     * callback. The success and failure listeners remove the entry, so each callback fires at most
     * once.
     */
    val pendingCallbacks = hashMapOf<String, EventCallback?>()
    @JvmField
    var adjustReady = false

    @get:JvmName("application")
    lateinit var appContext: Application
    lateinit var remoteConfig: RemoteConfig
    @JvmField
    var appReady = false
    var appToken: String? = null

    /**
     * Does nothing until initAdjust has set adjustReady, so events sent earlier are dropped and
     * never queued.
     */
    fun initEvent(event: String) {
        if (!adjustReady) return
        if (isLogEnabled()) {
            Log.e("bingo", "execut adj report event $event")
        }
        Adjust.trackEvent(AdjustEvent(event))
        pendingCallbacks[event] = null
        EventReporter.postEvent(event, System.currentTimeMillis(), null)
    }

    @JvmStatic
    fun initAdjust(configHolder: IncmConfigHolder) {
        if (isLogEnabled()) {
            Log.e("bingo", "adj start initial")
        }

        val adjustConfig = AdjustConfig(getAppContext(), configHolder.appKey, AdjustConfig.ENVIRONMENT_PRODUCTION)
        // A null or empty mainProcessName falls back to the package name.
        adjustConfig.setProcessName(if (remoteConfig.mainProcessName.isNullOrEmpty()) appContext.packageName else remoteConfig.mainProcessName)
        adjustConfig.setOnSessionTrackingSucceededListener {
            Log.e("bingo", "adj ofsts $it")
        }
        adjustConfig.setOnSessionTrackingFailedListener {
            Log.e("bingo", "adj ofstf $it")
        }
        adjustConfig.setOnEventTrackingSucceededListener {
            Log.e("bingo", "adj ofets $it")
            try {
                // The containsKey check is needed because remove returns null both for a missing
                // key and for an entry stored without a callback.
                if (pendingCallbacks.containsKey(it.eventToken)) {
                    val callback = pendingCallbacks.remove(it.eventToken)
                    callback?.onComplete()
                }
            } catch (e: Exception) {
            }
        }
        adjustConfig.setOnEventTrackingFailedListener {
            Log.e("bingo", "adj ofetf $it")
            try {
                if (pendingCallbacks.containsKey(it.eventToken)) {
                    val callback = pendingCallbacks.remove(it.eventToken)
                    val errorMsg = it.jsonResponse.optString("error")
                    callback?.onComplete()
                }
            } catch (e: Exception) {
            }
        }
        adjustConfig.setOnAttributionChangedListener {
            Log.e("bingo", "adj oac $it")
            val params = hashMapOf<String, Any?>()
            params["network"] = it.network
            params["adid"] = it.adid
            // Routed through trackEvent, so only the first attribution change is posted as
            // "adjust_attribution" and later changes are filtered by the dedupe step.
            trackEvent("adjust_attribution", params)
        }
        Adjust.onCreate(adjustConfig)
        adjustReady = true
        // A resume seen before Adjust was ready is replayed once
        val isResumed = if (ActivityLifecycleTracker.pendingAdjustResume != null) {
            // Reading the flag and then setting it to false means a second initAdjust call does
            // not replay the resume again.
            ActivityLifecycleTracker.pendingAdjustResume!!.also { ActivityLifecycleTracker.pendingAdjustResume = false }
        } else false
        if (isResumed) {
            Adjust.onResume()
        }
        if (isLogEnabled()) {
            Log.e("bingo", "init adj end")
        }
        // Goes through the same dedupe as every other event, so it is posted only while
        // ConfigStore has not yet marked it done.
        trackEvent("xh_init_aj")
        IbuManager.loadConfig()
    }

    val hasValidToken: Boolean
        get() {
            // A null or empty token is invalid.
            if (TextUtils.isEmpty(appToken)) return false
            val value = appToken!!
            // Removes every '0' and '-' and requires something to remain, so "0-a0" becomes "a"
            // and passes, while "--00" becomes empty and fails.
            val pattern = Pattern.compile("[0\\-]")
            val matcher = pattern.matcher(value)
            val result = matcher.replaceAll("")
            return !TextUtils.isEmpty(result)
        }

    /**
     * The process name comes from the ProcessUtils cache if it is set; otherwise it is looked up
     * by pid in runningAppProcesses below API 28, or taken from Application.getProcessName from
     * API 28 on, and cached.
     */
    val isMainProcess: Boolean
        get() {
            val context = getAppContext()
            val config = remoteConfig
            val processName: String?
            if (TextUtils.isEmpty(ProcessUtils.processName)) {
                if (Build.VERSION.SDK_INT < 28) {
                    val myPid = android.os.Process.myPid()
                    val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    val runningAppProcesses = activityManager.runningAppProcesses
                    if (runningAppProcesses != null && runningAppProcesses.isNotEmpty()) {
                        val info = runningAppProcesses.firstOrNull { it.pid == myPid }
                        // "unknown" does not start with the package name, so this case falls
                        // through to the final return true.
                        if (info == null) {
                            processName = "unknown"
                        } else {
                            processName = info.processName
                            ProcessUtils.processName = processName
                        }
                    } else {
                        // An empty process list is treated as the default process.
                        processName = context.packageName
                    }
                } else {
                    ProcessUtils.processName = Application.getProcessName()
                    processName = ProcessUtils.processName
                }
            } else {
                processName = ProcessUtils.processName
            }
            val packageName = context.packageName
            if (!TextUtils.isEmpty(processName) && processName!!.startsWith(packageName, false)) {
                val mainProcessName = config.mainProcessName
                // Example with package "p.q": if mainProcessName is null, only "p.q" matches;
                // "p.q:bg" must match exactly; a plain "bg" is compared as "p.q:bg".
                return if (mainProcessName.isNullOrEmpty()) {
                    // defaultProcessName:xxx
                    packageName == processName
                } else if (mainProcessName.startsWith(packageName, false)) {
                    // defaultProcessName:xxx custom:xxx
                    TextUtils.equals(mainProcessName, processName)
                } else {
                    // defaultProcessName custom:xxx
                    "$packageName:$mainProcessName" == processName
                }
            }
            // Any process name that is empty or does not start with the package name counts as the
            // main process.
            return true
        }

    /**
     * Returns 0 when the package info lookup fails.
     */
    val firstInstallAt: Long
        get() {
            var installAt: Long = 0
            try {
                val context = getAppContext()
                val info: PackageInfo =
                    context.packageManager.getPackageInfo(context.packageName, 0)
                installAt = info.firstInstallTime
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return installAt
        }

    @JvmStatic
    @JvmOverloads
    fun trackEvent(event: String, params: Map<String, Any?>? = null) {
        // Treated as an upgrade user when firstInstallTime differs from lastUpdateTime, meaning
        // the app was updated after install; a failed lookup leaves this false.
        var isUpgradeUser = false
        try {
            val context = getAppContext()
            val info: PackageInfo =
                context.packageManager.getPackageInfo(context.packageName, 0)
            isUpgradeUser = info.firstInstallTime != info.lastUpdateTime
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // This marker event is posted straight to EventReporter once, without passing through the
        // filter below.
        if (isUpgradeUser && !ConfigStore.isEventDone("xh_is_upgrade_user")) {
            ConfigStore.markEventDone("xh_is_upgrade_user")
            EventReporter.postEvent("xh_is_upgrade_user", System.currentTimeMillis(), null)
        }
        // Event names still reported for upgrade users; for them every other name is dropped, and
        // only a log line is written.
        val shouldReport = (TextUtils.equals(event, "xh_alive") || TextUtils.equals(event, "xh_start")
                || TextUtils.equals(event, "xh_device") || TextUtils.equals(event, "xh_heartbeat")
                || TextUtils.equals(event, "xh_init_aj") || TextUtils.equals(event, "xh_is_ibu")
                || TextUtils.equals(event, "xh_is_upgrade_user") || TextUtils.equals(event, "xh_aj_not_gaid")
                || TextUtils.equals(event, "Toal_Ads_Revenue_001") || TextUtils.equals(event, "xh_aj_fail"))

        if (!isUpgradeUser || shouldReport) {
            // Marking the event done before posting it makes each name go out only once.
            if (!ConfigStore.isEventDone(event)) {
                ConfigStore.markEventDone(event)
                EventReporter.postEvent(event, System.currentTimeMillis(), params)
                val initConfig = ConfigStore.getInitConfig()
                if (initConfig != null) {
                    // The init event is handed to InitConfigManager unless initType or
                    // conversionType is "arpu".
                    if (TextUtils.equals(event, initConfig.initEvent)
                        && !(initConfig.initType == "arpu" || initConfig.conversionType == "arpu")) {
                        val retryTask = InitConfigManager.retryTask
                        InitConfigManager.handleInitEvent(initConfig)
                    } else if (TextUtils.equals(event, initConfig.conversionName) && initConfig.conversionType == "key") {
                        if (isLogEnabled()) {
                            Log.e("bingo", "force init $event")
                        }
                        if (!adjustReady) {
                            initAdjust(initConfig)
                        }
                        initConfig.conversion?.let { initEvent(it) }
                    }
                }
            }
        } else {
            if (isLogEnabled()) {
                Log.e("bingo", "onEvent isUpgradeUser return")
            }
        }
    }

    @JvmStatic
    fun getAppContext(): Context = appContext

    /**
     * Returns an empty string when baseUrl is null.
     */
    @JvmStatic
    fun getBaseUrl(): String = remoteConfig.baseUrl ?: ""

    @JvmStatic
    fun isLogEnabled(): Boolean = remoteConfig.logEnabled
}
