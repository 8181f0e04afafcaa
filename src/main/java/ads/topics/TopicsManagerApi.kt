/*
 * Builds the common topics manager implementation from the platform TopicsManager system service
 * that the given context returns.
 */
package ads.topics

import android.adservices.topics.TopicsManager
import android.annotation.SuppressLint
import android.content.Context

@SuppressLint("NewApi", "ClassVerificationFailure")
class TopicsManagerApi(
    context: Context
) : androidx.privacysandbox.ads.adservices.topics.TopicsManagerImplCommon(
    context.getSystemService(TopicsManager::class.java)
)
