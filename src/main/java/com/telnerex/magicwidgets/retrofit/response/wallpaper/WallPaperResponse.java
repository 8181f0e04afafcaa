/*
 * Gson model whose "result" key holds one WallPaperResult page object, next to the fields
 * inherited from GeneralResponse; getResult returns null if the key is missing.
 */
package com.telnerex.magicwidgets.retrofit.response.wallpaper;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.telnerex.magicwidgets.retrofit.request.general.GeneralResponse;

@Keep
public final class WallPaperResponse extends GeneralResponse {

    @SerializedName("result")
    private WallPaperResult result;

    public final WallPaperResult getResult() {
        return this.result;
    }

    public final void setResult(WallPaperResult wallPaperResult) {
        this.result = wallPaperResult;
    }
}
