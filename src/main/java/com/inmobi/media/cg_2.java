/*
 * The id of a freshly pinned widget is found by comparing the provider's current ids with those
 * the slot table already binds. The slot query runs once per id on the calling thread, and the
 * callback is invoked on that same thread.
 */
package com.inmobi.media;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import com.telnerex.magicwidgets.db.DBDataManager;

import app.cache.MimeTecDao2;
import app.task.reminder.WidgetRequeryCallback;
import widget3.WidgetSize;

/**
 * One of the app's small runnables, chosen by kind. Kind 1 (MWReceiver): a widget was pinned but
 * the launcher's answer carried no widget id, so the provider's widgets are queried again and the
 * newest one that no slot binds yet is handed to the callback (0 when there is none).
 */
public final class cg_2 implements Runnable {

    public final AppWidgetManager manager;
    public final ComponentName component;
    public final Object callback;
    public final Context context;
    public final WidgetSize size;
    public final int kind;

    public cg_2(AppWidgetManager manager, ComponentName component, Object callback, Context context, WidgetSize size, int kind) {
        this.manager = manager;
        this.component = component;
        this.callback = callback;
        this.context = context;
        this.size = size;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1: {
                MimeTecDao2 slots = DBDataManager.getDatabase(context).getUseSettingDao();
                int newId = 0;
                // Launchers hand out growing ids, so the largest unbound id is the one just placed.
                for (int appWidgetId : manager.getAppWidgetIds(component)) {
                    // Ids 12, 40 and 37 with only 40 bound give 37: 12 and then 37 replace the
                    // running best, while 40 is skipped; ids of 0 or below never win, so 0 means
                    // none was found.
                    if (appWidgetId > newId && slots.findSlotById(appWidgetId) == null) {
                        newId = appWidgetId;
                    }
                }
                ((WidgetRequeryCallback) callback).onRequeryResult(newId);
                break;
            }
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }
}
