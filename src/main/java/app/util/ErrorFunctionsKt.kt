package app.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import app.analytics.LogUtils
import com.ralmetia.core.exceptions.NotConnectedException
import com.ralmetia.loans.client.R

/**
 * Logs the error and tells the user: offline errors as the not-connected message, others as the
 * generic one; in a dialog over a running activity, else as a toast.
 */
fun showError(context: Context, logUtils: LogUtils, e: Throwable?) {
    if (e != null) logUtils.logError(e)
    val offline = e is NotConnectedException || (e != null && isConnectionError(e))
    val message = context.getString(if (offline) R.string.not_connected_message else R.string.unexpected_error)
    if (context is Activity && !context.isFinishing) {
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    } else {
        context.showShortToastText(message)
    }
}
