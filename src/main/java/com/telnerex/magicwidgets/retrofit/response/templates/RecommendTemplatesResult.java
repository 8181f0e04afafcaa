package com.telnerex.magicwidgets.retrofit.response.templates;

import androidx.annotation.Keep;

import h8.b_2;

import java.util.List;

/**
 * Same page fields as NorsaBexResult, but public, with TemplateData items.
 */
@Keep
public class RecommendTemplatesResult {

    @b_2("totalSize")
    public int totalSize;
    @b_2("pageSize")
    public int pageSize;
    @b_2("curPage")
    public int curPage;
    @b_2("data")
    public List<TemplateData> data;
}
