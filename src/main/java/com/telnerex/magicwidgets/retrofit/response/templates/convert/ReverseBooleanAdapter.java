package com.telnerex.magicwidgets.retrofit.response.templates.convert;

import androidx.annotation.Keep;

import app.value.a0_2;

import java.io.IOException;

import m8.a_2;
import m8.b_2;

/**
 * Inverts in both directions, so writing then reading returns the original value; null reads as
 * false.
 */
@Keep
public class ReverseBooleanAdapter extends a0_2<Boolean> {
    @Override
    public void write(b_2 out, Boolean value) throws IOException {
        if (value == null) {
            out.i();
        } else {
            out.q(!value);
        }
    }

    @Override
    public Boolean read(a_2 in) throws IOException {
        if (in.x() == 9) {
            in.t();
            return false;
        }
        return !in.n();
    }
}
