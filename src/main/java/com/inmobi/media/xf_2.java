/*
 * A Runnable that keeps a Context and a kind and, when run, performs the action for that kind.
 * Only kind 2 is handled; any other kind throws IllegalArgumentException when run, not when built.
 * The context stays referenced until the runnable is dropped.
 */
package com.inmobi.media;

import android.content.Context;

import analytics2.MigrationHelper.MigrationPreferences;

/**
 * One of the app's small runnables, chosen by kind, on the captured context.
 */
public final class xf_2 implements Runnable {

    public final Context context;
    public final int kind;

    public xf_2(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2:
                // DispatchRunnable 24 tried every legacy folder: the migration is recorded as done
                // in the migration state ("sp_migrate_config"), so it is not started again.
                MigrationPreferences.getInstance(context).putBoolean("migrated", true);
                break;
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }
}
