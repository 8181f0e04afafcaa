/*
 * Receives the frames decoded for the preview widget and passes them to a background
 * FrameDecodeTask. The task also gets the display list and the flipper that createWidgetView set
 * up for the same GIF.
 */
package app.widget.gif;

import android.view.View;

import app.ui.click.AutoFlipLayout;
import com.telnerex.magicwidgets.edit.gif.LoadCallback;
import executor.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

public final class FrameListCallback implements LoadCallback {

    public final GifWidget widget;
    public final AutoFlipLayout flipperInsideLayout;
    public final int frameHeight;
    public final List frameList;
    public final int frameWidth;
    public final int radius;
    public final View root;
    public final String uuid;

    public FrameListCallback(GifWidget widget, ArrayList frameArray, String uuid, int radius, int width, int height, View root, AutoFlipLayout flipperLayout) {
        this.widget = widget;
        this.frameList = frameArray;
        this.uuid = uuid;
        this.radius = radius;
        this.frameWidth = width;
        this.frameHeight = height;
        this.root = root;
        this.flipperInsideLayout = flipperLayout;
    }

    @Override
    public final void onFramesLoaded(List frames) {
        // Cleared before the emptiness check, so even an empty or null result ends first-load
        // mode, and later createWidgetView calls request only the missing frame indexes.
        this.widget.loadPending = false;
        if (frames != null && !frames.isEmpty()) {
            TaskExecutor.runInBackground(new FrameDecodeTask(this.radius, this.frameWidth, this.frameHeight, this.root, this.flipperInsideLayout, this.widget, this.uuid, frames, this.frameList));
        }
    }
}
