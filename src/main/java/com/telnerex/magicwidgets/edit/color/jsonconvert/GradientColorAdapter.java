/*
 * Gson adapter that writes a GradientSpec as its type value and reads it back by parsing an
 * integer and looking it up in PaletteRegistry.
 */
package com.telnerex.magicwidgets.edit.color.jsonconvert;

import androidx.annotation.Keep;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import gradient.GradientSpec;
import gradient.PaletteRegistry;

import java.io.IOException;

@Keep
public class GradientColorAdapter extends TypeAdapter<GradientSpec> {

    @Override
    public void write(JsonWriter jsonWriter, GradientSpec spec) throws IOException {
        if (spec == null) {
            jsonWriter.nullValue();
            return;
        }
        jsonWriter.value(spec.type);
    }

    @Override
    public GradientSpec read(JsonReader jsonReader) throws IOException {
        // A JSON null reads back as WHITE rather than null, while write emits null for a null
        // spec, so null does not round-trip.
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return GradientSpec.WHITE;
        }
        GradientSpec color = null;
        try {
            // nextString accepts both string and number tokens; any exception, such as parseInt
            // failing on a non-numeric string like "abc", falls back to WHITE.
            color = PaletteRegistry.getInstance().getById(Integer.parseInt(jsonReader.nextString()));
        } catch (Exception e) {
            color = GradientSpec.WHITE;
        }
        return color;
    }
}
