/*
 * Shared top-level fields that the response classes here inherit: a numeric ret and a serverTime
 * decoded through DateTimeTypeAdapter.
 */
package com.telnerex.magicwidgets.retrofit.request.general;

import androidx.annotation.Keep;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

@Keep
public class GeneralResponse {
    @SerializedName("ret")
    public int ret;
    @SerializedName("serverTime")
    @JsonAdapter(DateTimeTypeAdapter.class)
    public Date serverTime;
}
