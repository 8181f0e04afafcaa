/*
 * Fetches configuration of a given type from an absolute URL, which Retrofit uses in place of the
 * base URL, and returns the raw body.
 */
package app.api;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ConfigApi {

    @GET("https://appconfig.example/config/get")
    Call<ResponseBody> getConfig(@Query("type") String type);
}
