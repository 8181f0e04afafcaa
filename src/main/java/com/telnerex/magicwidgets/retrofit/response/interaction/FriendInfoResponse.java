/*
 * Generic wrapper over a "result" list of T, filled by Gson only when it is given the full
 * parameterized type.
 */
package com.telnerex.magicwidgets.retrofit.response.interaction;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class FriendInfoResponse<T> {
    @SerializedName("result")
    private List<? extends T> result;

    /**
     * Casts the stored list to List<T> without copying, so the caller gets the same list instance.
     */
    public final List<T> getResult() {
        return (List<T>) result;
    }

    public final void setResult(List<? extends T> result) {
        this.result = result;
    }
}
