package app.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.telnerex.magicwidgets.retrofit.response.layer.TextTemplateResponse;

public interface TextTemplateApi {

    /**
     * Paged text templates under the starry-sky path, selected by curPage and pageSize.
     */
    @GET("/api/widget/starrySky/text/template")
    Call<TextTemplateResponse> listTextTemplates(@Query("curPage") int curPage,
                                                          @Query("pageSize") int pageSize);

}
