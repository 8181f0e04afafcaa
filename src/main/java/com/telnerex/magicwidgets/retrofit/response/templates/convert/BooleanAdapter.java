package com.telnerex.magicwidgets.retrofit.response.templates.convert;

import androidx.annotation.Keep;

import app.value.a0_2;

import java.io.IOException;

import m8.a_2;
import m8.b_2;

@Keep
public class BooleanAdapter extends a0_2<Boolean> {
    @Override
    public void write(b_2 out, Boolean value) throws IOException {
        if (value == null) {
            out.i();
        } else {
            out.n(value);
        }
    }

    /**
     * Lenient read: a number is true only when it is non-zero (2 is true, 0 is false). Null and
     * any other token give false.
     */
    @Override
    public Boolean read(a_2 in) throws IOException {
        // token codes: 9 null, 8 boolean, 7 number
        if (in.x() == 9) {
            in.t();
            return false;
        } else if (in.x() == 8) {
            return in.n();
        } else if (in.x() == 7) {
            return in.p() != 0;
        }
        return false;
    }
}
