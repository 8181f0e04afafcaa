/*
 * Builds the network call for one page of the astronomy listing; the callback goes to BaseRequest
 * and createCall asks the shared API service for a fresh call each time.
 */
package app.astronomy;

import app.api.AstronomyApi;
import app.astronomy3.AstronomyCallback;
import app.net.ApiClient2;

import retrofit2.Call;

import com.telnerex.magicwidgets.retrofit.response.astronomy.AstronomyResponse;

import request.BaseRequest;

public final class AstronomyRequest extends BaseRequest<AstronomyResponse> {
    public final int page;
    public final int pageSize;
    
    public AstronomyRequest(int page, AstronomyCallback listenerResults) {
        super(listenerResults);
        this.page = page;
        // Page size is fixed at 20 for every request; only the page number comes from the caller.
        this.pageSize = 20;
    }

    @Override
    public final Call<AstronomyResponse> createCall() {
        return ApiClient2.getService(AstronomyApi.class).listStarrySky(page, pageSize);
    }
}
