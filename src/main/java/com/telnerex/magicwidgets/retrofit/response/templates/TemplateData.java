/*
 * Template record extended with two more keys: "category", matched against WidgetType constant
 * names by CategoryAdapter regardless of letter case and left null when nothing matches, and a
 * numeric "localId".
 */
package com.telnerex.magicwidgets.retrofit.response.templates;

import androidx.annotation.Keep;

import com.telnerex.magicwidgets.retrofit.response.templates.convert.CategoryAdapter;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import app.model2.WidgetType;

@Keep
public class TemplateData extends TemplatesResponse.Template {
    @JsonAdapter(CategoryAdapter.class)
    @SerializedName("category")
    public WidgetType widgetType;

    @SerializedName("localId")
    public long localId;
}
