/*
 * Declares a single Retrofit GET that pages through starry-sky entries, sending curPage and
 * pageSize as query parameters and parsing an AstronomyResponse.
 */
package app.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.telnerex.magicwidgets.retrofit.response.astronomy.AstronomyResponse;

public interface AstronomyApi {

    @GET("/api/widget/starrySky/list")
    Call<AstronomyResponse> listStarrySky(@Query("curPage") int curPage,
                                                   @Query("pageSize") int pageSize);

}
