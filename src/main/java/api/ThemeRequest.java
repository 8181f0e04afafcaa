/*
 * A BaseRequest for one page of an icon category's themes; createCall gets an IconApi service from
 * ApiClient2 for each call.
 */
package api;

import com.telnerex.magicwidgets.retrofit.response.icon.ThemeResponse;

import app.api.IconApi;
import app.net.ApiClient2;
import request.BaseRequest;
import retrofit2.Call;

/**
 * One page (PAGE_SIZE themes) of an icon category's themes.
 */
public final class ThemeRequest extends BaseRequest<ThemeResponse> {
    public static final int PAGE_SIZE = 20;

    public final int page;
    public final long categoryId;
    public final String lang;

    public ThemeRequest(int page, long categoryId, RequestCallback<ThemeResponse> callback, String lang) {
        super(callback);
        this.page = page;
        this.categoryId = categoryId;
        this.lang = lang;
    }

    @Override
    public Call<ThemeResponse> createCall() {
        // The arguments are categoryId, lang, the fixed platform string "android", page and
        // PAGE_SIZE. page is passed through unchanged, and every call asks for 20 themes.
        return ApiClient2.getService(IconApi.class).getIconThemes(categoryId, lang, "android", page, PAGE_SIZE);
    }
}
