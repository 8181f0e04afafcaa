package app.mainthread;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadHandler
{
    /**
     * Work posted here runs on the main thread, whichever thread posts it.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The same main-thread handler under the permission requests' name. */
    public static final Handler handler = mainHandler;
}
