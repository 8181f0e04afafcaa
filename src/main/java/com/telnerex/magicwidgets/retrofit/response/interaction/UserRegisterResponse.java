/*
 * Carries one UserInfo read from "result" alongside GeneralResponse's fields; the field stays null
 * when the reply has no such object.
 */
package com.telnerex.magicwidgets.retrofit.response.interaction;

import androidx.annotation.Keep;

import com.telnerex.magicwidgets.retrofit.request.general.GeneralResponse;

import com.google.gson.annotations.SerializedName;

@Keep
public final class UserRegisterResponse extends GeneralResponse {
    @SerializedName("result")
    private UserInfo result;

    public final UserInfo getResult() {
        return result;
    }

    public final void setResult(UserInfo result) {
        this.result = result;
    }
}
