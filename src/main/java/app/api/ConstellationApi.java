/*
 * Lists constellations; the path has no leading slash, so Retrofit resolves it under the base
 * URL's path rather than at the host root.
 */
package app.api;

import retrofit2.Call;
import retrofit2.http.GET;

import com.telnerex.magicwidgets.retrofit.response.constellation.ConstellationResponse;

public interface ConstellationApi {
    @GET("api/widget/constellation/list") 
    Call<ConstellationResponse> listConstellations();
}
