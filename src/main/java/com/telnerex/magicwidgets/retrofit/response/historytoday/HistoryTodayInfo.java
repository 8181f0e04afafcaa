/*
 * One history entry whose holiday, text and year strings Gson fills from the matching JSON keys; a
 * missing key leaves that field null.
 */
package com.telnerex.magicwidgets.retrofit.response.historytoday;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class HistoryTodayInfo {
    @SerializedName("holiday")
    private String holiday;
    @SerializedName("text")
    private String text;
    @SerializedName("year")
    private String year;

    public final String getHoliday() {
        return holiday;
    }

    public final String getText() {
        return text;
    }

    public final String getYear() {
        return year;
    }

    public final void setHoliday(String holiday) {
        this.holiday = holiday;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final void setYear(String year) {
        this.year = year;
    }
}
