package dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.ralmetia.loans.client.R

/**
 * Asks which of a contact's two numbers to call, the cell or the office one, and opens the dialer
 * with the number picked.
 */
class PhoneNumberPickerDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val numbers = listOf(
            requireArguments().getString(MOBILE).orEmpty(),
            requireArguments().getString(OFFICE).orEmpty()
        )
        val labels = arrayOf(
            "${getString(R.string.cell)}: ${numbers[0]}",
            "${getString(R.string.office)}: ${numbers[1]}"
        )
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.call)
            .setItems(labels) { _, which -> startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${numbers[which]}"))) }
            .create()
    }

    companion object {
        private const val MOBILE = "mobile"
        private const val OFFICE = "office"
        private const val TAG = "PhoneNumberPickerDialog"

        fun open(fragmentManager: FragmentManager, mobilePhone: String, officePhone: String) {
            PhoneNumberPickerDialog().apply {
                arguments = Bundle().apply {
                    putString(MOBILE, mobilePhone)
                    putString(OFFICE, officePhone)
                }
            }.show(fragmentManager, TAG)
        }
    }
}
