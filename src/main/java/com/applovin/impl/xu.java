/*
 * Widget work is deferred to whichever thread runs this, with first and second held untyped so
 * each kind casts them as it needs and value carrying the app widget id. Kind 1 forwards a render
 * result and does nothing when no callback was given. Kind 2 builds a new options bundle and
 * redraws a single widget.
 */
package com.applovin.impl;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;

import widget3.WidgetHelper;
import widget3.WidgetSize;

/**
 * The app's deferred widget task, selected by the last constructor argument. Kind 2 ends the
 * glass release of a home-screen widget (first a Context, second its WidgetSize, value its app
 * widget id): once the break animation has played, the widget is drawn again without the
 * release flag, so the unbroken glass comes back. Kind 1 hands WidgetLoadCallback's views on.
 */
public final class xu implements Runnable {
    private final Object first;
    private final Object second;
    private final int value;
    private final int kind;

    public xu(Object first, Object second, int value, int kind) {
        this.first = first;
        this.second = second;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                // WidgetLoadCallback: the render chain's filled views (second) go to the caller's
                // callback (first; null when the caller only wanted the render, as the dashboard).
                if (first != null) {
                    ((app.model2.RemoteViewsCallback) first).render((android.widget.RemoteViews) second, value);
                }
                break;
            case 2: {
                Context context = (Context) first;
                // A fresh bundle carries only these two flags, so options from the earlier update
                // are not repeated, and release_glass is set to false explicitly rather than left
                // absent.
                Bundle options = new Bundle();
                options.putBoolean("release_glass", false);
                options.putBoolean("release_glass_update", true);
                WidgetHelper.updateWidget(context, AppWidgetManager.getInstance(context), value, (WidgetSize) second, options);
                break;
            }
            default:
                throw new IllegalArgumentException("xu kind " + kind);
        }
    }
}
