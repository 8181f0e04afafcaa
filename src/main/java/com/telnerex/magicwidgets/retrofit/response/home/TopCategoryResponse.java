/*
 * Reads the "result" array into TopCategory objects alongside GeneralResponse's fields; with no
 * setter the list comes only from deserialization and stays null if the key is absent.
 */
package com.telnerex.magicwidgets.retrofit.response.home;

import androidx.annotation.Keep;

import com.telnerex.magicwidgets.retrofit.request.general.GeneralResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public final class TopCategoryResponse extends GeneralResponse {
    @SerializedName("result")
    private List<TopCategory> result;

    public final List<TopCategory> getResult() {
        return result;
    }
}
