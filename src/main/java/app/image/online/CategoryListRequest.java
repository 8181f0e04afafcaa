/*
 * Requests the list of image categories. BaseRequest holds the CategoryLoadCallback, and
 * createCall builds the Retrofit call from the ImageApi service obtained through ApiClient2.
 */
package app.image.online;

import retrofit2.Call;

import app.api.ImageApi;
import app.quabeno.CategoryLoadCallback;
import app.net.ApiClient2;

import com.telnerex.magicwidgets.retrofit.response.allimages.ImageCategoryResponse;

import request.BaseRequest;

public final class CategoryListRequest extends BaseRequest<ImageCategoryResponse> {
    public CategoryListRequest(CategoryLoadCallback callback) {
        super(callback);
    }

    @Override
    public final Call<ImageCategoryResponse> createCall() {
        return ApiClient2.getService(ImageApi.class).listImageCategories();
    }
}
