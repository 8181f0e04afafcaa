/*
 * Adds a "result" page of TemplateData items, a RecommendTemplatesResult, to the GeneralResponse
 * fields.
 */
package com.telnerex.magicwidgets.retrofit.response.templates;

import androidx.annotation.Keep;

import com.telnerex.magicwidgets.retrofit.request.general.GeneralResponse;

import com.google.gson.annotations.SerializedName;

@Keep
public class RecommendTemplatesResponse extends GeneralResponse {
    @SerializedName("result")
    public RecommendTemplatesResult result;
}
