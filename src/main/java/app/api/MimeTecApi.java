package app.api;

import bk.t_2;

import com.telnerex.magicwidgets.retrofit.response.mimetec.MimeTecResponse;

public interface MimeTecApi {

    /**
     * Daily words, paged by curPage and pageSize.
     */
    @bk.f_2("/api/widget/day/word/get")
    ak.d_2<MimeTecResponse> listDailyWords(@t_2("curPage") int curPage,
                                                    @t_2("pageSize") int pageSize);

}
