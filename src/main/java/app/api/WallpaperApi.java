/*
 * Declares the wallpaper calls: categories by language and a paged wallpaper list within one
 * category. The paths have no leading slash, so they resolve under the base URL's path.
 */
package app.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.telnerex.magicwidgets.retrofit.response.wallpaper.CategoryResponse;
import com.telnerex.magicwidgets.retrofit.response.wallpaper.WallPaperResponse;

public interface WallpaperApi {

    @GET("api/icon/wallpaper/category/get")
    Call<CategoryResponse> listWallpaperCategories(@Query("lang") String language);

    /**
     * The boxed parameters let callers pass null, and Retrofit then leaves that query parameter
     * out.
     */
    @GET("api/icon/wallpaper/get")
    Call<WallPaperResponse> listWallpapers(@Query("lang") String language,
                                                    @Query("id") Long categoryId,
                                                    @Query("curPage") Integer curPage,
                                                    @Query("pageSize") Integer pageSize);

}
