/*
 * Shows a dialog titled with a phone number, offering to call it or text it.
 */
package app.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.ralmetia.loans.client.R

/** Offers to call or to text a cell number: the dialer or the messaging app opens with it. */
class ListItem : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Read from the arguments that show sets, so the number survives recreation of the
        // fragment; a missing value becomes an empty string.
        val number = requireArguments().getString(NUMBER).orEmpty()
        // Index 0 is the call item and opens the dialer with the number filled in without placing
        // a call; index 1 is the text item and opens messaging through smsto.
        return AlertDialog.Builder(requireContext())
            .setTitle(number)
            .setItems(arrayOf(getString(R.string.call), getString(R.string.text))) { _, which ->
                startActivity(
                    if (which == 0) Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number"))
                    else Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$number"))
                )
            }
            .create()
    }

    companion object {
        private const val NUMBER = "number"
        private const val TAG = "ListItem"

        fun show(fragmentManager: FragmentManager, number: String) {
            ListItem().apply { arguments = Bundle().apply { putString(NUMBER, number) } }.show(fragmentManager, TAG)
        }
    }
}
