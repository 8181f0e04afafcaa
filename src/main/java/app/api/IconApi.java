/*
 * Declares the icon catalog calls: a category list by language, and a paged theme list within one
 * category.
 */
package app.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.telnerex.magicwidgets.retrofit.response.icon.CategoryResponse;
import com.telnerex.magicwidgets.retrofit.response.icon.ThemeResponse;

public interface IconApi {

    @GET("/api/icon/getCategory")
    Call<CategoryResponse> getIconCategories(@Query("lang") String lang);

    /**
     * Paging is driven by the caller, with curPage and pageSize sent as query parameters alongside
     * the category id and the language and os strings.
     */
    @GET("/api/icon/getTheme")
    Call<ThemeResponse> getIconThemes(@Query("categoryId") long categoryId,
                                               @Query("lang") String lang,
                                               @Query("os") String os,
                                               @Query("curPage") int curPage,
                                               @Query("pageSize") int pageSize);

}
