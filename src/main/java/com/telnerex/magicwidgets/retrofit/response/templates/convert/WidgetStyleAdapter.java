/*
 * Gson TypeAdapter that stores WidgetStyle values in JSON as numeric code strings. read maps
 * eleven fixed codes to constants and returns null for JSON null, for any other code, or for a
 * token it cannot read as a string. write emits the code for each of those eleven constants and
 * JSON null for anything else. The two if-chains hold one table written twice, so a code added or
 * changed in one must be mirrored in the other for values to round-trip.
 */
package com.telnerex.magicwidgets.retrofit.response.templates.convert;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import app.model2.WidgetStyle;

@Keep
public class WidgetStyleAdapter extends TypeAdapter<WidgetStyle> {
    @Override
    public WidgetStyle read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            // The null token has to be consumed so the reader moves past it before returning.
            in.nextNull();
            return null;
        }
        try {
            WidgetStyle style = null;
            // nextString also accepts a JSON number, so both 43 and "43" map to Schedule_First; an
            // object or array throws and ends up in the catch.
            String key = in.nextString();
            if (TextUtils.equals("43", key)) {
                style = WidgetStyle.Schedule_First;
            } else if (TextUtils.equals("44", key)) {
                style = WidgetStyle.Schedule_Third;
            } else if (TextUtils.equals("45", key)) {
                style = WidgetStyle.Schedule_Second;
            } else if (TextUtils.equals("59", key)) {
                style = WidgetStyle.Task_Three;
            } else if (TextUtils.equals("60", key)) {
                style = WidgetStyle.Task_Two;
            } else if (TextUtils.equals("61", key)) {
                style = WidgetStyle.Task_One;
            } else if (TextUtils.equals("63", key)) {
                style = WidgetStyle.Task_Four;
            } else if (TextUtils.equals("64", key)) {
                style = WidgetStyle.Task_Five;
            } else if (TextUtils.equals("93", key)) {
                style = WidgetStyle.Task_Six;
            } else if (TextUtils.equals("94", key)) {
                style = WidgetStyle.Task_Seven;
            } else if (TextUtils.equals("95", key)) {
                style = WidgetStyle.Task_Eight;
            }
            return style;
        } catch (Exception e) {
            // ignore, will return null.
        }
        return null;
    }

    @Override
    public void write(JsonWriter out, WidgetStyle value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        String key;
        if (value == WidgetStyle.Schedule_First) {
            key = "43";
        } else if (value == WidgetStyle.Schedule_Third) {
            key = "44";
        } else if (value == WidgetStyle.Schedule_Second) {
            key = "45";
        } else if (value == WidgetStyle.Task_Three) {
            key = "59";
        } else if (value == WidgetStyle.Task_Two) {
            key = "60";
        } else if (value == WidgetStyle.Task_One) {
            key = "61";
        } else if (value == WidgetStyle.Task_Four) {
            key = "63";
        } else if (value == WidgetStyle.Task_Five) {
            key = "64";
        } else if (value == WidgetStyle.Task_Six) {
            key = "93";
        } else if (value == WidgetStyle.Task_Seven) {
            key = "94";
        } else if (value == WidgetStyle.Task_Eight) {
            key = "95";
        } else {
            // Constants without a code are written as JSON null, which read turns back into null.
            out.nullValue();
            return;
        }
        // The code is written as a JSON string, so Task_Six serializes as "93" with quotes.
        out.value(key);
    }
}
