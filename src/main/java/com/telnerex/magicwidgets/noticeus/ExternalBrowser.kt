/*
 * Starts a view intent for a URL from any context, and ignores the failure when no installed app
 * can handle the link.
 */
package com.telnerex.magicwidgets.noticeus

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens the link in the browser (or the app that handles it). Without one, nothing happens.
 */
fun Context.launchExternalBrowser(url: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    // A context that is not an activity has no task of its own, so the platform requires the
    // new-task flag to start one.
    if (this !is android.app.Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    try {
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
    }
}
