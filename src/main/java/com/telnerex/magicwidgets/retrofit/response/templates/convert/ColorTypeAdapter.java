/*
 * Gson adapter between an int ARGB color and a hex color string.
 */
package com.telnerex.magicwidgets.retrofit.response.templates.convert;

import android.graphics.Color;

import androidx.annotation.Keep;

import com.google.gson.TypeAdapter;

import java.io.IOException;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

@Keep
public class ColorTypeAdapter extends TypeAdapter<Integer> {
    @Override
    public void write(JsonWriter out, Integer value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            // Writes eight lowercase hex digits after "0x", so 0xFFFF0000 becomes "0xffff0000", a
            // form that read accepts back.
            out.value(String.format("0x%08x", value));
        }
    }

    /**
     * A "0x" prefix is replaced by "#" and a bare value gains "#" before Color.parseColor, so
     * "0x80ff0000" and "80ff0000" both give 0x80FF0000. A JSON null returns 0, while text that
     * fails to parse keeps the initial 0xFFFFFFFF.
     */
    @Override
    public Integer read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return 0x00000000;
        }
        int color = 0xFFFFFFFF;
        try {
            String colorStr = in.nextString();

            if (colorStr.startsWith("0x")) {
                colorStr = "#" + colorStr.substring(2);
            } else if (!colorStr.startsWith("#")) {
                colorStr = "#" + colorStr;
            }
            color = Color.parseColor(colorStr);
        } catch (Exception e) {

        }


        return color;
    }
}
