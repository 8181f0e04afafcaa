package com.telnerex.magicwidgets.retrofit.response.templates.convert;

import androidx.annotation.Keep;

import app.value.a0_2;

import java.io.IOException;

import m8.a_2;
import m8.b_2;

import app.font.FontManager;

import analytics2.FileUtils;

@Keep
public class FontTypeAdapter extends a0_2<String> {
    /**
     * Writes the font's file name without its extension.
     */
    @Override
    public void write(b_2 out, String value) throws IOException {
        if (value == null) {
            out.i();
        } else {
            out.p(FileUtils.getFileNameWithoutExtension(value));
        }
    }

    @Override
    public String read(a_2 in) throws IOException {
        if (in.x() == 9) {
            in.t();
            return null;
        }

        String fontName = null;
        String fontInput = in.v();
        // Only names FontManager.isBuiltinFont accepts are kept; anything else yields null, not
        // the raw input.
        if (FontManager.isBuiltinFont(fontInput)) {
            fontName = fontInput;
        }

        return fontName;
    }
}
