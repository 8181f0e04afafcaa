package com.telnerex.magicwidgets.retrofit.response.templates.convert;

import androidx.annotation.Keep;

import app.value.a0_2;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import m8.a_2;
import m8.b_2;

@Keep
public class DateTypeAdapter extends a0_2<Date> {
    /**
     * The pattern uses the default locale and time zone; write and read share it, so values
     * round-trip.
     */
    private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public void write(b_2 out, Date value) throws IOException {
        if (value == null) {
            out.i();
        } else {
            out.p(mFormat.format(value));
        }

    }

    @Override
    public Date read(a_2 in) throws IOException {
        if (in.x() == 9) {
            in.t();
            return null;
        }
        String date = in.v();
        Date create = null;
        try {
            // An unparseable string gives null instead of failing the whole read.
            create = mFormat.parse(date);
        } catch (ParseException e) {

        }
        return create;
    }
}
