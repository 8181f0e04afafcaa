/*
 * A runnable whose fourth argument, d, chooses the action and gives meaning to the untyped a, b
 * and c. Kind 6 writes an astronomy row inside a database transaction and then notifies a
 * listener, so it does blocking database work. Kind 7 hands a picked panel to a listener and
 * closes the grid dialog. Any other kind throws.
 */
package com.applovin.impl

import app.astronomy3.AstronomyLoader
import app.cache.AstronomyDao
import app.model.WidgetAstronomy
import app.widget.edit.SuitListener
import com.telnerex.magicwidgets.db.DBDataManager

/**
 * Runs one of the app's deferred actions, selected by the last constructor argument, on the three
 * captured arguments.
 */
class bu(private val a: Any?, private val b: Any?, private val c: Any?, private val d: Int) : Runnable {

    override fun run() {
        when (d) {
            6 -> {
                // An astronomy item's favourite flag changed (AstronomyLoader.bind): the row is
                // written back to mw_widget_astronomy, then the listener hears of the item.
                val loader = a as AstronomyLoader
                val item = b as WidgetAstronomy
                val listener = c as SuitListener
                val dao = DBDataManager.getDatabase(loader.context).getAstronomyDao() as AstronomyDao
                val database = dao.database
                // endTransaction runs in finally. A failed insert is therefore never marked
                // successful, and because the exception propagates, the listener is not called.
                database.assertNotSuspendingTransaction()
                database.beginTransaction()
                try {
                    dao.inserter.insert(item)
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                listener.onItemReady(item)
            }
            7 -> {
                // A panel picked in the panel grid (PanelSelectHandler): the listener gets it and
                // the grid closes.
                val listener = a as app.panel.PanelGridDialog.PanelGridSelectListener
                // The listener hears of the panel before the dialog is dismissed.
                listener.onPanelPicked(b as com.telnerex.magicwidgets.module.panel.PanelInfo)
                (c as app.panel.PanelGridDialog).dismiss()
            }
            else -> throw IllegalArgumentException("unknown kind $d")
        }
    }
}
