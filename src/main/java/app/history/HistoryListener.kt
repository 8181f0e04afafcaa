package app.history

import com.telnerex.magicwidgets.retrofit.response.historytoday.HistoryTodayResponse
import request.BaseRequest

/** The callback of a today-in-history request. */
typealias HistoryListener = BaseRequest.RequestCallback<HistoryTodayResponse>
