/*
 * Keeps the widget type and page as final fields and turns them into a listTemplates call when
 * createCall runs. The type is sent by its enum name, and localStatus is always LOCAL_STATUS.
 */
package app.requests;

import com.telnerex.magicwidgets.retrofit.response.templates.TemplatesResponse;

import app.api.TemplateApi;
import app.model2.WidgetType;
import app.net.ApiClient2;
import request.BaseRequest;
import retrofit2.Call;

/**
 * One later page of the templates of one widget type; the server names the category as the
 * type's name (CategoryAdapter reads it back the same way). Pages count from 1.
 */
public final class LoadPageRequest extends BaseRequest<TemplatesResponse> {

    /**
     * Sent as localStatus: the app ships built-in templates of its own (WidgetTemplates).
     */
    public static final int LOCAL_STATUS = 1;

    /**
     * The enum name is the category key, so renaming a WidgetType constant changes what the server
     * is asked for.
     */
    public final WidgetType type;
    public final int page;

    public LoadPageRequest(RequestCallback callback, WidgetType type, int page) {
        super(callback);
        this.type = type;
        this.page = page;
    }

    @Override
    public Call<TemplatesResponse> createCall() {
        return ApiClient2.getService(TemplateApi.class).listTemplates(type.name(), page, LOCAL_STATUS);
    }
}
