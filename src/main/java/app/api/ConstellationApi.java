package app.api;

import com.telnerex.magicwidgets.retrofit.response.constellation.ConstellationResponse;

public interface ConstellationApi {
    /**
     * Takes no parameters and returns the whole constellation list.
     */
    @bk.f_2("api/widget/constellation/list") 
    ak.d_2<ConstellationResponse> listConstellations();
}
