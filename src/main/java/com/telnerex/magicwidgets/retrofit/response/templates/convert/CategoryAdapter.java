package com.telnerex.magicwidgets.retrofit.response.templates.convert;

import android.text.TextUtils;

import androidx.annotation.Keep;

import app.value.a0_2;

import java.io.IOException;
import java.util.Locale;

import m8.a_2;
import m8.b_2;

import widget.WidgetType;

@Keep
public class CategoryAdapter extends a0_2<WidgetType> {
    @Override
    public void write(b_2 out, WidgetType value) throws IOException {
        if (value == null) {
            out.i();
        } else {
            out.p(value.name);
        }
    }

    /**
     * Names are matched ignoring case under Locale.US, so upper- and lower-case spellings find the
     * same type. Unknown names and null give null.
     */
    @Override
    public WidgetType read(a_2 in) throws IOException {
        if (in.x() == 9) {
            in.t();
            return null;
        }
        String name = in.v();
        for (WidgetType type : WidgetType.values()) {
            if (name != null && TextUtils.equals(type.name.toLowerCase(Locale.US), name.toLowerCase(Locale.US))) {
                return type;
            }
        }
        return null;
    }
}
