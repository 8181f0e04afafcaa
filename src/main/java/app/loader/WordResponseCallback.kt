/*
 * Checks a server reply for one page of words. Only when ret is 200 and both result and its data
 * are non-null does it post a WordSaver for that page. Every other case ends in the listener's
 * onFailure.
 */
package app.loader

import executor.TaskExecutor
import request.BaseRequest
import com.telnerex.magicwidgets.retrofit.response.mimetec.MimeTecResponse

class WordResponseCallback(private val listener: MimeTecRepository.WordCallback,
                           private val repository: MimeTecRepository, private val page: Int) : BaseRequest.RequestCallback<MimeTecResponse> {
    override fun onSuccess(entity: MimeTecResponse) {
        val mimeTecResponse = entity as MimeTecResponse
        if (200 != mimeTecResponse.ret) {
            onFailure(-1, "failed to request")
            return
        }

        val wordList = mimeTecResponse.result
        if (null == wordList) {
            onFailure(-2, "result is null")
            return
        }

        val wordInfos = wordList.data
        if (wordInfos == null) {
            onFailure(-2, "data is null")
            return
        }

        TaskExecutor.post(WordSaver(repository, wordInfos, page, wordList, listener))
    }

    override fun onFailure(code: Int, message: String?) {
        // The code and message are dropped; the listener learns only that the request failed.
        this.listener.onFailure()
    }
}
