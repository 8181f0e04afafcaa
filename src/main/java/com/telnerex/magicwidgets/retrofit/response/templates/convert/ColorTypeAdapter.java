package com.telnerex.magicwidgets.retrofit.response.templates.convert;

import android.graphics.Color;

import androidx.annotation.Keep;

import app.value.a0_2;

import java.io.IOException;

import m8.a_2;
import m8.b_2;

@Keep
public class ColorTypeAdapter extends a0_2<Integer> {
    @Override
    public void write(b_2 out, Integer value) throws IOException {
        if (value == null) {
            out.i();
        } else {
            out.p("0x" + Integer.toHexString(value));
        }
    }

    /**
     * Null gives transparent 0. Any failure, including a null or malformed string, gives opaque
     * white 0xFFFFFFFF.
     */
    @Override
    public Integer read(a_2 in) throws IOException {
        if (in.x() == 9) {
            in.t();
            return 0x00000000;
        }
        int color = 0xFFFFFFFF;
        try {
            String colorStr = in.v();

            // "0xFF0000" becomes "#FF0000", which Color.parseColor turns into 0xFFFF0000.
            if (colorStr.startsWith("0x")) {
                colorStr = "#" + colorStr.substring(2);
            } else if (!colorStr.startsWith("#")) {
                colorStr = "#" + colorStr;
            }
            color = Color.parseColor(colorStr);
        } catch (Exception e) {

        }


        return color;
    }
}
