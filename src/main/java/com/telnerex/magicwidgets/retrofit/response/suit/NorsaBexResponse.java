/*
 * Response body that adds one "result" object, a NorsaBexResult page, to the fields
 * GeneralResponse carries.
 */
package com.telnerex.magicwidgets.retrofit.response.suit;

import androidx.annotation.Keep;

import com.telnerex.magicwidgets.retrofit.request.general.GeneralResponse;

import com.google.gson.annotations.SerializedName;

@Keep
public final class NorsaBexResponse extends GeneralResponse {
    @SerializedName("result")
    private NorsaBexResult result;


    public final NorsaBexResult getResult() {
        return result;
    }

    public final void setResult(NorsaBexResult result) {
        this.result = result;
    }
}
