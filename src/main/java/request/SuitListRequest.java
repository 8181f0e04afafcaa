/*
 * Fetches one page of widget suits through NorsaBexApi.listWidgetSuits, with the page size fixed
 * at 20. BaseRequest.execute delivers the NorsaBexResponse.
 */
package request;

import com.telnerex.magicwidgets.retrofit.response.suit.NorsaBexResponse;

import app.api.NorsaBexApi;
import app.net.ApiClient2;
import retrofit2.Call;

/**
 * One page of widget suits; pages hold 20 suits.
 */
public final class SuitListRequest extends BaseRequest<NorsaBexResponse> {
    public final int page;

    public SuitListRequest(int page, RequestCallback<NorsaBexResponse> callback) {
        super(callback);
        this.page = page;
    }

    @Override
    public Call<NorsaBexResponse> createCall() {
        return ApiClient2.getService(NorsaBexApi.class).listWidgetSuits(page, 20);
    }
}
