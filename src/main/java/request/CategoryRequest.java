/*
 * Fetches the wallpaper category list for lang through WallpaperApi.listWallpaperCategories.
 * BaseRequest.execute sends it and delivers the CategoryResponse.
 */
package request;

import com.telnerex.magicwidgets.retrofit.response.wallpaper.CategoryResponse;

import app.api.WallpaperApi;
import app.net.ApiClient2;
import retrofit2.Call;

/**
 * The wallpaper categories in the given language.
 */
public final class CategoryRequest extends BaseRequest<CategoryResponse> {
    public final String lang;

    public CategoryRequest(String lang, RequestCallback<CategoryResponse> callback) {
        super(callback);
        this.lang = lang;
    }

    @Override
    public Call<CategoryResponse> createCall() {
        // A new Call is built on each invocation, since a Retrofit Call can run only once.
        return ApiClient2.getService(WallpaperApi.class).listWallpaperCategories(lang);
    }
}
