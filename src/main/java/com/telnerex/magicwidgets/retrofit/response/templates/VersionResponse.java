package com.telnerex.magicwidgets.retrofit.response.templates;

import androidx.annotation.Keep;

import h8.b_2;

@Keep
public class VersionResponse {
    /**
     * The key is time, yet the field is named version.
     */
    @b_2("time")
    public long version;
}
