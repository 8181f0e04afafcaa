/*
 * Requests several runtime permissions at once and reports a map from each permission name to
 * whether it was granted. The synchronous check may answer before any launch. Otherwise the
 * request Intent carries the names, and parseResult pairs the returned names with their grant
 * codes.
 */
package activity.result.contract

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.q
import androidx.core.content.ContextCompat as b_2

class RequestMultiplePermissions : ActivityResultContract<Array<String>, Map<String, Boolean>>() {

    override fun createIntent(context: ComponentActivity, input: Array<String>): Intent {
        return Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
            .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input)
    }

    override fun getSynchronousResult(
        context: ComponentActivity,
        input: Array<String>
    ): SynchronousResult<Map<String, Boolean>>? {
        // An empty request needs no launch and gets an empty map.
        if (input.isEmpty()) {
            return SynchronousResult(emptyMap())
        }
        val allGranted = input.all {
            b_2.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }

        // A map of all true is returned only when every permission is already held. A single
        // missing permission yields null, so the request Intent is launched instead.
        if (allGranted) {
            val capacity = q.q(input.size).coerceAtLeast(16)
            val map = LinkedHashMap<String, Boolean>(capacity)
            input.forEach {
                map[it] = true
            }
            return SynchronousResult(map)
        }
        return null
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Map<String, Boolean> {
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return emptyMap()
        }
        val permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS")
        val grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS")

        if (grantResults == null || permissions == null) {
            return emptyMap()
        }
        val result = grantResults.map {
            it == PackageManager.PERMISSION_GRANTED
        }
        // Names are paired with results by index, and zip stops at the shorter of the two lists.
        // If a name repeats, toMap keeps its last result.
        return permissions.filterNotNull().zip(result).toMap()
    }
}
