package com.telnerex.magicwidgets.retrofit.response.templates;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Same page fields as NorsaBexResult, but public, with TemplateData items.
 */
@Keep
public class RecommendTemplatesResult {

    @SerializedName("totalSize")
    public int totalSize;
    @SerializedName("pageSize")
    public int pageSize;
    @SerializedName("curPage")
    public int curPage;
    @SerializedName("data")
    public List<TemplateData> data;
}
