/*
 * Gson adapter between a WidgetType and its constant name.
 */
package com.telnerex.magicwidgets.retrofit.response.templates.convert;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.TypeAdapter;

import java.io.IOException;
import java.util.Locale;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import app.model2.WidgetType;

@Keep
public class CategoryAdapter extends TypeAdapter<WidgetType> {
    @Override
    public void write(JsonWriter out, WidgetType value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value.name());
        }
    }

    /**
     * Both sides are lowercased with Locale.US, and WidgetType.values() is scanned in order for
     * the first constant whose name matches. A value that differs from a name only in letter case
     * still matches, while an unknown name or a JSON null gives null. Writing emits name()
     * unchanged.
     */
    @Override
    public WidgetType read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String name = in.nextString();
        for (WidgetType type : WidgetType.values()) {
            if (name != null && TextUtils.equals(type.name().toLowerCase(Locale.US), name.toLowerCase(Locale.US))) {
                return type;
            }
        }
        return null;
    }
}
