/*
 * Needs only the callback, which goes to BaseRequest at construction. createCall returns a
 * getVersion call with no parameters.
 */
package app.requests;

import com.telnerex.magicwidgets.retrofit.response.templates.VersionResponse;

import app.api.TemplateApi;
import app.net.ApiClient2;
import request.BaseRequest;
import retrofit2.Call;

/**
 * The server's current template data version (TemplatesViewModel.requestTemplates).
 */
public final class TemplateConfigRequest extends BaseRequest<VersionResponse> {

    public TemplateConfigRequest(RequestCallback callback) {
        super(callback);
    }

    @Override
    public Call<VersionResponse> createCall() {
        return ApiClient2.getService(TemplateApi.class).getVersion();
    }
}
