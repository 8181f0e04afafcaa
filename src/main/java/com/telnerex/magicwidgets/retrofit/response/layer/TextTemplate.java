/*
 * One text template entry: an id, the "enPreUrl" and "zhPreUrl" preview URLs, a zip URL and a
 * flag, each filled by Gson from its JSON key.
 */
package com.telnerex.magicwidgets.retrofit.response.layer;

import androidx.annotation.Keep;

import com.telnerex.magicwidgets.retrofit.response.templates.convert.BooleanAdapter;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

@Keep
public final class TextTemplate {
    @SerializedName("id")
    private long id;
    /**
     * Java names differ from the JSON keys ("enPreUrl" maps to previewUrlEn, "zhPreUrl" to
     * previewUrlZh), so renaming these fields is harmless, but the annotation strings must match
     * the JSON.
     */
    @SerializedName("enPreUrl")
    private String previewUrlEn;
    @SerializedName("zhPreUrl")
    private String previewUrlZh;
    /**
     * BooleanAdapter, not Gson's default boolean reading, turns the "isCharge" value into this
     * flag, which getVip returns.
     */
    @JsonAdapter(BooleanAdapter.class)
    @SerializedName("isCharge")
    private boolean vip;
    @SerializedName("zipUrl")
    private String zipUrl;

    public final long getId() {
        return id;
    }

    public final String getPreviewUrlEn() {
        return previewUrlEn;
    }

    public final String getPreviewUrlZh() {
        return previewUrlZh;
    }

    public final boolean getVip() {
        return vip;
    }

    public final String getZipUrl() {
        return zipUrl;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setPreviewUrlEn(String previewUrlEn) {
        this.previewUrlEn = previewUrlEn;
    }

    public final void setPreviewUrlZh(String previewUrlZh) {
        this.previewUrlZh = previewUrlZh;
    }

    public final void setVip(boolean vip) {
        this.vip = vip;
    }

    public final void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }
}
