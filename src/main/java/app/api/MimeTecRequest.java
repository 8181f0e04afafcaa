/*
 * Builds the Retrofit call for one page of daily words through ApiClient2 and passes the callback
 * up to BaseRequest.
 */
package app.api;

import com.telnerex.magicwidgets.retrofit.response.mimetec.MimeTecResponse;

import app.net.ApiClient2;
import request.BaseRequest;
import retrofit2.Call;

/**
 * One page of daily words; pages hold 20 words.
 */
public final class MimeTecRequest extends BaseRequest<MimeTecResponse> {
    public final int page;

    public MimeTecRequest(int page, RequestCallback<MimeTecResponse> callback) {
        super(callback);
        this.page = page;
    }

    @Override
    public Call<MimeTecResponse> createCall() {
        // The page number goes to the service unchanged, and the page size is always 20.
        return ApiClient2.getService(MimeTecApi.class).listDailyWords(page, 20);
    }
}
