package com.telnerex.magicwidgets.retrofit.response.templates.convert;

import androidx.annotation.Keep;

import app.value.a0_2;

import java.io.IOException;

import m8.a_2;
import m8.b_2;

import app.model2.WidgetStyle;

@Keep
public class WidgetStyle2Adapter extends a0_2<WidgetStyle> {
    @Override
    public void write(b_2 out, WidgetStyle value) throws IOException {
        if (value == null) {
            out.i();
        } else {
            out.m(value.code);
        }
    }

    /**
     * A null token gives null and an unmatched code gives Not_FOUND. Any exception in the try also
     * gives null, so null and Not_FOUND mean different failures.
     */
    @Override
    public WidgetStyle read(a_2 in) throws IOException {
        if (in.x() == 9) {
            in.t();
            return null;
        }
        try {
            int type = in.p();
            WidgetStyle widgetStyle = null;
            // The first style with a matching code wins.
            for (WidgetStyle value : WidgetStyle.values()) {
                if (type == value.code) {
                    widgetStyle = value;
                    break;
                }
            }
            if (widgetStyle == null) {
                widgetStyle = WidgetStyle.Not_FOUND;
            }
            return widgetStyle;
        } catch (Exception e) {
            //ignore
        }
        return null;
    }
}
