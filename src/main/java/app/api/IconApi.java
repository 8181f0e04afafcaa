package app.api;

import bk.t_2;

import com.telnerex.magicwidgets.retrofit.response.icon.CategoryResponse;
import com.telnerex.magicwidgets.retrofit.response.icon.ThemeResponse;

public interface IconApi {

    /**
     * lang is sent with each call, so results can follow the caller's language.
     */
    @bk.f_2("/api/icon/getCategory")
    ak.d_2<CategoryResponse> getIconCategories(@t_2("lang") String lang);

    /**
     * Themes for one category, paged by curPage and pageSize. lang and os are passed through as
     * given.
     */
    @bk.f_2("/api/icon/getTheme")
    ak.d_2<ThemeResponse> getIconThemes(@t_2("categoryId") long categoryId,
                                               @t_2("lang") String lang,
                                               @t_2("os") String os,
                                               @t_2("curPage") int curPage,
                                               @t_2("pageSize") int pageSize);

}
