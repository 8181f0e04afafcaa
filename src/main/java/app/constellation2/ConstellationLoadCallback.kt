/*
 * Receives the outcome of one sign's remote load for the day it was requested. On success with a
 * result, it records the returned sign, notifies waiting listeners at once and queues the save to
 * storage on TaskExecutor. On failure or an empty result, it prunes the repository's download keys
 * so the sign can be requested again.
 */
package app.constellation2

import android.content.Context
import androidx.activity.p_2
import com.telnerex.magicwidgets.retrofit.response.constellation.ConstellationInfoResponse
import executor.TaskExecutor
import java.text.SimpleDateFormat
import logging.Logger
import request.BaseRequest

class ConstellationLoadCallback(
    private val repository: ConstellationRepository,
    private val day: String,
    private val dateFormat: SimpleDateFormat,
    private val context: Context
) : BaseRequest.RequestCallback<ConstellationInfoResponse> {

    override fun onFailure(code: Int, message: String) {
        Logger.e("b", "failed to load...")
        ConstellationRepository.pruneDownloadedSet(repository)
    }

    override fun onSuccess(response: ConstellationInfoResponse) {
        val body: ConstellationInfoResponse = response as ConstellationInfoResponse
        val result = body.result
        if (result != null) {
            val dayStr = day
            val format = dateFormat
            val context = context
            val store = repository
            Logger.e("b", "download success :::: ${result.sunSign}")
            // Entries added to the holder are the ones pruneDownloadedSet keeps. When sunSign is
            // null, the entry is built from the request day instead.
            repository.downloadedSetHolder.value.add(result.sunSign ?: p_2.e("_", dayStr))
            // Listeners are served before storage is written, so the widget does not wait on the
            // save.
            repository.notifyListeners(result)
            TaskExecutor.execute(
                ContentLoadTask(
                    format,
                    result,
                    dayStr,
                    store,
                    context
                )
            )
        } else {
            Logger.e("b", "body is null...")
            ConstellationRepository.pruneDownloadedSet(repository)
        }
    }
}
