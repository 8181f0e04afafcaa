/*
 * Hands the system a grid factory for the bubble release widget's collection view; each request
 * gets a new GridRemoteViewsFactory built from the application context and the incoming intent.
 */
package com.telnerex.magicwidgets.module.release.test

import android.content.Intent
import android.widget.RemoteViewsService
import app.gridwidget.GridRemoteViewsFactory

/**
 * Serves the bubble release widget's grid (BubbleReleaseWidget sets it as the remote adapter of
 * mw_grid_view): one GridRemoteViewsFactory per widget id, which the intent carries.
 */
class BubbleReleaseWidgetService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent?): RemoteViewsFactory {
        return GridRemoteViewsFactory(applicationContext, intent)
    }
}
