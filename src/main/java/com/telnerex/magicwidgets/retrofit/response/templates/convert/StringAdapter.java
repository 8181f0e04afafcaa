/*
 * Gson adapter that passes strings through, except that empty text and "nil" collapse to an empty
 * string.
 */
package com.telnerex.magicwidgets.retrofit.response.templates.convert;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.TypeAdapter;

import java.io.IOException;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

@Keep
public class StringAdapter extends TypeAdapter<String> {
    @Override
    public void write(JsonWriter out, String value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value);
        }
    }

    @Override
    public String read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String value = in.nextString();

        // The second check lowercases the value, so "nil", "NIL" and "Nil" all become "". A JSON
        // null returns null above, so null and "" stay distinct.
        if (TextUtils.isEmpty(value) || TextUtils.equals("nil", value) || TextUtils.equals("nil", value.toLowerCase())) {
            value = "";
        }
        return value;
    }
}
