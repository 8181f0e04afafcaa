/*
 * Smooth scroller that hands its context straight to LinearSmoothScroller and changes only the
 * horizontal snap preference, so a scroll target lines up with the list's start edge.
 */
package com.telnerex.magicwidgets.edit.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

public final class StylePickerLayoutManager extends LinearSmoothScroller {

    // -1: snap to start
    @Override
    public final int getHorizontalSnapPreference() {
        return -1;
    }

    public StylePickerLayoutManager(Context context) {
        super(context);
    }
}
