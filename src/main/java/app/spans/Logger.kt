/*
 * A pluggable log sink taking priority, tag, message and an optional throwable. DEFAULT writes the
 * message to Android logcat and, when a throwable is given, writes its stack trace as a second
 * entry with the same priority and tag.
 */
package app.spans

import android.util.Log

public interface Logger {
    public fun log(
        priority: Int,
        tag: String,
        msg: String,
        tr: Throwable? = null,
    )

    public companion object {
        @JvmField
        public val DEFAULT: Logger = run {
            object : Logger {
                override fun log(
                    priority: Int,
                    tag: String,
                    msg: String,
                    throwable: Throwable?,
                ) {
                    Log.println(priority, tag, msg)

                    if (throwable != null) {
                        Log.println(priority, tag, Log.getStackTraceString(throwable))
                    }
                }
            }
        }
    }
}
