/*
 * Requests the full online image list. BaseRequest holds the ImageListCallback, and createCall
 * builds the ImageApi.listAllImages call through ApiClient2, expecting a list of OnlineImageInfo.
 */
package app.image.online;

import retrofit2.Call;

import app.api.ImageApi;
import app.net.ApiClient2;

import com.telnerex.magicwidgets.retrofit.response.allimages.OnlineImageInfo;

import java.util.List;

import app.quabeno.ImageListCallback;
import request.BaseRequest;

public final class OnlineImagesRequest extends BaseRequest<List<OnlineImageInfo>> {
    public OnlineImagesRequest(ImageListCallback callback) {
        super(callback);
    }

    @Override
    public final Call<List<OnlineImageInfo>> createCall() {
        return ApiClient2.getService(ImageApi.class).listAllImages();
    }
}
