package ui.handler

import android.os.Handler

/**
 * The main-thread handler that MainHandlers builds; callbacks are posted to and removed from it.
 */
class ProgressListenerSet(val handler: Handler)
