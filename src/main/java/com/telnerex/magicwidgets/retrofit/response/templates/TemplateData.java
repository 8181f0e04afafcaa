package com.telnerex.magicwidgets.retrofit.response.templates;

import androidx.annotation.Keep;

import com.telnerex.magicwidgets.retrofit.response.templates.convert.CategoryAdapter;

import h8.a_2;
import h8.b_2;

import widget.WidgetType;

@Keep
public class TemplateData extends TemplatesResponse.Template {
    /**
     * CategoryAdapter maps the category text to a WidgetType; unknown names yield null.
     */
    @a_2(CategoryAdapter.class)
    @b_2("category")
    public WidgetType widgetType;

    @b_2("localId")
    public long localId;
}
