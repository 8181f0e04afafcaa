/*
 * Lets callers GET any URL supplied at call time through @Url, returning the raw body.
 */
package app.api;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface DynamicUrlApi {
    @GET
    Call<ResponseBody> fetchByUrl(@Url String url);
}
