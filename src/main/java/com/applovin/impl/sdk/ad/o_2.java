/*
 * For the media picker, kind 11 admits every item and logs its source, reporting a null or empty
 * realInvoke as local. The selected list and both flags are never consulted, so the answer never
 * depends on how many items are already chosen.
 */
package com.applovin.impl.sdk.ad;

import android.text.TextUtils;

import java.util.List;

import app.bundle.Strings;
import app.media.MediaItem;
import app.mediapicker.FilterCallback;

/**
 * One of the app's small listeners without a target, chosen by kind; an unknown kind throws.
 */
public final class o_2 implements FilterCallback {

    public final int kind;

    public o_2(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean accept(List<MediaItem> selected, MediaItem item, boolean function, boolean dataType, String realInvoke) {
        switch (kind) {
            case 11:
                // The widget editor's background picker (ImagePickerView): every image may be
                // picked; where it came from (a category or the album) is reported.
                Strings.sendBundleEvent("select_widget_bg_image", TextUtils.isEmpty(realInvoke) ? "local" : realInvoke);
                return true;
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }
}
