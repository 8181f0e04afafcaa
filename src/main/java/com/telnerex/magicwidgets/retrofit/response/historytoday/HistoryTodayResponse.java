/*
 * Wraps the "result" JSON array as a list of HistoryTodayInfo; it does not extend GeneralResponse,
 * so that key is the only one bound.
 */
package com.telnerex.magicwidgets.retrofit.response.historytoday;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public final class HistoryTodayResponse {
    @SerializedName("result")
    private List<HistoryTodayInfo> result;

    public final List<HistoryTodayInfo> getResult() {
        return result;
    }

    public final void setResult(List<HistoryTodayInfo> result) {
        this.result = result;
    }
}
