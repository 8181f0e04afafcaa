/*
 * Launches an IntentSenderRequest by placing it as an extra on a request Intent. The raw result
 * code and data Intent come back unchanged, wrapped in an ActivityResult.
 */
package activity.result.contract

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest

class StartIntentSenderForResult : ActivityResultContract<IntentSenderRequest, ActivityResult>(
) {
    override fun createIntent(context: ComponentActivity, input: IntentSenderRequest): Intent {
        return Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
            .putExtra("androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST", input)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult {
        return ActivityResult(resultCode, intent)
    }
}
