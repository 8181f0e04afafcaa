package app.api;

import bk.s_2;
import bk.t_2;

import com.telnerex.magicwidgets.retrofit.response.constellation.ConstellationInfoResponse;

public interface HoroscopeApi {

    /**
     * These three paths carry their own host, unlike the relative paths elsewhere. category fills
     * the path, and timezone is sent as a number.
     */
    @bk.f_2("https://horoscope.example/api/v1/daily_horoscope/sun_sign_prediction/daily/next/{category}")
    ak.d_2<ConstellationInfoResponse> getNextPrediction(@s_2("category") String category, @t_2("timezone") double timezone);

    @bk.f_2("https://horoscope.example/api/v1/daily_horoscope/sun_sign_prediction/daily/{category}")
    ak.d_2<ConstellationInfoResponse> getTodayPrediction(@s_2("category") String category, @t_2("timezone") double timezone);

    @bk.f_2("https://horoscope.example/api/v1/daily_horoscope/sun_sign_prediction/daily/previous/{category}")
    ak.d_2<ConstellationInfoResponse> getPreviousPrediction(@s_2("category") String category, @t_2("timezone") double timezone);
}
