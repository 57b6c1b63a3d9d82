/*
 * Shows a bottom sheet of actions for one dashboard document: rename, send, edit and delete. The
 * factory stores the name and the document's bundled data in the fragment arguments.
 * onCreateDialog inflates the binding, and onResume calls populate, which rereads those arguments
 * and wires the click handlers. Renames go through the view model of the last child fragment, so
 * that fragment must be a BorrowerDashboardFolderFragment whenever a handler or cancel runs. The
 * send, edit and cancel paths each save a changed name first.
 */
package app.pelvorio

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import dashboard.BorrowerDashboardItem.DocumentItem
import app.databinding.DocumentSheetBinding
import app.di.AppComponent
import app.loan.dialogs.DeleteDocumentDialogFragment
import app.loan.docs.DocData
import app.util.ViewUtils
import app.util.lastChildFragment
import app.util.setGone
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralmetia.borrower.dashboard.controllers.BorrowerDashboardFolderFragment
import com.ralmetia.core.context.SNBottomSheet
import com.ralmetia.scanner.controllers.DocReviewActivity

class DocumentActionSheet : SNBottomSheet() {

    private lateinit var binding: DocumentSheetBinding

    override fun injectComponent(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    /**
     * Acts only when the typed name differs from the name in the arguments and is not blank, so
     * clearing the field and leaving keeps the old name. It then turns off the folder's refresh
     * and asks its view model to rename the draft.
     */
    fun saveDraft(docData: DocData) {
        val oldName = arguments?.getString("NAME")
        val newName = binding.nameInput.text?.toString() ?: ""
        if (oldName != newName && !newName.isBlank()) {
            val fragment = requireActivity().supportFragmentManager
                    .lastChildFragment() as BorrowerDashboardFolderFragment
            fragment.onRefreshChanged(false)
            fragment.dashboardViewModel.editDraftName(docData, binding.nameInput.text?.toString() ?: "")
        }
    }


    private fun clearNameField(view: View) {
        binding.nameInput.setText("")
        binding.nameInput.requestFocus()
    }

    fun populate(isPeek: Boolean) {
        // Returns early until onCreateDialog has created the dialog, because binding is only
        // assigned there.
        if (dialog == null) return

        val docData = DocData.fromBundle(arguments?.getBundle("DRAFT"))
        val docName = arguments?.getString("NAME") ?: ""
        binding.nameInput.setText(docName)
        binding.sendNowButton.setOnClickListener { saveThenDismiss(docData, it) }
        binding.clearNameButton.setOnClickListener { clearNameField(it) }
        ViewUtils.setClickListener(binding.sendNowGroup)  {
            docData?.also { saveDraft(it) }
            val fragment = requireActivity().supportFragmentManager
                    .lastChildFragment() as BorrowerDashboardFolderFragment
            fragment.onRefreshChanged(false)
            val viewModel = fragment.dashboardViewModel
            // Finds the draft whose id matches this sheet's document; if none matches, an empty
            // DocumentItem is submitted in its place.
            val draft = viewModel.drafts.value
                    ?.find { it.docData?.id() == docData?.id() }
            viewModel.submitDrafts(listOf(draft ?: DocumentItem()), false)
            dismiss()
        }

        // Editing is offered only for an unlocked document; for locked or missing data, both the
        // edit row and the draft label are hidden.
        if (docData != null && !docData.isLocked()) {
            ViewUtils.setClickListener(binding.editGroup) {
                saveDraft(docData)
                val intent = Intent(activity, DocReviewActivity::class.java)
                docData.writeToIntent(intent)
                startActivity(intent)
            }
        } else {
            binding.editGroup.setGone()
            binding.draftLabel.setGone()
        }
        ViewUtils.setClickListener(binding.deleteGroup) {
            docData?.also { DeleteDocumentDialogFragment.newInstance(it).show(requireActivity().supportFragmentManager,"DeleteDocumentDialog") }
            dismiss()
        }

    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Cancelling the sheet with back or an outside tap still saves a changed name, the same as
        // the explicit buttons do.
        val docData = DocData.fromBundle(arguments?.getBundle("DRAFT"))
        docData?.also { saveDraft(it) }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = this.activity ?: throw RuntimeException("Activity not found")
        binding = DocumentSheetBinding.inflate(layoutInflater)
        val dialog = BottomSheetDialog(activity)
        dialog.setContentView(binding.root)
        dialog.show()
        return dialog
    }

    override fun onResume() {
        super.onResume()
        populate(false)
    }

    companion object Factory {
        fun show(fm: FragmentManager, name: String, draft: DocData?): DocumentActionSheet {
            val fragment = DocumentActionSheet()
            // The draft is nested as its own bundle under DRAFT, next to NAME, so populate and
            // onCancel can rebuild it from the arguments.
            val draftBundle = Bundle().apply { draft?.writeToBundle(this) }
            with(Bundle()) {
                putString("NAME", name)
                putBundle("DRAFT", draftBundle)
                fragment.arguments = this
            }

            fragment.show(fm, fragment.tag)
            return fragment
        }
    }

    private fun saveThenDismiss(docData: DocData?, view: View) {
        docData?.also { saveDraft(it) }
        dismiss()
    }
}
