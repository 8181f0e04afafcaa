/*
 * Extends UserInfo with a step count read from the "step" key.
 */
package com.telnerex.magicwidgets.retrofit.response.interaction;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class FriendStepInfo extends UserInfo {
    /**
     * Starts at -1, which stays when "step" is absent.
     */
    @SerializedName("step")
    private Integer step = -1;

    public final Integer getStep() {
        return step;
    }

    public final void setStep(Integer step) {
        this.step = step;
    }
}
