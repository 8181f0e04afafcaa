/*
 * Declares two GETs: a paged list of widget suits, and the shape styles for one shapeType number
 * passed as a query parameter.
 */
package app.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.telnerex.magicwidgets.retrofit.response.suit.WidgetShapeStyleResponse;
import com.telnerex.magicwidgets.retrofit.response.suit.NorsaBexResponse;

public interface NorsaBexApi {

    @GET("/api/widget/suit")
    Call<NorsaBexResponse> listWidgetSuits(@Query("curPage") int curPage,
                                                      @Query("pageSize") int pageSize);

    @GET("/api/widget/suit/style")
    Call<WidgetShapeStyleResponse> getShapeStyles(@Query("shapeType") int shapeType);

}
