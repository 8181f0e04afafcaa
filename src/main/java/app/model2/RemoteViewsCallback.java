/*
 * Gives one implementation seven entry points. The five names after onRenderRemoteViews forward to
 * render, and render and onRenderRemoteViews forward to each other. So whichever of those two an
 * implementation overrides receives every call, with the views and widget id unchanged.
 */
package app.model2;

import android.widget.RemoteViews;

/**
 * Takes the RemoteViews of a widget once they are built. Callers use three names for the one
 * call; an implementation overrides one of them.
 */
public interface RemoteViewsCallback {

    default void render(RemoteViews remoteViews, int appWidgetId) {
        onRenderRemoteViews(remoteViews, appWidgetId);
    }

    default void onRenderRemoteViews(RemoteViews remoteViews, int appWidgetId) {
        render(remoteViews, appWidgetId);
    }

    default void onViewsReady(RemoteViews remoteViews, int appWidgetId) {
        render(remoteViews, appWidgetId);
    }

    default void onRemoteViewsReady(RemoteViews remoteViews, int appWidgetId) {
        render(remoteViews, appWidgetId);
    }

    default void onBuilt(RemoteViews remoteViews, int appWidgetId) {
        render(remoteViews, appWidgetId);
    }

    default void onRendered(RemoteViews remoteViews, int appWidgetId) {
        render(remoteViews, appWidgetId);
    }

    default void onApplied(RemoteViews remoteViews, int appWidgetId) {
        render(remoteViews, appWidgetId);
    }
}
