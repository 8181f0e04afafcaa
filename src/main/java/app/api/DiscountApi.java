/*
 * Declares a parameterless GET that returns the discount popup content as a DiscountResponse.
 */
package app.api;

import retrofit2.Call;
import retrofit2.http.GET;

import com.telnerex.magicwidgets.retrofit.response.discount.DiscountResponse;

public interface DiscountApi {

    @GET("/api/widget/user/ios/preferential/pop")
    Call<DiscountResponse> getDiscountPopup();
}
