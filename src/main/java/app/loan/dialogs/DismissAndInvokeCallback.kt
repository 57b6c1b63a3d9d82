/*
 * Wraps an Int callback so each call first dismisses the given dialog, then forwards the value.
 */
package app.loan.dialogs

import androidx.appcompat.app.AlertDialog

internal class DismissAndInvokeCallback(
        private val dialog: AlertDialog,
        private val callback:(Int)->Unit
) : (Int) -> Unit {
    private fun dismissAndInvoke(value: Int) {
        dialog.dismiss()
        callback(value)
    }

    override fun invoke(value: Int) = dismissAndInvoke(value)
}
