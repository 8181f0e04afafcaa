/*
 * POSTs a request body built by the caller to look up widgets by local path, and returns the raw
 * response body.
 */
package app.api;

import okhttp3.ResponseBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LocalPathApi {

    @POST("/api/widget/getByLocalPath")
    Call<ResponseBody> findByLocalPath(@Body RequestBody localPathListRequest);
}
