/*
 * Runs one job chosen by kind from five untyped captured values; only kind 2 exists, and any other
 * kind throws. Kind 2 clears a shared loaded flag, saves the template as a widget, closes the
 * preview dialog and then opens the home-screen guide, all on the thread that runs it.
 */
package com.applovin.impl.mediation;

import android.content.Context;

import app.model.WidgetState;
import app.ui.click.BaseDialog;

import com.telnerex.magicwidgets.guide.UseWidgetGuideDialogActivity;
import com.telnerex.magicwidgets.main.home.ui.TemplateWidgetHelper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One of the app's small runnables, chosen by kind, on the captured values.
 */
public final class h_2 implements Runnable {

    public final Object a;
    public final Object b;
    public final Object c;
    public final Object d;
    public final Object e;
    public final int kind;

    public h_2(Object a, Object b, Object c, Object d, Object e, int kind) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2: {
                // The preview dialog's "use" once the template's photo frame is ready: the
                // template is saved as a widget, the dialog closes and the guide to adding a
                // widget to the home screen opens.
                AtomicBoolean loaded = (AtomicBoolean) a;
                Context context = (Context) b;
                // The shared flag is cleared before anything else, so code that checks it sees the
                // frame as handled even while the save is still running.
                loaded.set(false);
                // The widget is saved before the dialog closes and the guide opens, so the guide
                // always follows a finished save.
                TemplateWidgetHelper.saveWidget(context, (WidgetState) d);
                TemplateWidgetHelper.dismissDialog((BaseDialog) c);
                // The guide opens with the same context used for the save and with no second
                // argument.
                UseWidgetGuideDialogActivity.showGuide(context, null);
                break;
            }
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }
}
