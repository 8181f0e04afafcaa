/*
 * Adds received and send counts, read from the "received" and "send" keys, to the UserInfo fields.
 */
package com.telnerex.magicwidgets.retrofit.response.interaction;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class FriendLikeInfo extends UserInfo {
    /**
     * Both counts start at 0, so a reply missing either key reads 0; an explicit JSON null still
     * sets the Integer to null.
     */
    @SerializedName("received")
    private Integer received = 0;
    @SerializedName("send")
    private Integer send = 0;

    public final Integer getReceived() {
        return received;
    }

    public final Integer getSend() {
        return send;
    }

    public final void setReceived(Integer received) {
        this.received = received;
    }

    public final void setSend(Integer send) {
        this.send = send;
    }
}
