/*
 * Gson adapter between a WidgetStyle constant and its integer code field.
 */
package com.telnerex.magicwidgets.retrofit.response.templates.convert;

import androidx.annotation.Keep;

import com.google.gson.TypeAdapter;

import java.io.IOException;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import app.model2.WidgetStyle;

@Keep
public class WidgetStyle2Adapter extends TypeAdapter<WidgetStyle> {
    @Override
    public void write(JsonWriter out, WidgetStyle value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value.code);
        }
    }

    /**
     * Reads an int and returns the first constant whose code equals it, and an int that matches no
     * constant becomes Not_FOUND. A JSON null, or a token nextInt cannot read such as a
     * non-numeric string, gives null. Callers can therefore tell an unknown code apart from a
     * missing or malformed one.
     */
    @Override
    public WidgetStyle read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        try {
            int type = in.nextInt();
            WidgetStyle widgetStyle = null;
            for (WidgetStyle value : WidgetStyle.values()) {
                if (type == value.code) {
                    widgetStyle = value;
                    break;
                }
            }
            if (widgetStyle == null) {
                widgetStyle = WidgetStyle.Not_FOUND;
            }
            return widgetStyle;
        } catch (Exception e) {
            //ignore
        }
        return null;
    }
}
