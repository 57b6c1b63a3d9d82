/*
 * Shows toasts through the application context: short or long ones for a given message, and a
 * short welcome toast whose text comes from appInfo's welcomeMessage().
 */
package app.toast

import app.util.showLongToastText
import app.util.showShortToastText
import com.ralmetia.GlobalApplication

/**
 * Facilitates the display of Toasts.
 */
class ToastHelper(
    private val application: GlobalApplication
) {
    fun showShortToast(message: String) {
        showShortToastText(application, message)
    }

    fun showLongToast(message: String) {
        showLongToastText(application, message)
    }

    fun showWelcomeToast() {
        val appComponent = application.appInfo
        showShortToastText(application, appComponent.welcomeMessage())
    }
}
