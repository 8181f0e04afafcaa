/*
 * Defers SDK startup until consent is given. onCreate always sets the static instance and
 * registers the foreground observer, but starts the components only when the stored agreement flag
 * is set. Subclasses fill in the two empty hooks.
 */
package app.base;

import android.app.Application;

/**
 * Base of the version's Application. The SDKs and listeners start only once the user has agreed
 * (the splash stores "k_iail" and calls registerAppComponents); on later launches onCreate starts
 * them at once.
 */
public abstract class WidgetApplication extends Application {

    public static WidgetApplication instance;

    /**
     * A per-instance flag, so when the splash calls registerAppComponents after onCreate has
     * already started them, nothing runs again.
     */
    private boolean componentsRegistered;

    public static WidgetApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // AppForegroundChecker counts the app's started state only once its observer is registered.
        androidx.lifecycle.ProcessLifecycleOwner.get().getLifecycle().addObserver(
                com.telnerex.magicwidgets.tools.AppForegroundChecker.appObserver);
        if (MagicWidgetPrefs.getInstance(this).isIail()) {
            registerAppComponents();
        }
    }

    /**
     * Runs onAppInit then onAppReady, once per process.
     */
    public void registerAppComponents() {
        if (componentsRegistered) {
            return;
        }
        // Set before the hooks run, so a hook that calls back into registerAppComponents does not
        // start them twice.
        componentsRegistered = true;
        onAppInit();
        onAppReady();
    }

    public void onAppInit() {
    }

    public void onAppReady() {
    }
}
