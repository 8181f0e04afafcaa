/*
 * Declares three GETs for a sun-sign daily prediction that differ only in the path segment
 * choosing the next, current or previous day. Each substitutes category into the path and sends
 * timezone as a decimal query value. The absolute URLs make Retrofit ignore the configured base
 * URL.
 */
package app.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import com.telnerex.magicwidgets.retrofit.response.constellation.ConstellationInfoResponse;

public interface HoroscopeApi {

    @GET("https://horoscope.example/api/v1/daily_horoscope/sun_sign_prediction/daily/next/{category}")
    Call<ConstellationInfoResponse> getNextPrediction(@Path("category") String category, @Query("timezone") double timezone);

    @GET("https://horoscope.example/api/v1/daily_horoscope/sun_sign_prediction/daily/{category}")
    Call<ConstellationInfoResponse> getTodayPrediction(@Path("category") String category, @Query("timezone") double timezone);

    @GET("https://horoscope.example/api/v1/daily_horoscope/sun_sign_prediction/daily/previous/{category}")
    Call<ConstellationInfoResponse> getPreviousPrediction(@Path("category") String category, @Query("timezone") double timezone);
}
