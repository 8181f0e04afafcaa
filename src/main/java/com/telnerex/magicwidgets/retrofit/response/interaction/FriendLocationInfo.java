/*
 * Extends UserInfo with one "location" number, read as a Double.
 */
package com.telnerex.magicwidgets.retrofit.response.interaction;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class FriendLocationInfo extends UserInfo {
    /**
     * Starts at -1.0, which stays when the reply omits "location".
     */
    @SerializedName("location")
    private Double location = -1.0d;

    public final Double getLocation() {
        return location;
    }

    public final void setLocation(Double location) {
        this.location = location;
    }
}
