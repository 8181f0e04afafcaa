/*
 * Gson adapter that maps a Date to and from a JSON number of epoch milliseconds.
 */
package com.telnerex.magicwidgets.retrofit.request.general;

import androidx.annotation.Keep;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Date;

@Keep
public class DateTimeTypeAdapter extends TypeAdapter<Date> {

    @Override
    public Date read(JsonReader in) throws IOException {
        // The null token must be consumed so the reader moves past it; the field then decodes as
        // null.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        // Any value nextLong cannot read, such as the string "abc", yields null instead of failing
        // the whole response.
        try {
            final long val = in.nextLong();
            return new Date(val);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        // Writes milliseconds as a number, which read turns back into an equal Date.
        out.value(value.getTime());
    }
}
