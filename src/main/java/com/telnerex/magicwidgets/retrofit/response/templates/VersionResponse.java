/*
 * Maps the JSON "time" number onto a long field named version.
 */
package com.telnerex.magicwidgets.retrofit.response.templates;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class VersionResponse {
    @SerializedName("time")
    public long version;
}
