/*
 * Declares a Retrofit GET with no parameters that returns the activity widget payload as a
 * FreeGetResponse.
 */
package app.api;

import retrofit2.Call;
import retrofit2.http.GET;

import com.telnerex.magicwidgets.retrofit.response.free.FreeGetResponse;

public interface ActivityApi {

    @GET("/api/widget/activity/get")
    Call<FreeGetResponse> get();
}
