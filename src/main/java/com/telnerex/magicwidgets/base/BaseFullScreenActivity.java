package com.telnerex.magicwidgets.base;

import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class BaseFullScreenActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every subclass starts full screen. Call setFullScreen(false) to leave it.
        setFullScreen(true);
    }

    /**
     * sets the window full screen
     *
     * @param on true makes the Activity full screen, false does the opposite
     *           <p>
     *           - handles the cutout notch
     */
    public void setFullScreen(boolean on) {
        Window window = getWindow();//call Activity.getWindow()
        WindowManager.LayoutParams windowParams = window.getAttributes();

        if (on) {//go full screen
            // for >= P
            if (Build.VERSION.SDK_INT >= 28) {
                windowParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }

            // FLAG_FULLSCREEN is set on the params object and takes effect when setAttributes runs
            // at the end. FLAG_LAYOUT_NO_LIMITS is applied directly through addFlags.
            windowParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            // Mirrors the on branch: restore the default cutout mode and clear both flags.
            if (Build.VERSION.SDK_INT >= 28) {
                windowParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            }
            windowParams.flags &= ~(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // Applies the cutout mode and FLAG_FULLSCREEN changes made on windowParams above.
        window.setAttributes(windowParams);
    }
}
