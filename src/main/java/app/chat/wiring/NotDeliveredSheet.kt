/*
 * Shows a bottom sheet with three actions for a message that was not delivered: deliver again,
 * delete or cancel. `showSheet` creates the fragment, sets its callback and shows it under the
 * class's simple name as tag. Confirm calls the callback with true, delete calls it with false,
 * and cancel only dismisses the sheet.
 */
package app.chat.wiring

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.res.ViewIds
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralmetia.loans.client.AppResources.R

class NotDeliveredSheet : BottomSheetDialogFragment() {

    companion object {
        fun showSheet(
            manager: FragmentManager,
            onClick: (resend: Boolean) -> Unit
        ): NotDeliveredSheet {
            return NotDeliveredSheet().apply {
                this.onClick = onClick
            }.also {
                it.show(manager, NotDeliveredSheet::class.java.simpleName)
            }
        }
    }

    /**
     * `showSheet` sets this before showing the sheet; true means resend and false means delete.
     */
    lateinit var onClick: (resend: Boolean) -> Unit

    private fun onConfirm(view: View) {
        onClick(true)
        dialog?.dismiss()
    }

    private fun onDecline(view: View) {
        onClick(false)
        dialog?.dismiss()
    }

    private fun onCancel(view: View) {
        dialog?.dismiss()
    }

    /**
     * Inflates the sheet layout with no parent and binds the three action views by id before
     * setting it as the dialog's content.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): BottomSheetDialog {
        val sheetDialog = BottomSheetDialog(requireContext())

        val view = LayoutInflater.from(requireContext())
            .inflate(R.layout.chat_not_delivered_bottom_sheet, null)

        view.findViewById<TextView>(ViewIds.action_deliver_again).setOnClickListener(::onConfirm)
        view.findViewById<TextView>(ViewIds.action_delete).setOnClickListener(::onDecline)
        view.findViewById<TextView>(ViewIds.action_cancel).setOnClickListener { onCancel(it) }

        sheetDialog.setContentView(view)
        sheetDialog.show()

        return sheetDialog
    }
}
