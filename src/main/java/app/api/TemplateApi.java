/*
 * Declares the template catalog calls, from a health ping and a version lookup through category
 * lists to template listings. Templates are paged two ways. listTemplates puts category and page
 * in the URL path, while listRecommendedTemplates sends category, curPage and pageSize as query
 * parameters.
 */
package app.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import com.telnerex.magicwidgets.retrofit.request.general.GeneralResponse;
import com.telnerex.magicwidgets.retrofit.response.home.CategoryListResponse;
import com.telnerex.magicwidgets.retrofit.response.home.TopCategoryResponse;
import com.telnerex.magicwidgets.retrofit.response.templates.RecommendTemplatesResponse;
import com.telnerex.magicwidgets.retrofit.response.templates.TemplatesResponse;
import com.telnerex.magicwidgets.retrofit.response.templates.Top10TemplatesResponse;
import com.telnerex.magicwidgets.retrofit.response.templates.VersionResponse;

public interface TemplateApi {

    /**
     * Targets a path outside /api/widget and parses the reply as a generic response.
     */
    @GET("/health/check")
    Call<GeneralResponse> ping();

    @GET("/api/widget/version")
    Call<VersionResponse> getVersion();

    @GET("/api/widget/front/category")
    Call<CategoryListResponse> listCategories();

    /**
     * Retrofit URL-encodes category and page before substituting them into the path, and
     * localStatus is the only query parameter.
     */
    @GET("/api/widget/{category}/{page}")
    Call<TemplatesResponse> listTemplates(@Path("category") String category,
                                                   @Path("page") int page,
                                                   @Query("localStatus") int localStatus);

    /**
     * Sends the same localStatus query flag as listTemplates but takes no paging values.
     */
    @GET("/api/widget/Top10")
    Call<Top10TemplatesResponse> getTop10Templates(@Query("localStatus") int localStatus);

    @GET("/api/widget/getByCategory")
    Call<RecommendTemplatesResponse> listRecommendedTemplates(@Query("category") String category,
                                                                       @Query("curPage") int curPage,
                                                                       @Query("pageSize") int pageSize);

    @GET("/api/widget/front/top/category")
    Call<TopCategoryResponse> getTopCategories();
}
