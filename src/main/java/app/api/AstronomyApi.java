package app.api;

import bk.t_2;

import com.telnerex.magicwidgets.retrofit.response.astronomy.AstronomyResponse;

public interface AstronomyApi {

    /**
     * Paged starry-sky list; curPage and pageSize select the slice.
     */
    @bk.f_2("/api/widget/starrySky/list")
    ak.d_2<AstronomyResponse> listStarrySky(@t_2("curPage") int curPage,
                                                   @t_2("pageSize") int pageSize);

}
