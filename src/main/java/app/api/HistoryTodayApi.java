package app.api;

import bk.t_2;

import com.telnerex.magicwidgets.retrofit.response.historytoday.HistoryTodayResponse;

public interface HistoryTodayApi {

    /**
     * Both type and day are passed as strings and are not parsed here.
     */
    @bk.f_2("/api/widget/today_in_history")
    ak.d_2<HistoryTodayResponse> listHistoryToday(@t_2("type") String type,
                                                         @t_2("day") String day);

}
