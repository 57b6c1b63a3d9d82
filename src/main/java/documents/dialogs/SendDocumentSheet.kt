/*
 * Shows a bottom sheet of actions for a draft document: rename, send now, edit and delete. Factory
 * stores the display name and a nested bundle of document data in the arguments.
 * onVisibilityChanged rebuilds the document from those arguments and binds the buttons, and
 * because it runs on each onResume, the listeners are rebound whenever the sheet returns. Renames
 * go through saveDocument, which runs for save, send, edit and cancel, and reaches the view model
 * through the activity's last child fragment.
 */
package documents.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralmetia.borrower.valvoRio.controllers.ValvoRioFolderFragment
import com.ralmetia.core.context.SNBottomSheet
import com.ralmetia.scanner.controllers.DocReviewActivity
import app.databinding.DocumentSheetBinding
import app.di.AppComponent
import app.loan.docs.DocData as DocumentData
import portal.FolderItem
import app.util.ViewUtils
import app.util.lastChildFragment
import app.util.setGone

class SendDocumentSheet : SNBottomSheet() {

    private lateinit var binding: DocumentSheetBinding

    override fun injectComponent(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    /**
     * The binding is created only here, so every later use of it depends on this running first;
     * the method throws when no activity is attached.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = activity ?: throw RuntimeException("Activity not found")
        binding = DocumentSheetBinding.inflate(context.layoutInflater)
        val dialog = BottomSheetDialog(context)
        dialog.setContentView(binding.root)
        dialog.show()
        return dialog
    }

    override fun onResume() {
        super.onResume()
        onVisibilityChanged(false)
    }

    /**
     * Fills in the document name and wires up the sheet's actions.
     */
    fun onVisibilityChanged(visible: Boolean) {
        // This gets called from onResume, too:
        if (dialog == null) {
            return
        }

        val dialog = dialog!!

        // Rebuilt from the arguments on every call and may be null, in which case save, edit and
        // delete skip the document step.
        val document = DocumentData.DocumentDataFactory.fromBundle(arguments?.getBundle(Arguments.DOCUMENT_DATA))

        binding.nameInput.setText(arguments?.getString(Arguments.DOCUMENT_NAME) ?: "")

        // Buttons:
        // - Save
        binding.saveButton.setOnClickListener {
            if (document != null) {
                saveDocument(document)
            }
            dismiss()
        }

        // - Clear
        binding.clearNameButton.setOnClickListener {
            binding.nameInput.setText("")
            binding.nameInput.requestFocus()
        }

        // - Send Now
        ViewUtils.setOnClick(binding.sendNowGroup) {
            if (document != null) {
                saveDocument(document)
            }

            // Then submit the matching draft item:
            (requireActivity().supportFragmentManager.lastChildFragment() as ValvoRioFolderFragment).valvoRioViewModel.apply {
                // Submits the first draft DocumentItem whose document id matches this one, or a
                // new empty DocumentItem when nothing matches or the list has no value.
                submitDraft(draftItems.value?.firstOrNull { it is FolderItem.DocumentItem && it.doc?.id() == document?.id() }
                    ?: FolderItem.DocumentItem())
            }
            dismiss()
        }

        // A locked or missing document gets no Edit action; its row and divider are hidden
        // instead.
        if (document != null && !document.isLocked()) {
            // - Edit
            ViewUtils.setOnClick(binding.editGroup) {
                // Any typed rename is saved before the review screen opens with the document
                // written into its intent.
                saveDocument(document)
                val intent = Intent(activity, DocReviewActivity::class.java)
                document.writeToIntent(intent)
                startActivity(intent)
            }
        } else {
            binding.editGroup.setGone()
            binding.editDivider.setGone()
        }

        // - Delete
        ViewUtils.setOnClick(binding.deleteGroup) {
            if (document != null) {
                // The confirmation is shown on the activity's fragment manager rather than as a
                // child of this sheet, which is dismissed right after.
                DeleteDocumentDialog.create(document).show(requireActivity().supportFragmentManager, "DeleteDocumentDialog")
            }
            dismiss()
        }
    }

    /**
     * Cancelling the sheet still keeps a typed rename.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        val document = DocumentData.DocumentDataFactory.fromBundle(arguments?.getBundle(Arguments.DOCUMENT_DATA))
        if (document != null) {
            saveDocument(document)
        }
    }

    fun saveDocument(docData: DocumentData) {
        val name = arguments?.getString(Arguments.DOCUMENT_NAME)
        val text = binding.nameInput.text?.toString() ?: ""
        // Renames only when the text is non-blank and differs from the original name. With
        // original "Scan 1", input "Payslip" calls editDraftName, while "Scan 1" or "   " does
        // nothing; a missing original name differs from any non-blank text.
        if (name != text && !text.isBlank()) {
            (requireActivity().supportFragmentManager.lastChildFragment() as ValvoRioFolderFragment).valvoRioViewModel.apply {
                editDraftName(docData, binding.nameInput.text.toString())
            }
        }
    }

    private object Arguments {
        const val DOCUMENT_NAME = "NAME"
        const val DOCUMENT_DATA = "DRAFT"
    }

    companion object Factory {
        fun createAndShow(manager: FragmentManager, docName: String, document: DocumentData?): SendDocumentSheet {
            val bundle = Bundle()
            // With a null document, the nested bundle stays empty but is still stored under the
            // data key.
            document?.writeToBundle(bundle)
            val sms = SendDocumentSheet().apply {
                arguments = Bundle().apply {
                    putString(Arguments.DOCUMENT_NAME, docName)
                    putBundle(Arguments.DOCUMENT_DATA, bundle)
                }
            }
            sms.show(manager, sms.tag)
            return sms
        }
    }
}
