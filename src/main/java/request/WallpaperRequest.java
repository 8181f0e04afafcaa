/*
 * Fetches one page of a wallpaper category. lang, categoryId, page and pageSize are passed to
 * WallpaperApi.listWallpapers in that order.
 */
package request;

import com.telnerex.magicwidgets.retrofit.response.wallpaper.WallPaperResponse;

import app.api.WallpaperApi;
import app.net.ApiClient2;
import retrofit2.Call;

/**
 * One page of a wallpaper category.
 */
public final class WallpaperRequest extends BaseRequest<WallPaperResponse> {
    public final int page;
    public final int pageSize;
    public final long categoryId;
    public final String lang;

    /**
     * The constructor takes callback before lang, while the API call takes lang first. Keep both
     * orders in mind when adding arguments.
     */
    public WallpaperRequest(int page, int pageSize, long categoryId, RequestCallback<WallPaperResponse> callback, String lang) {
        super(callback);
        this.page = page;
        this.pageSize = pageSize;
        this.categoryId = categoryId;
        this.lang = lang;
    }

    @Override
    public Call<WallPaperResponse> createCall() {
        return ApiClient2.getService(WallpaperApi.class).listWallpapers(lang, categoryId, page, pageSize);
    }
}
