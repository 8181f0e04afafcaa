/*
 * A Runnable with two object slots, an int and a kind; run casts the slots according to kind. Kind
 * 0 hands the RemoteViews in c and the int b to the render callback in a. Kind 2 reports a deleted
 * row, as b and the record in c, to the task action listener in a. Other kinds throw.
 */
package androidx.browser.customtabs;

import app.model.WidgetRecord3;

import com.telnerex.magicwidgets.edit.task.TaskRecyclerView;

/**
 * One of the app's small runnables, chosen by kind; the arguments must be the types that kind
 * casts them to.
 */
public final class j_2 implements Runnable {

    public final Object a;
    public final int b;
    public final Object c;
    public final int kind;

    public j_2(Object a, int b, Object c, int kind) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.kind = kind;
    }

    /**
     * Kind 0: the widget's views, with their placeholder drawn, go to the render callback
     * (PlaceholderFallbackTask).
     */
    public j_2(app.model2.RemoteViewsCallback callback, android.widget.RemoteViews remoteViews, int appWidgetId) {
        // The arguments map onto the fields in this order: callback to a, appWidgetId to b, views
        // to c, and kind 0.
        this(callback, appWidgetId, remoteViews, 0);
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((app.model2.RemoteViewsCallback) a).render((android.widget.RemoteViews) c, b);
                break;
            case 2: {
                // A task row was deleted (WidgetUpdateTask 0): the list drops it, on the main
                // thread.
                TaskRecyclerView.TaskActionListener listener = (TaskRecyclerView.TaskActionListener) a;
                // A null listener makes kind 2 do nothing, so the row deletion goes unreported.
                if (listener != null) {
                    listener.onDelete(b, (WidgetRecord3) c);
                }
                break;
            }
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }
}
