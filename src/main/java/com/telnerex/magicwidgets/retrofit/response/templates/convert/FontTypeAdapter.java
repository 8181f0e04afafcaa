/*
 * Gson adapter for a font name string.
 */
package com.telnerex.magicwidgets.retrofit.response.templates.convert;

import androidx.annotation.Keep;

import com.google.gson.TypeAdapter;

import java.io.IOException;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import app.font.FontManager;

import analytics2.FileUtils;

@Keep
public class FontTypeAdapter extends TypeAdapter<String> {
    @Override
    public void write(JsonWriter out, String value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            // Writes the value as returned by FileUtils.getFileNameWithoutExtension rather than as
            // stored, so the written and stored strings can differ.
            out.value(FileUtils.getFileNameWithoutExtension(value));
        }
    }

    /**
     * Only names that FontManager.isBuiltinFont accepts survive reading; every other name, like a
     * JSON null, comes back as null.
     */
    @Override
    public String read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }

        String fontName = null;
        String fontInput = in.nextString();
        if (FontManager.isBuiltinFont(fontInput)) {
            fontName = fontInput;
        }

        return fontName;
    }
}
