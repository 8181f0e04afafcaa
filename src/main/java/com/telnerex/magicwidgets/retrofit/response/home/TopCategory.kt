/*
 * Holds one Gson-parsed entry that pairs a widget type, read from the JSON "category" field
 * through CategoryAdapter, with a url; both stay null when absent.
 */
package com.telnerex.magicwidgets.retrofit.response.home

import androidx.annotation.Keep
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.telnerex.magicwidgets.retrofit.response.templates.convert.CategoryAdapter
import app.model2.WidgetType

@Keep
data class TopCategory(
    @SerializedName("category")
    @JsonAdapter(CategoryAdapter::class)
    val widgetType: WidgetType? = null,
    @SerializedName("url")
    val url: String? = null
)
