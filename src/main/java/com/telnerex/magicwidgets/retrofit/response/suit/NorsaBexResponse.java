package com.telnerex.magicwidgets.retrofit.response.suit;

import androidx.annotation.Keep;

import com.telnerex.magicwidgets.retrofit.request.general.GeneralResponse;

import h8.b_2;

@Keep
public final class NorsaBexResponse extends GeneralResponse {
    @b_2("result")
    private NorsaBexResult result;


    /**
     * Returns null when no result was set; check it before paging through it.
     */
    public final NorsaBexResult getResult() {
        return result;
    }

    public final void setResult(NorsaBexResult result) {
        this.result = result;
    }
}
