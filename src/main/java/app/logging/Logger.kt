package app.logging

import timber.log.Timber

/**
 * The app's debug log, written through Timber (nothing is written unless a Timber tree is
 * planted). Callers use it both as `Logger.info(...)` and as `Logger.instance.info(...)`.
 */
object Logger {

    val instance: Logger get() = this

    fun debug(message: String) = Timber.d(message)

    fun d(message: String) = debug(message)

    fun info(message: String) = Timber.i(message)

    fun w(message: String) = Timber.w(message)

    /** A Throwable is logged as an error with its stack trace, anything else as a debug line. */
    fun log(message: Any?) {
        if (message is Throwable) error(message) else debug(message.toString())
    }

    fun error(t: Throwable?) = Timber.e(t)

    fun logError(t: Throwable?) = error(t)
}
