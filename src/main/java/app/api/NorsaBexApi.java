package app.api;

import bk.t_2;

import com.telnerex.magicwidgets.retrofit.response.suit.WidgetShapeStyleResponse;
import com.telnerex.magicwidgets.retrofit.response.suit.NorsaBexResponse;

public interface NorsaBexApi {

    /**
     * Suits are paged by curPage and pageSize.
     */
    @bk.f_2("/api/widget/suit")
    ak.d_2<NorsaBexResponse> listWidgetSuits(@t_2("curPage") int curPage,
                                                      @t_2("pageSize") int pageSize);

    /**
     * Returns styles for one shape, chosen by shapeType.
     */
    @bk.f_2("/api/widget/suit/style")
    ak.d_2<WidgetShapeStyleResponse> getShapeStyles(@t_2("shapeType") int shapeType);

}
