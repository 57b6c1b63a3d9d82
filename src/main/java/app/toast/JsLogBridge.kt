package app.toast

import android.webkit.JavascriptInterface
import app.logging.Logger
import app.analytics.LogUtils
import com.ralmetia.GlobalApplication
import javax.inject.Inject

/**
 * JavaScript interface for logging from JavaScript.
 * The functions only handle logging and therefore do not have return values.
 */
open class JsLogBridge {
    /**
     * Injection runs on construction, so logUtils is set before any bridge method is called.
     */
    init {
        GlobalApplication.component.inject(this)
    }

    @Inject
    lateinit var logUtils: LogUtils

    /**
     * Catches Exceptions so a logging failure is recorded instead of being thrown back to the
     * JavaScript caller; Errors still propagate.
     */
    fun runSafely(execute: () -> Unit) {
        try {
            execute()
        } catch (e: Exception) {
            logUtils.logException(e)
            e.printStackTrace()
        }
    }

    /**
     * Logs [message] from JavaScript using [Logger].
     */
    @JavascriptInterface
    fun log(message: String) {
        runSafely {
            Logger.log(message)
        }
    }

    /**
     * Logs [message] as an event using [LogUtils].
     */
    @JavascriptInterface
    fun logEvent(message: String) {
        runSafely {
            logUtils.logEvent(message)
        }
    }
}
