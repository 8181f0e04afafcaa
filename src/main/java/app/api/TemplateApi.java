package app.api;

import bk.s_2;
import bk.t_2;

import com.telnerex.magicwidgets.retrofit.request.general.GeneralResponse;
import com.telnerex.magicwidgets.retrofit.response.home.CategoryListResponse;
import com.telnerex.magicwidgets.retrofit.response.home.TopCategoryResponse;
import com.telnerex.magicwidgets.retrofit.response.templates.RecommendTemplatesResponse;
import com.telnerex.magicwidgets.retrofit.response.templates.TemplatesResponse;
import com.telnerex.magicwidgets.retrofit.response.templates.Top10TemplatesResponse;
import com.telnerex.magicwidgets.retrofit.response.templates.VersionResponse;

public interface TemplateApi {

    /**
     * Health check path, outside /api.
     */
    @bk.f_2("/health/check")
    ak.d_2<GeneralResponse> ping();

    @bk.f_2("/api/widget/version")
    ak.d_2<VersionResponse> getVersion();

    @bk.f_2("/api/widget/front/category")
    ak.d_2<CategoryListResponse> listCategories();

    /**
     * category and page are placed in the path itself, while localStatus is sent separately.
     */
    @bk.f_2("/api/widget/{category}/{page}")
    ak.d_2<TemplatesResponse> listTemplates(@s_2("category") String category,
                                                   @s_2("page") int page,
                                                   @t_2("localStatus") int localStatus);

    /**
     * A fixed top-ten list; only localStatus varies.
     */
    @bk.f_2("/api/widget/Top10")
    ak.d_2<Top10TemplatesResponse> getTop10Templates(@t_2("localStatus") int localStatus);

    /**
     * Paged by curPage and pageSize, unlike listTemplates, which puts page in the path.
     */
    @bk.f_2("/api/widget/getByCategory")
    ak.d_2<RecommendTemplatesResponse> listRecommendedTemplates(@t_2("category") String category,
                                                                       @t_2("curPage") int curPage,
                                                                       @t_2("pageSize") int pageSize);

    /**
     * Takes no parameters.
     */
    @bk.f_2("/api/widget/front/top/category")
    ak.d_2<TopCategoryResponse> getTopCategories();
}
