/*
 * Gson adapter that stores the opposite of the JSON boolean.
 */
package com.telnerex.magicwidgets.retrofit.response.templates.convert;

import androidx.annotation.Keep;

import com.google.gson.TypeAdapter;

import java.io.IOException;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

@Keep
public class ReverseBooleanAdapter extends TypeAdapter<Boolean> {
    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            // Negating on write as well means a value that is read and then written again returns
            // to its original JSON form.
            out.value(!value);
        }
    }

    /**
     * A JSON null gives false, with no inversion.
     */
    @Override
    public Boolean read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return false;
        }
        return !in.nextBoolean();
    }
}
