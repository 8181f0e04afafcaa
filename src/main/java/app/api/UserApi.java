/*
 * Declares the user and friend calls: registration by device id, reading and renaming a profile,
 * adding and removing friends, likes, step counts and locations. Writes identify users through uid
 * and friendUid query parameters, even on POST. The three friend getters each send a
 * FriendInfoRequest as the request body and parse a FriendInfoResponse typed by the kind of info.
 */
package app.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import com.telnerex.magicwidgets.retrofit.request.general.GeneralResponse;
import com.telnerex.magicwidgets.retrofit.response.interaction.FriendInfoResponse;
import com.telnerex.magicwidgets.retrofit.response.interaction.FriendLikeInfo;
import com.telnerex.magicwidgets.retrofit.response.interaction.FriendLocationInfo;
import com.telnerex.magicwidgets.retrofit.response.interaction.FriendStepInfo;
import com.telnerex.magicwidgets.retrofit.response.interaction.GetUserInfoResponse;
import com.telnerex.magicwidgets.retrofit.response.interaction.UserRegisterResponse;

import request.FriendInfoRequest;

public interface UserApi {
    /**
     * A POST with no body: deviceId and timeZone travel in the query string, with timeZone as a
     * decimal number.
     */
    @POST("/api/widget/register")
    Call<UserRegisterResponse> registerUser(@Query("deviceId") String deviceId, @Query("timeZone") double timeZone);

    @GET("/api/widget/user/get")
    Call<GetUserInfoResponse> getUser(@Query("uid") String uid);

    /**
     * Renames the user given by uid and parses the reply as the same type that getUser returns.
     */
    @POST("/api/widget/user/update")
    Call<GetUserInfoResponse> updateUser(@Query("uid") String uid, @Query("name") String name);

    @POST("/api/widget/user/friend/add")
    Call<GeneralResponse> addFriend(@Query("uid") String uid, @Query("friendUid") String friendUid);

    @POST("/api/widget/user/friend/delete")
    Call<GeneralResponse> deleteFriend(@Query("uid") String uid, @Query("friendUid") String friendUid);

    /**
     * count is a primitive int, so it is always present in the query string, even when zero.
     */
    @POST("/api/widget/user/like")
    Call<GeneralResponse> likeFriend(@Query("uid") String uid, @Query("friendUid") String friendUid, @Query("count") int count);

    @POST("/api/widget/user/like/get")
    Call<FriendInfoResponse<FriendLikeInfo>> getFriendLikes(@Body FriendInfoRequest request);

    /**
     * steps is boxed, and Retrofit leaves out a query parameter whose value is null, so passing
     * null sends only uid.
     */
    @POST("/api/widget/user/step")
    Call<GeneralResponse> updateSteps(@Query("uid") String uid, @Query("num") Integer steps);

    @POST("/api/widget/user/step/get")
    Call<FriendInfoResponse<FriendStepInfo>> getFriendSteps(@Body FriendInfoRequest request);

    /**
     * Coordinates go out as strings, so the caller sets their format and precision.
     */
    @POST("/api/widget/user/location")
    Call<GeneralResponse> updateLocation(@Query("uid") String uid, @Query("lon") String lon, @Query("lat") String lat);

    @POST("/api/widget/user/location/get")
    Call<FriendInfoResponse<FriendLocationInfo>> getFriendLocations(@Body FriendInfoRequest request);
}
