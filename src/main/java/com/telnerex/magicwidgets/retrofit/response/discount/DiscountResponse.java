/*
 * Binds a discount reply: GeneralResponse's fields plus one flag read from the "result" JSON
 * value.
 */
package com.telnerex.magicwidgets.retrofit.response.discount;

import androidx.annotation.Keep;

import com.telnerex.magicwidgets.retrofit.request.general.GeneralResponse;

import com.google.gson.annotations.SerializedName;

@Keep
public final class DiscountResponse extends GeneralResponse {
    @SerializedName("result")
    private boolean isOpen = true;

    public final boolean isOpen() {
        return isOpen;
    }

    public final void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }
}
