/*
 * Builds its own BottomSheetDialog from the unified share layout and, on each resume, fills in the
 * title and the email and text buttons from that dialog's views. The "reshare" argument picks the
 * title text. Each button hands the actual sharing to a view model scoped to the host activity, so
 * the activity holds the share state, and then closes the sheet.
 */
package app.events

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.FragmentManager
import app.di.AppComponent
import app.share.UnifiedShareFlowViewModel
import app.ui.ViewIds
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralmetia.core.context.SNBottomSheet
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.snui.widget.SNUICircularButton

/**
 * Bottom sheet that lets the user share the app by email or by text message.
 */
class ShareChooserSheet : SNBottomSheet() {
    companion object Factory {
        /**
         * Creates the ShareChooserSheet, shows it if a fragment manager is given, and passes
         * whether the user is resharing.
         */
        fun showSheet(fragmentManager: FragmentManager?, reshare: Boolean = false) =
            ShareChooserSheet().apply {
                val result = Bundle().apply {
                    putBoolean("reshare", reshare)
                }

                // With a null fragment manager the sheet is only created and returned, so the
                // caller must show it.
                fragmentManager?.let { fragmentManager ->
                    show(fragmentManager, "UnifiedShareFlowBottomSheet")
                }
                arguments = result
            }
    }

    // The activity's view model handles the email/text logic.
    private val sharedViewModel: UnifiedShareFlowViewModel by activityViewModels()

    override fun injectComponent(appComponent: AppComponent) {
        appComponent.inject(this@ShareChooserSheet)
    }

    fun refreshOptions(refresh: Boolean) {
        // The dialog is null before onCreateDialog runs; this early return is what makes the
        // non-null assertion below hold.
        if (dialog == null) {
            return
        }

        // A missing arguments bundle or key gives false, which selects the send title.
        val reshare = arguments?.getBoolean("reshare") ?: false

        val sheetDialog = dialog!!

        // Views are looked up in the dialog's content, so these IDs must exist in the layout
        // inflated in onCreateDialog.
        sheetDialog.findViewById<TextView>(ViewIds.shareTitle)
            .setText(
                if (reshare) {
                    getString(R.string.reshare_app_bottom_sheet)
                } else {
                    getString(R.string.send_app_bottom_sheet)
                }
            )

        sheetDialog.findViewById<SNUICircularButton>(ViewIds.shareEmailButton)
            .apply {
                label = context.getString(R.string.email_label)
                setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sn_icon_mail))
                setOnClickListener { onEmailClicked(it) }
            }

        sheetDialog.findViewById<SNUICircularButton>(ViewIds.shareTextButton)
            .apply {
                label = context.getString(R.string.text_label)
                setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sn_icon_speech_bubble))
                setOnClickListener { onTextClicked(it) }
            }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext())
        dialog.setContentView(
            LayoutInflater.from(requireContext())
                .inflate(
                    R.layout.unified_share_flow_bottom_sheet,
                    null
                )
        )
        dialog.show()
        return dialog
    }

    /**
     * The dialog exists by the time the sheet resumes, so labels, icons and listeners are rebound
     * here on every resume.
     */
    override fun onResume() {
        super.onResume()
        refreshOptions(false)
    }

    private fun onEmailClicked(view: View) {
        // The activity-scoped view model does the sharing, so dismissing right after does not cut
        // it short.
        sharedViewModel.shareByEmail()
        dismiss()
    }

    private fun onTextClicked(view: View) {
        sharedViewModel.shareByText()
        dismiss()
    }
}
