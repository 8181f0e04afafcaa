/*
 * Holds the widget types read from "result", alongside GeneralResponse's fields.
 */
package com.telnerex.magicwidgets.retrofit.response.home;

import androidx.annotation.Keep;

import com.telnerex.magicwidgets.retrofit.request.general.GeneralResponse;
import com.telnerex.magicwidgets.retrofit.response.templates.convert.CategoryListAdapter;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.model2.WidgetType;

@Keep
public final class CategoryListResponse extends GeneralResponse {
    /**
     * CategoryListAdapter, not Gson's default list reading, turns the "result" JSON into
     * WidgetType objects; with no setter, outside code can only read the list.
     */
    @JsonAdapter(CategoryListAdapter.class)
    @SerializedName("result")
    private List<WidgetType> result;

    public final List<WidgetType> getResult() {
        return result;
    }
}
