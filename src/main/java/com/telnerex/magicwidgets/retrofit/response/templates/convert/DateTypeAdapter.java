/*
 * Gson adapter between a Date and text in the "yyyy-MM-dd HH:mm:ss" pattern, using one
 * SimpleDateFormat per adapter instance for both directions.
 */
package com.telnerex.magicwidgets.retrofit.response.templates.convert;

import androidx.annotation.Keep;

import com.google.gson.TypeAdapter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

@Keep
public class DateTypeAdapter extends TypeAdapter<Date> {
    /**
     * No zone or locale is given, so the format uses the device's default time zone, and the same
     * string can map to different instants on devices set to different zones.
     */
    private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(mFormat.format(value));
        }

    }

    /**
     * A JSON null and text that fails to parse both give null.
     */
    @Override
    public Date read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String date = in.nextString();
        Date create = null;
        try {
            create = mFormat.parse(date);
        } catch (ParseException e) {

        }
        return create;
    }
}
