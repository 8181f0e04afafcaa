/*
 * Declares a single GET that pages through the daily word entries using curPage and pageSize query
 * parameters.
 */
package app.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.telnerex.magicwidgets.retrofit.response.mimetec.MimeTecResponse;

public interface MimeTecApi {

    @GET("/api/widget/day/word/get")
    Call<MimeTecResponse> listDailyWords(@Query("curPage") int curPage,
                                                    @Query("pageSize") int pageSize);

}
