/*
 * Gson model of a response whose "result" key holds a list of Category objects, next to the fields
 * inherited from GeneralResponse; result stays null when the key is absent.
 */
package com.telnerex.magicwidgets.retrofit.response.wallpaper;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.telnerex.magicwidgets.retrofit.request.general.GeneralResponse;

import java.util.List;

@Keep
public final class CategoryResponse extends GeneralResponse {
    @SerializedName("result")
    private List<Category> result;

    public final List<Category> getResult() {
        return this.result;
    }

    public final void setResult(List<Category> list) {
        this.result = list;
    }
}
