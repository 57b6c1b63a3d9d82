package dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.databinding.DialogConfirmBinding
import com.ralmetia.loans.client.AppResources.R

/**
 * Asks the user to confirm an action: a message, an optional title and two buttons. The positive
 * button runs confirm and closes the dialog; the negative one only closes it. The texts live in the
 * arguments; the callback is held by the fragment, so a dialog the system recreates (rotation,
 * restored process) closes at once, and the user asks again.
 */
class ConfirmDialog : DialogFragment() {

    private var confirm: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val binding = DialogConfirmBinding.inflate(layoutInflater)
        val title = args.getInt(ARG_TITLE)
        if (title != 0) binding.titleText.setText(title) else binding.titleText.visibility = android.view.View.GONE
        binding.messageText.setText(args.getInt(ARG_MESSAGE))
        binding.confirmButton.setText(args.getInt(ARG_POSITIVE))
        binding.cancelButton.setText(args.getInt(ARG_NEGATIVE))
        binding.confirmButton.setOnClickListener {
            dismiss()
            confirm?.invoke()
        }
        binding.cancelButton.setOnClickListener { dismiss() }
        return AlertDialog.Builder(requireContext()).setView(binding.root).create()
    }

    companion object {
        private const val TAG = "ConfirmDialog"
        private const val ARG_MESSAGE = "message"
        private const val ARG_TITLE = "title"
        private const val ARG_POSITIVE = "positive"
        private const val ARG_NEGATIVE = "negative"

        /** Shows the dialog; a title of 0 shows none. */
        @JvmStatic
        fun show(
            fragmentManager: FragmentManager,
            @StringRes message: Int,
            @StringRes title: Int = 0,
            @StringRes positiveButton: Int = R.string.basic_ok,
            @StringRes negativeButton: Int = R.string.basic_cancel,
            confirm: () -> Unit
        ): ConfirmDialog = ConfirmDialog().apply {
            arguments = Bundle().apply {
                putInt(ARG_MESSAGE, message)
                putInt(ARG_TITLE, title)
                putInt(ARG_POSITIVE, positiveButton)
                putInt(ARG_NEGATIVE, negativeButton)
            }
            this.confirm = confirm
            show(fragmentManager, TAG)
        }
    }
}
