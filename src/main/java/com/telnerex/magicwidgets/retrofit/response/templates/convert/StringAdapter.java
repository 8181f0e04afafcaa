package com.telnerex.magicwidgets.retrofit.response.templates.convert;

import android.text.TextUtils;

import androidx.annotation.Keep;

import app.value.a0_2;

import java.io.IOException;

import m8.a_2;
import m8.b_2;

@Keep
public class StringAdapter extends a0_2<String> {
    @Override
    public void write(b_2 out, String value) throws IOException {
        if (value == null) {
            out.i();
        } else {
            out.p(value);
        }
    }

    @Override
    public String read(a_2 in) throws IOException {
        if (in.x() == 9) {
            in.t();
            return null;
        }
        String value = in.v();

        // Null, empty and "nil" in any case (for example "NIL") all become "", so callers never
        // see the placeholder. toLowerCase uses the default locale.
        if (TextUtils.isEmpty(value) || TextUtils.equals("nil", value) || TextUtils.equals("nil", value.toLowerCase())) {
            value = "";
        }
        return value;
    }
}
