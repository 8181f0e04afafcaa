/*
 * Holds one TemplatesResponse page per widget category, each under its own JSON key, plus one
 * numeric version for the whole set. Each category page is decoded with the same Template adapters
 * as any other TemplatesResponse. A category key missing from the JSON leaves its field null, so
 * callers must check each field before reading its templates.
 */
package com.telnerex.magicwidgets.retrofit.response.templates;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class Top10TemplatesResponse {

    /**
     * The singular JSON key "text" fills the plural field texts.
     */
    @SerializedName("text")
    public TemplatesResponse texts;
    @SerializedName("clock")
    public TemplatesResponse clock;
    @SerializedName("schedule")
    public TemplatesResponse schedule;
    @SerializedName("calendar")
    public TemplatesResponse calendar;
    /**
     * Several keys differ from the field names: counttime, img, group, everydaySaying and lover
     * map to timer, image, combination, mimeTec and loverAvatar.
     */
    @SerializedName("counttime")
    public TemplatesResponse timer;
    @SerializedName("constellation")
    public TemplatesResponse constellation;
    @SerializedName("drink")
    public TemplatesResponse drink;
    @SerializedName("history")
    public TemplatesResponse history;
    @SerializedName("task")
    public TemplatesResponse task;
    @SerializedName("astronomy")
    public TemplatesResponse astronomy;
    @SerializedName("img")
    public TemplatesResponse image;
    @SerializedName("gif")
    public TemplatesResponse gif;
    @SerializedName("group")
    public TemplatesResponse combination;
    @SerializedName("photoFrame")
    public TemplatesResponse photoFrame;
    @SerializedName("everydaySaying")
    public TemplatesResponse mimeTec;

    @SerializedName("dashboard")
    public TemplatesResponse dashboard;
    @SerializedName("lover")
    public TemplatesResponse loverAvatar;

    @SerializedName("mood")
    public TemplatesResponse mood;

    @SerializedName("panel")
    public TemplatesResponse panel;

    @SerializedName("shortcut")
    public TemplatesResponse shortcut;

    /**
     * Held as a long; when the "version" key is absent, the field stays 0.
     */
    @SerializedName("version")
    public long version;
}
