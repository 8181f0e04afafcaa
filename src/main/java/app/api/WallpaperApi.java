package app.api;

import bk.t_2;

import com.telnerex.magicwidgets.retrofit.response.wallpaper.CategoryResponse;
import com.telnerex.magicwidgets.retrofit.response.wallpaper.WallPaperResponse;

/**
 * Paths here have no leading slash, unlike most in these interfaces.
 */
public interface WallpaperApi {

    @bk.f_2("api/icon/wallpaper/category/get")
    ak.d_2<CategoryResponse> listWallpaperCategories(@t_2("lang") String language);

    /**
     * Parameters are boxed, so callers may pass null for id, curPage or pageSize.
     */
    @bk.f_2("api/icon/wallpaper/get")
    ak.d_2<WallPaperResponse> listWallpapers(@t_2("lang") String language,
                                                    @t_2("id") Long categoryId,
                                                    @t_2("curPage") Integer curPage,
                                                    @t_2("pageSize") Integer pageSize);

}
