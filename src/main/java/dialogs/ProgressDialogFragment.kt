package dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * The progress dialog as a fragment, so it survives configuration changes: shown with
 * show(fragmentManager, tag), closed with dismiss().
 */
class ProgressDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = ProgressDialog2(requireContext(), null)

    companion object {
        @JvmStatic
        fun newInstance(): ProgressDialogFragment = ProgressDialogFragment()
    }
}
