/*
 * Declares a GET for today-in-history entries, filtered by a type string and a day string sent as
 * query parameters.
 */
package app.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.telnerex.magicwidgets.retrofit.response.historytoday.HistoryTodayResponse;

public interface HistoryTodayApi {

    @GET("/api/widget/today_in_history")
    Call<HistoryTodayResponse> listHistoryToday(@Query("type") String type,
                                                         @Query("day") String day);

}
