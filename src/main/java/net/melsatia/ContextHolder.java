/*
 * Lazily creates one shared holder of the application context, using double-checked locking. The
 * first caller's context decides the instance, and later arguments are ignored.
 */
package net.melsatia;

import android.content.Context;

public final class ContextHolder {
    public static ContextHolder instance;
    public final Context appContext;

    public ContextHolder(Context context) {
        // Keeps the application context, not the context passed in.
        this.appContext = context.getApplicationContext();
    }

    public static ContextHolder getInstance(Context context) {
        if (instance == null) {
            synchronized (ContextHolder.class) {
                if (instance == null) {
                    instance = new ContextHolder(context);
                }
            }
        }
        return instance;
    }
}
