/*
 * A BaseRequest that keeps the shape type and, in createCall, asks NorsaBexApi for that type's
 * shape styles through a service from ApiClient2. Each createCall builds a new Retrofit Call, and
 * the constructor's callback goes to BaseRequest.
 */
package api;

import com.telnerex.magicwidgets.retrofit.response.suit.WidgetShapeStyleResponse;

import app.api.NorsaBexApi;
import app.net.ApiClient2;
import request.BaseRequest;
import retrofit2.Call;

/**
 * The styles the server offers for one kind of suit element (SuitStylePickerView's codes: 1 square,
 * 2 time, 3 bar, 4 rectangle).
 */
public final class StyleListRequest extends BaseRequest<WidgetShapeStyleResponse> {
    public final int shapeType;

    public StyleListRequest(int shapeType, RequestCallback<WidgetShapeStyleResponse> callback) {
        super(callback);
        this.shapeType = shapeType;
    }

    @Override
    public Call<WidgetShapeStyleResponse> createCall() {
        return ApiClient2.getService(NorsaBexApi.class).getShapeStyles(shapeType);
    }
}
