package app.api;

import bk.t_2;

import com.telnerex.magicwidgets.retrofit.response.allimages.ImageCategoryResponse;
import com.telnerex.magicwidgets.retrofit.response.allimages.ImageListResponse;
import com.telnerex.magicwidgets.retrofit.response.allimages.OnlineImageInfo;

import java.util.List;

public interface ImageApi {

    @bk.f_2("/api/widget/category/get")
    ak.d_2<ImageCategoryResponse> listImageCategories();

    /**
     * Images of one category, paged by curPage and pageSize.
     */
    @bk.f_2("/api/widget/image/get/v2")
    ak.d_2<ImageListResponse> listImages(@t_2("categoryId") long categoryId,
                                                @t_2("curPage") int curPage,
                                                @t_2("pageSize") int pageSize);

    /**
     * Returns every image at once, with no paging parameters.
     */
    @bk.f_2("/api/widget/allImgs/v2")
    ak.d_2<List<OnlineImageInfo>> listAllImages();
}
