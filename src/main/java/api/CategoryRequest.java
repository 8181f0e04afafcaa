/*
 * A BaseRequest whose createCall builds the Retrofit call for icon categories through an IconApi
 * service from ApiClient2. The call passes lang, and the callback is handed to BaseRequest at
 * construction.
 */
package api;

import com.telnerex.magicwidgets.retrofit.response.icon.CategoryResponse;

import app.api.IconApi;
import app.net.ApiClient2;
import request.BaseRequest;
import retrofit2.Call;

/**
 * The icon theme categories in the given language.
 */
public final class CategoryRequest extends BaseRequest<CategoryResponse> {
    public final String lang;

    public CategoryRequest(String lang, RequestCallback<CategoryResponse> callback) {
        super(callback);
        this.lang = lang;
    }

    @Override
    public Call<CategoryResponse> createCall() {
        return ApiClient2.getService(IconApi.class).getIconCategories(lang);
    }
}
