/*
 * Needs only the callback. createCall sends getTop10Templates the same LOCAL_STATUS as the paged
 * request, so both calls tell the server the same thing about built-in templates.
 */
package app.requests;

import com.telnerex.magicwidgets.retrofit.response.templates.Top10TemplatesResponse;

import app.api.TemplateApi;
import app.net.ApiClient2;
import request.BaseRequest;
import retrofit2.Call;

/**
 * The first page of templates of every widget type at once (TemplateRepository.loadFromServer).
 */
public final class LoadTopRequest extends BaseRequest<Top10TemplatesResponse> {

    public LoadTopRequest(RequestCallback callback) {
        super(callback);
    }

    @Override
    public Call<Top10TemplatesResponse> createCall() {
        return ApiClient2.getService(TemplateApi.class).getTop10Templates(LoadPageRequest.LOCAL_STATUS);
    }
}
