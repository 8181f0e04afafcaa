package app.network;

import ak.d_2;

import bk.f_2;
import bk.o_2;
import bk.t_2;

import com.obrora.pay_gp.http.api.DiscountProduct;
import com.obrora.pay_gp.http.api.ResponseResult;
import com.obrora.pay_gp.http.api.SkuItemResult;

/**
 * Every method sends the app package as pkg. Both product lookups also send a version string.
 */
public interface PayApi {
    @f_2("/pay/getGooglePlayProductItems")
    d_2<SkuItemResult> getProductItems(@t_2("pkg") String pkg, @t_2("version") String version);

    @f_2("/pay/getGoogleDiscountItem")
    d_2<DiscountProduct> getDiscountItem(@t_2("pkg") String pkg, @t_2("version") String version);

    @o_2("/pay/checkGooglePlayPurchaseSignature")
    d_2<ResponseResult> checkPurchaseSignature(@t_2("pkg") String pkg, @t_2("originalJson") String originalJson, @t_2("signature") String signature);
}
