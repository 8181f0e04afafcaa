/*
 * Turns the platform measurement service's callback-style calls into suspend functions. Each
 * override suspends with suspendCancellableCoroutine and passes the continuation to
 * SerialHelper.createPool. Whatever createPool returns goes to the manager as the outcome
 * receiver, so the coroutine stays suspended until the service reports back through that object.
 * All calls go through the single manager obtained when the object is constructed.
 */
package measurement

import analytics.SerialHelper
import android.adservices.measurement.DeletionRequest
import android.adservices.measurement.MeasurementManager
import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.view.InputEvent
import executors.SourceExecutor
import executors.StatusExecutor
import java.util.concurrent.Executor
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Common contract for status queries and source and trigger registration, so callers can use a
 * measurement backend without touching the platform manager directly.
 */
abstract class MeasurementApi {

  abstract suspend fun getStatus(): Int

  abstract suspend fun registerSource(attributionSource: Uri?, inputEvent: InputEvent?)

  abstract suspend fun registerTrigger(uri: Uri?)

  @SuppressLint("NewApi", "ClassVerificationFailure")
  class PlatformMeasurementApi(context: Context) : MeasurementApi() {
    // Looked up once from the context passed to the constructor and reused by every call on this
    // instance.
    @JvmField
    val manager: MeasurementManager = context.getSystemService(MeasurementManager::class.java)

    // Resumes with the Int status the service hands to the receiver built from this continuation.
    override suspend fun getStatus(): Int =
      suspendCancellableCoroutine { continuation ->
        manager.getMeasurementApiStatus(
          StatusExecutor(MeasurementManager.MEASUREMENT_API_STATE_ENABLED),
          SerialHelper.createPool(continuation),
        )
      }

    override suspend fun registerSource(attributionSource: Uri?, inputEvent: InputEvent?) {
      // Whatever value the receiver resumes with is discarded; the call only waits until the
      // service has answered.
      suspendCancellableCoroutine { continuation ->
        manager.registerSource(
          attributionSource,
          inputEvent,
          SourceExecutor(MeasurementManager.MEASUREMENT_API_STATE_ENABLED),
          SerialHelper.createPool(continuation),
        )
      }
    }

    override suspend fun registerTrigger(uri: Uri?) {
      suspendCancellableCoroutine { continuation ->
        val executor = Executor { it.run() }
        manager.registerTrigger(uri, executor, SerialHelper.createPool(continuation))
      }
    }

    // always fails with a NullPointerException
    suspend fun deleteRegistrations(request: androidx.privacysandbox.ads.adservices.measurement.DeletionRequest?) {
      suspendCancellableCoroutine<Unit> {
        DeletionRequest.Builder()
        throw NullPointerException()
      }
    }

    // always fails with a NullPointerException
    suspend fun registerWebSources(request: androidx.privacysandbox.ads.adservices.measurement.WebSourceRegistrationRequest?) {
      suspendCancellableCoroutine<Unit> {
        throw NullPointerException()
      }
    }

    // always fails with a NullPointerException
    suspend fun registerWebTriggers(request: androidx.privacysandbox.ads.adservices.measurement.WebTriggerRegistrationRequest?) {
      suspendCancellableCoroutine<Unit> {
        throw NullPointerException()
      }
    }
  }
}
