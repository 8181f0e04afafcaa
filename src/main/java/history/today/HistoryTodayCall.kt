/*
 * Builds the history-today request: the listener goes to BaseRequest, and createCall gets the
 * Retrofit call from the HistoryTodayApi service with type and the nullable date.
 */
package history.today

import retrofit2.Call
import app.api.HistoryTodayApi
import app.history.HistoryListener
import app.net.ApiClient2
import com.telnerex.magicwidgets.retrofit.response.historytoday.HistoryTodayResponse
import request.BaseRequest

class HistoryTodayCall(private val type: String, private val date: String?, callback: HistoryListener?) : BaseRequest<HistoryTodayResponse>(callback) {

    override fun createCall(): Call<HistoryTodayResponse> {
        return ApiClient2.getService(HistoryTodayApi::class.java).listHistoryToday(type, date)
    }

}
