package logging

import android.util.Log

/** Debug log lines of the app under one tag; a Throwable is logged with its stack trace. */
object Logger {
    private const val TAG = "Logger"

    @JvmStatic
    fun log(message: Any?) {
        if (message is Throwable) Log.d(TAG, message.message, message) else Log.d(TAG, message.toString())
    }
}
