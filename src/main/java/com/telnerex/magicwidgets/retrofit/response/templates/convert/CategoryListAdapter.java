/*
 * Gson adapter between a list of WidgetType values and a JSON array of their constant names.
 */
package com.telnerex.magicwidgets.retrofit.response.templates.convert;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.TypeAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import app.model2.WidgetType;

@Keep
public class CategoryListAdapter extends TypeAdapter<List<WidgetType>> {
    @Override
    public void write(JsonWriter out, List<WidgetType> values) throws IOException {

        // Each element is written with name(), so the list must not contain null entries.
        if (values == null) {
            out.nullValue();
        } else {
            out.beginArray();
            for (WidgetType type : values) {
                out.value(type.name());
            }
            out.endArray();
        }
    }

    /**
     * A JSON null yields null, while an empty array yields an empty list. Each string is compared
     * with every constant name after Locale.US lowercasing, and the break adds at most one entry
     * per array element. Strings that match no constant are dropped, so a two-string array where
     * only the first string matches gives a one-element list.
     */
    @Override
    public List<WidgetType> read(JsonReader in) throws IOException {

        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        in.beginArray();
        List<WidgetType> list = new ArrayList<>();
        in.hasNext();
        while (in.hasNext()) {
            String name = in.nextString();
            for (WidgetType type : WidgetType.values()) {
                if (name != null && TextUtils.equals(type.name().toLowerCase(Locale.US), name.toLowerCase(Locale.US))) {
                    list.add(type);
                    break;
                }
            }
        }
        in.endArray();

        return list;
    }
}
