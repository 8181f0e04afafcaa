package app.api;

import com.telnerex.magicwidgets.retrofit.response.discount.DiscountResponse;

public interface DiscountApi {

    /**
     * Takes no parameters and fetches the discount popup content.
     */
    @bk.f_2("/api/widget/user/ios/preferential/pop")
    ak.d_2<DiscountResponse> getDiscountPopup();
}
