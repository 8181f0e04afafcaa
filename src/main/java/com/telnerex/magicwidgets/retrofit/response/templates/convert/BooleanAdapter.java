/*
 * Gson adapter that reads a flag written either as a JSON boolean or as a number.
 */
package com.telnerex.magicwidgets.retrofit.response.templates.convert;

import androidx.annotation.Keep;

import com.google.gson.TypeAdapter;

import java.io.IOException;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

@Keep
public class BooleanAdapter extends TypeAdapter<Boolean> {
    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value);
        }
    }

    /**
     * Null gives false rather than null, and a number gives true unless it is 0, so 2 reads as
     * true. Any other token type, such as a string, also gives false.
     */
    @Override
    public Boolean read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return false;
        } else if (in.peek() == JsonToken.BOOLEAN) {
            return in.nextBoolean();
        } else if (in.peek() == JsonToken.NUMBER) {
            return in.nextInt() != 0;
        }
        return false;
    }
}
