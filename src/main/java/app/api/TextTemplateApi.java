package app.api;

import bk.t_2;

import com.telnerex.magicwidgets.retrofit.response.layer.TextTemplateResponse;

public interface TextTemplateApi {

    /**
     * Paged text templates under the starry-sky path, selected by curPage and pageSize.
     */
    @bk.f_2("/api/widget/starrySky/text/template")
    ak.d_2<TextTemplateResponse> listTextTemplates(@t_2("curPage") int curPage,
                                                          @t_2("pageSize") int pageSize);

}
