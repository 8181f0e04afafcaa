/*
 * Stores the font list body in the shared data pipe preferences, creating that shared store on
 * first use.
 */
package app.location2;

import android.content.Context;

/**
 * The domestic font list that arrives from the data pipe, kept in the data pipe's store
 * (DataPipeConfig reads it back under its key).
 */
public final class FontStore {

    private FontStore() {
    }

    public static final class Manager {

        public static Manager instance;

        private final DataPipeConfig.PipePreferences store;

        public Manager(Context context) {
            // The check is repeated inside the lock, so two threads constructing at once create
            // only one store. Later constructors skip the lock entirely.
            if (DataPipeConfig.PipePreferences.instance == null) {
                synchronized (DataPipeConfig.PipePreferences.class) {
                    if (DataPipeConfig.PipePreferences.instance == null) {
                        DataPipeConfig.PipePreferences.instance = new DataPipeConfig.PipePreferences(context);
                    }
                }
            }
            this.store = DataPipeConfig.PipePreferences.instance;
        }

        /** Keeps the body under the key DataPipeConfig reads; a null key or body is not kept. */
        public void onDataArrived(String key, String body) {
            // The key only decides whether to store: any non-null key puts the body under
            // FONTS_KEY, replacing the previous list.
            if (key != null && body != null) {
                store.putString(DataPipeConfig.FONTS_KEY, body);
            }
        }
    }
}
