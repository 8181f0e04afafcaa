package app.api;

import bk.t_2;

import com.telnerex.magicwidgets.retrofit.request.general.GeneralResponse;
import com.telnerex.magicwidgets.retrofit.response.interaction.FriendInfoResponse;
import com.telnerex.magicwidgets.retrofit.response.interaction.FriendLikeInfo;
import com.telnerex.magicwidgets.retrofit.response.interaction.FriendLocationInfo;
import com.telnerex.magicwidgets.retrofit.response.interaction.FriendStepInfo;
import com.telnerex.magicwidgets.retrofit.response.interaction.GetUserInfoResponse;
import com.telnerex.magicwidgets.retrofit.response.interaction.UserRegisterResponse;

import request.FriendInfoRequest;

/**
 * Most calls identify the caller by uid and the other user by friendUid.
 */
public interface UserApi {
    /**
     * Registration sends deviceId and timeZone. timeZone is a double, so fractional offsets fit.
     */
    @bk.o_2("/api/widget/register")
    ak.d_2<UserRegisterResponse> registerUser(@t_2("deviceId") String deviceId, @t_2("timeZone") double timeZone);

    @bk.f_2("/api/widget/user/get")
    ak.d_2<GetUserInfoResponse> getUser(@t_2("uid") String uid);

    @bk.o_2("/api/widget/user/update")
    ak.d_2<GetUserInfoResponse> updateUser(@bk.t_2("uid") String uid, @bk.t_2("name") String name);

    @bk.o_2("/api/widget/user/friend/add")
    ak.d_2<GeneralResponse> addFriend(@bk.t_2("uid") String uid, @bk.t_2("friendUid") String friendUid);

    @bk.o_2("/api/widget/user/friend/delete")
    ak.d_2<GeneralResponse> deleteFriend(@bk.t_2("uid") String uid, @bk.t_2("friendUid") String friendUid);

    /**
     * count is sent along with the like for friendUid.
     */
    @bk.o_2("/api/widget/user/like")
    ak.d_2<GeneralResponse> likeFriend(@bk.t_2("uid") String uid, @bk.t_2("friendUid") String friendUid, @bk.t_2("count") int count);

    /**
     * The three friend queries send one FriendInfoRequest object instead of separate parameters.
     */
    @bk.o_2("/api/widget/user/like/get")
    ak.d_2<FriendInfoResponse<FriendLikeInfo>> getFriendLikes(@bk.a_2 FriendInfoRequest request);

    /**
     * steps is boxed, so a null can be passed.
     */
    @bk.o_2("/api/widget/user/step")
    ak.d_2<GeneralResponse> updateSteps(@bk.t_2("uid") String uid, @bk.t_2("num") Integer steps);

    @bk.o_2("/api/widget/user/step/get")
    ak.d_2<FriendInfoResponse<FriendStepInfo>> getFriendSteps(@bk.a_2 FriendInfoRequest request);

    /**
     * lon comes before lat, and both are strings.
     */
    @bk.o_2("/api/widget/user/location")
    ak.d_2<GeneralResponse> updateLocation(@bk.t_2("uid") String uid, @bk.t_2("lon") String lon, @bk.t_2("lat") String lat);

    @bk.o_2("/api/widget/user/location/get")
    ak.d_2<FriendInfoResponse<FriendLocationInfo>> getFriendLocations(@bk.a_2 FriendInfoRequest request);
}
