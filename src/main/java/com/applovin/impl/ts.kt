/*
 * A permission request is answered with one of two stored actions, chosen by d. The values a, b
 * and c are cast only inside the branch that uses them, so their types depend on the kind. Kind 4
 * needs a ConfirmDialog, an AstronomyViewHolder and a WidgetAstronomy, while kind 3 reads only c
 * and tolerates it being null.
 */
package com.applovin.impl

import app.astronomy2.AstronomyViewHolder
import app.model.WidgetAstronomy
import app.ui.click.ConfirmDialog
import app.util3.PermissionRequester

/**
 * One of the app's deferred actions on three captured arguments, selected by the last constructor
 * argument.
 */
class ts(private val a: Any?, private val b: Any?, private val c: Any?, private val d: Int) :
    PermissionRequester.ResultCallback {

    override fun onResult(granted: Boolean) {
        when (d) {
            4 -> {
                // The storage permission asked for before an astronomy picture is saved and
                // shared (Android 9 and lower): once granted, the dialog closes and the picture
                // goes out as the share button asked; denied, the dialog stays.
                val dialog = a as ConfirmDialog
                val holder = b as AstronomyViewHolder
                val item = c as WidgetAstronomy
                if (granted) {
                    dialog.dismiss()
                    holder.listener.onItemLongClick(holder.bgImage, item)
                }
            }
            3 -> {
                // Back from the settings page the refused permissions were sent to
                // (SettingsRedirectCallback): the requester's callback learns whether they are
                // held now.
                (c as PermissionRequester.ResultCallback?)?.onResult(granted)
            }
            else -> throw IllegalArgumentException("unknown kind $d")
        }
    }
}
