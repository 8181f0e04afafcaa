/*
 * The collage picker's grouped images are handed over on whatever thread runs this, and completion
 * is then signalled through the activity's handler. Each of the three lists is cleared and
 * refilled in place rather than replaced, so anything already holding those list objects sees the
 * new contents. Only kind 5 is handled.
 */
package com.applovin.impl;

import android.os.Message;

import com.telnerex.magicwidgets.jigsaw.imagepicker.ImagePickerActivity;

import java.util.ArrayList;

/**
 * One of the app's small runnables, chosen by kind, on the four captured values.
 */
public final class wt implements Runnable {

    public final Object a;
    public final Object b;
    public final Object c;
    public final Object d;
    public final int kind;

    public wt(Object a, Object b, Object c, Object d, int kind) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 5: {
                // ActionRunnable 22 grouped the collage picker's images into albums (b) and
                // images (c); the ids of the albums pinned at the top (d) choose what the image
                // page shows, and the picker (a) is told the load is complete.
                final ImagePickerActivity activity = (ImagePickerActivity) a;
                activity.extraList.clear();
                activity.extraList.addAll((ArrayList) b);
                activity.allItems.clear();
                activity.allItems.addAll((ArrayList) c);
                activity.selectedIds.clear();
                activity.selectedIds.addAll((ArrayList<Integer>) d);
                // The message is sent last, so its handler finds all three lists filled; the casts
                // are unchecked, so a wrong element type shows up only when a list is read.
                Message.obtain(activity.handler, ImagePickerActivity.ActivityHandler.MSG_LOAD_IMAGE_COMPLETE)
                        .sendToTarget();
                break;
            }
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }
}
