/*
 * Requests one page of images in a group. The group id and page are fixed at construction, and
 * createCall passes them, plus a constant 30, to ImageApi.listImages through ApiClient2.
 */
package app.image.online;

import retrofit2.Call;

import app.api.ImageApi;
import app.net.ApiClient2;

import com.telnerex.magicwidgets.retrofit.response.allimages.ImageListResponse;

import request.BaseRequest;

public final class ImageListRequest extends BaseRequest<ImageListResponse> {
    public final long groupId;
    public final int page;

    public ImageListRequest(BaseRequest.RequestCallback<ImageListResponse> callback, long groupId, int page) {
        super(callback);
        this.groupId = groupId;
        this.page = page;
    }

    @Override
    public final Call<ImageListResponse> createCall() {
        return ApiClient2.getService(ImageApi.class).listImages(groupId, page, 30);
    }
}
