/*
 * Declares the image catalog calls: a category list, a paged image list within one category, and
 * an unpaged list of all images.
 */
package app.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.telnerex.magicwidgets.retrofit.response.allimages.ImageCategoryResponse;
import com.telnerex.magicwidgets.retrofit.response.allimages.ImageListResponse;
import com.telnerex.magicwidgets.retrofit.response.allimages.OnlineImageInfo;

import java.util.List;

public interface ImageApi {

    @GET("/api/widget/category/get")
    Call<ImageCategoryResponse> listImageCategories();

    @GET("/api/widget/image/get/v2")
    Call<ImageListResponse> listImages(@Query("categoryId") long categoryId,
                                                @Query("curPage") int curPage,
                                                @Query("pageSize") int pageSize);

    /**
     * Unlike the other two calls, this response parses straight into a bare list rather than a
     * wrapper response object.
     */
    @GET("/api/widget/allImgs/v2")
    Call<List<OnlineImageInfo>> listAllImages();
}
