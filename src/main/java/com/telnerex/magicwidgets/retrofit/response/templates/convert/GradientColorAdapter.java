/*
 * Gson adapter between a GradientSpec and a JSON array of hex color strings. Reading collects the
 * strings, logs them, converts them to ints with parseColors and asks PaletteRegistry for a
 * GradientSpec with those colors. Writing emits each color of the spec as "#RRGGBB".
 */
package com.telnerex.magicwidgets.retrofit.response.templates.convert;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.TypeAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import gradient.GradientSpec;
import gradient.PaletteRegistry;

import logging.Logger;

@Keep
public class GradientColorAdapter extends TypeAdapter<GradientSpec> {
    @Override
    public void write(JsonWriter out, GradientSpec value) throws IOException {
        // A spec whose colors array is null is written as JSON null, the same as a null spec.
        if (value == null || value.colors == null) {
            out.nullValue();
        } else {
            out.beginArray();
            int[] colors = value.colors;
            for (int color : colors) {
                out.value(colorIntToString(color));
            }
            out.endArray();
        }
    }

    /**
     * Masks the color to its low 24 bits, dropping alpha, so 0x80FF0000 becomes "#FF0000".
     */
    private String colorIntToString(int color) {
        return String.format("#%06X", (0xFFFFFF & color));
    }

    /**
     * A JSON null gives null, and any exception while reading the array or looking up the palette
     * is swallowed and also gives null.
     */
    @Override
    public GradientSpec read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        List<String> colorValues = new ArrayList<>();

        try {
            in.beginArray();

            while (in.hasNext()) {
                colorValues.add(in.nextString());
            }
            in.endArray();
            Logger.e("GradientColorAdapter", Arrays.toString(colorValues.toArray()));
            return PaletteRegistry.getInstance().findByColors(parseColors(colorValues));
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Entries that are empty or that fail Color.parseColor are skipped, and successCount packs the
     * good ones to the front before Arrays.copyOf trims the array. For example, ["0xff0000", "",
     * "zz"] parses "#ff0000", skips the empty entry and fails on "#zz", giving a one-element
     * array. A null or empty list gives an empty array.
     */
    private int[] parseColors(List<String> colorValues) {
        if (colorValues == null || colorValues.size() == 0) {
            return new int[]{};
        }

        int successCount = 0;
        int[] colors = new int[colorValues.size()];
        for (String colorStr : colorValues) {
            try {
                if (TextUtils.isEmpty(colorStr)) {
                    continue;
                }
                if (colorStr.startsWith("0x")) {
                    colorStr = colorStr.substring(2);
                }

                if (!colorStr.startsWith("#")) {
                    colorStr = "#" + colorStr;
                }

                colors[successCount++] = Color.parseColor(colorStr);
            } catch (Exception e) {

            }
        }

        return Arrays.copyOf(colors, successCount);
    }
}
