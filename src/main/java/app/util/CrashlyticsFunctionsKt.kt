package app.util

/**
 * Function forms of the Crashlytics extensions in CrashlyticsExtensionsKt, as most callers write
 * them.
 */
fun recordException(t: Throwable) = t.recordException()

fun logCrashlytics(message: String) = message.logCrashlytics()

/**
 * Like the extension form, the first string is the value stored and the second the key it is
 * stored under: setCrashlyticsKey(event, "Last Event").
 */
fun setCrashlyticsKey(value: String, key: String) = value.setCrashlyticsKey(key)
