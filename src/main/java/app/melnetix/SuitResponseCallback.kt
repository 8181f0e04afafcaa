/*
 * Connects a suit request to SuitViewModel. An error publishes null, and a success posts a type-0
 * SuitDispatchTask with the response, the model and the mode.
 */
package app.melnetix

import com.telnerex.magicwidgets.retrofit.response.suit.NorsaBexResponse
import request.BaseRequest
import executor.TaskExecutor

class SuitResponseCallback constructor(
    private val viewModel: SuitViewModel,
    private val mode: Int
) : BaseRequest.RequestCallback<NorsaBexResponse> {
    override fun onError(i: Int, s: String?) {
        // Observers receive null to mark a failed request.
        viewModel.liveData.value.value = null
    }

    override fun onSuccess(obj: NorsaBexResponse?) {
        val response = obj as NorsaBexResponse
        // A mode of 1 makes the task interleave local suits into the remote list before
        // publishing.
        TaskExecutor.post(
            SuitDispatchTask(response, viewModel, mode, 0)
        )
    }

}
