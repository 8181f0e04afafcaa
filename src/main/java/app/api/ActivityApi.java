package app.api;

import com.telnerex.magicwidgets.retrofit.response.free.FreeGetResponse;

public interface ActivityApi {

    /**
     * Takes no parameters and fetches the current activity data.
     */
    @bk.f_2("/api/widget/activity/get")
    ak.d_2<FreeGetResponse> get();
}
