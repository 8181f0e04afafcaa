/*
 * Retrofit declarations for the payment service. They fetch Play product items and a discount item
 * by package and version, and post a purchase's original JSON and signature to the signature-check
 * endpoint. Every parameter, including those of the POST, is sent as a URL query parameter rather
 * than in a body.
 */
package app.network;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import com.obrora.pay_gp.http.api.DiscountProduct;
import com.obrora.pay_gp.http.api.ResponseResult;
import com.obrora.pay_gp.http.api.SkuItemResult;

public interface PayApi {
    @GET("/pay/getGooglePlayProductItems")
    Call<SkuItemResult> getProductItems(@Query("pkg") String pkg, @Query("version") String version);

    @GET("/pay/getGoogleDiscountItem")
    Call<DiscountProduct> getDiscountItem(@Query("pkg") String pkg, @Query("version") String version);

    @POST("/pay/checkGooglePlayPurchaseSignature")
    Call<ResponseResult> checkPurchaseSignature(@Query("pkg") String pkg, @Query("originalJson") String originalJson, @Query("signature") String signature);
}
