/*
 * Forwards native events to at most one listener, and always posts the call through the given
 * activity's UI thread.
 */
package com.meltetro.mobile.utils

import androidx.fragment.app.FragmentActivity

/** Hands native events to the PHP side, on the activity's UI thread. */
object NativeActionCoordinator {
    /** The PHP side's receiver of events; with none attached an event goes nowhere. */
    var eventListener: ((event: String, payload: String) -> Unit)? = null

    fun dispatchEvent(activity: FragmentActivity, event: String, payload: String) {
        // The listener is read when the posted block runs, so one that is replaced or cleared
        // before then is the one that gets used.
        activity.runOnUiThread { eventListener?.invoke(event, payload) }
    }
}
