/*
 * Response body whose "result" array is read into a list of NorsaBexShape elements, alongside the
 * GeneralResponse fields.
 */
package com.telnerex.magicwidgets.retrofit.response.suit;

import androidx.annotation.Keep;

import com.telnerex.magicwidgets.module.suit.NorsaBexShape;
import com.telnerex.magicwidgets.retrofit.request.general.GeneralResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public final class WidgetShapeStyleResponse extends GeneralResponse {
    @SerializedName("result")
    private List<? extends NorsaBexShape> result;

    /**
     * The unchecked cast returns the stored list object itself, not a copy, so changes made
     * through the returned list show up in the field.
     */
    public final List<NorsaBexShape> getResult() {
        return (List<NorsaBexShape>) result;
    }

    public final void setResult(List<? extends NorsaBexShape> result) {
        this.result = result;
    }
}
