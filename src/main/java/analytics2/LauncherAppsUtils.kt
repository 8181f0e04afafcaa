/*
 * Lists the apps that have a launcher activity, wraps each with its loaded label in AppInfo, and
 * sorts them. The sorted result then replaces the shared cachedApps list under a lock on that
 * list. getRandomApps refreshes this cache only when called off the main thread, then samples from
 * a locked copy of it.
 */
package analytics2

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import app.base.WidgetApplication
import sorting.SortComparator
import executor.TaskExecutor
import kotlin.random.Random
import com.telnerex.magicwidgets.shortcut.AppInfo

object LauncherAppsUtils {

    /** Snapshot of the most recently queried launcher apps. */
    val cachedApps = ArrayList<AppInfo>()

    /**
     * Queries all apps that register an ACTION_MAIN + CATEGORY_LAUNCHER intent filter.
     * @param context Application or Activity context.
     * @return An [ArrayList] containing [AppInfo]; returns an empty list on failure.
     */
    fun queryLauncherApps(context: Context?): List<AppInfo> {
        SharedMapHolder.getInstance()
        return try {
            // A null context makes the !! throw, and the catch returns an empty list. In that case
            // the cache keeps its previous contents.
            val packageManager = context!!.packageManager
            val intent = Intent(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_LAUNCHER)
            }
            // PackageManager.MATCH_ALL: the platform does not filter the results.
            val flags = PackageManager.MATCH_ALL
            val resolveInfoList = packageManager.queryIntentActivities(intent, flags)

            resolveInfoList.mapTo(ArrayList<AppInfo>(resolveInfoList.size)) { resolveInfo ->
                AppInfo(
                    resolveInfo.loadLabel(packageManager).toString(),
                    resolveInfo
                )
            }.apply {
                this.sortWith(SortComparator(2))
                // The cache is cleared and refilled while locked, so getRandomApps never copies a
                // half-filled list.
                cachedApps.let { old ->
                    synchronized(old) {
                        old.clear()
                        old.addAll(this)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
    }

    fun getRandomApps(count: Int): ArrayList<AppInfo> {
        // On the main thread no query runs, and the apps come from whatever the last query cached,
        // which may be empty.
        if (!TaskExecutor.isMainThread()) {
            WidgetApplication.instance?.let {
                queryLauncherApps(it)
            }
        }
        val apps = synchronized(cachedApps) { ArrayList(cachedApps) }
        if (count < 1 || apps.isEmpty()) return ArrayList()

        val result = ArrayList<AppInfo>(count)
        val random = Random.Default
        // Picks are drawn with replacement, so the same app can appear more than once, and count
        // may exceed the number of apps.
        for (i in 0 until count) {
            val index = random.nextInt(apps.size)
            result.add(apps[index])
        }
        return result
    }
}
