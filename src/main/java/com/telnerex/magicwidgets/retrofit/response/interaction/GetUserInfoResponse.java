/*
 * Reads a user's own UserInfo fields plus a friend list from the "result" object, alongside
 * GeneralResponse's fields.
 */
package com.telnerex.magicwidgets.retrofit.response.interaction;

import androidx.annotation.Keep;

import com.telnerex.magicwidgets.retrofit.request.general.GeneralResponse;

import com.google.gson.annotations.SerializedName;

@Keep
public final class GetUserInfoResponse extends GeneralResponse {
    @SerializedName("result")
    private UserInfoResult result;

    @Keep
    public static final class UserInfoResult extends UserInfo {
        /**
         * Gson reads each element at the wildcard's bound, as a plain UserInfo, so subclass fields
         * such as FriendStepInfo's step are not filled here.
         */
        @SerializedName("friendList")
        private java.util.List<? extends UserInfo> friendList;

        /**
         * The cast returns the same list without copying it.
         */
        public final java.util.List<UserInfo> getFriendList() {
            return (java.util.List<UserInfo>) friendList;
        }

        public final void setFriendList(java.util.List<? extends UserInfo> friendList) {
            this.friendList = friendList;
        }
    }

    public final UserInfoResult getResult() {
        return result;
    }

    public final void setResult(UserInfoResult result) {
        this.result = result;
    }
}
