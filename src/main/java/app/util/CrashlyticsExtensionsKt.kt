/*
 * Thin extensions that forward a throwable, a custom key value, or a log message to the shared
 * FirebaseCrashlytics instance.
 */
package app.util

import com.google.firebase.crashlytics.FirebaseCrashlytics

fun Throwable.recordException() {
    FirebaseCrashlytics.getInstance().recordException(this)
}

fun String.setCrashlyticsKey(key: String) {
    FirebaseCrashlytics.getInstance().setCustomKey(key, this)
}

fun String.logCrashlytics() {
    FirebaseCrashlytics.getInstance().log(this)
}
