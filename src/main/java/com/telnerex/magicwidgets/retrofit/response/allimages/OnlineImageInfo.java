/*
 * One online image entry: the contentImage key fills url, and vipWidget is decoded into
 * isVipImage.
 */
package com.telnerex.magicwidgets.retrofit.response.allimages;

import androidx.annotation.Keep;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.telnerex.magicwidgets.retrofit.response.templates.convert.BooleanAdapter;

@Keep
public class OnlineImageInfo {
    @SerializedName("contentImage")
    public String url;
    /**
     * Goes through BooleanAdapter instead of Gson's default boolean handling; an absent key leaves
     * false.
     */
    @SerializedName("vipWidget")
    @JsonAdapter(BooleanAdapter.class)
    public boolean isVipImage;
}
