package com.telnerex.magicwidgets.retrofit.response.templates.convert;

import android.text.TextUtils;

import androidx.annotation.Keep;

import app.value.a0_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import m8.a_2;
import m8.b_2;

import widget.WidgetType;

@Keep
public class CategoryListAdapter extends a0_2<List<WidgetType>> {
    /**
     * Writes each type's name; the read side matches them back ignoring case.
     */
    @Override
    public void write(b_2 out, List<WidgetType> values) throws IOException {

        if (values == null) {
            out.i();
        } else {
            out.b();
            for (WidgetType type : values) {
                out.p(type.name);
            }
            out.e();
        }
    }

    /**
     * A null token gives a null list, not an empty one.
     */
    @Override
    public List<WidgetType> read(a_2 in) throws IOException {

        if (in.x() == 9) {
            in.t();
            return null;
        }
        in.a();
        List<WidgetType> list = new ArrayList<>();
        in.k();
        while (in.k()) {
            String name = in.v();
            // Unknown names are dropped. The break adds each entry at most once, but a repeated
            // name still gives a repeated type.
            for (WidgetType type : WidgetType.values()) {
                if (name != null && TextUtils.equals(type.name.toLowerCase(Locale.US), name.toLowerCase(Locale.US))) {
                    list.add(type);
                    break;
                }
            }
        }
        in.e();

        return list;
    }
}
