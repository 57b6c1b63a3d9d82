/*
 * A bottom sheet that offers taking a picture, selecting a file or selecting a photo, and a
 * dismiss button. newInstance packs a Folder into the "FOLDER" argument and shows the sheet.
 * onCreateDialog inflates the binding and resolves the fragment manager and document handler.
 * onResume then calls bindViews to wire the click handlers. When readOnly is set, the picture
 * choice opens a folder chooser and then the scan mode dialog, and the other two choices call the
 * host activity; otherwise the actions go to the document handler. Each choice dismisses the sheet
 * afterwards.
 */
package app.pelvorio

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.FragmentManager
import app.databinding.AddDocumentBottomSheetBinding
import app.di.AppComponent
import app.loan.Folder
import app.loan.LoanId
import app.loan.LoanType
import app.scan.ui.LoanDocFolderChooser
import app.scan.ui.ScanModeDialog
import app.util.lastChildFragment
import app.util.setOnClickListeners
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralmetia.borrower.valvoRio.controllers.ValvoRioActivity
import com.ralmetia.core.context.SNBottomSheet
import app.base2.BaseActivity as SNAppCompatActivity
import app.documents.DocActionListener as DocHandler
import com.ralmetia.scanner.utils.ScannerUtils
import javax.inject.Inject

/*
 * Bottom sheet which offers different ways to add new documents.
 */
class AddDocumentBottomSheet(
) : SNBottomSheet() {
    private lateinit var binding: AddDocumentBottomSheetBinding

    @Inject
    lateinit var scannerUtils: ScannerUtils

    @Inject
    lateinit var _fragmentManager: FragmentManager

    /**
     * The lookup tries the activity, then the parent fragment, then the activity's last fragment,
     * and stays null if none implements DocHandler; onCreateDialog overwrites this value.
     */
    private var docHandler: DocHandler? = activity as? DocHandler
        ?: parentFragment as? DocHandler
        ?: activity?.supportFragmentManager?.fragments?.lastOrNull() as? DocHandler

    /**
     * newInstance sets this before showing, and bindViews reads it on every click to choose the
     * branch.
     */
    var readOnly: Boolean = false

    override fun injectComponent(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    /**
     * With a null folder, the user first picks one in the chooser and the picked folder is sent;
     * both paths report the same event name.
     */
    fun addDocument(folder: Folder?) {
        if (folder == null) {
            val manager = (context as SNAppCompatActivity).supportFragmentManager
            LoanDocFolderChooser.showFolderChooser(manager) { loanDocFolder ->
                docHandler?.sendFile(loanDocFolder, "DOCS_add_new_send_file")
            }
        } else {
            docHandler?.sendFile(folder, "DOCS_add_new_send_file")
        }
    }

    fun bindViews(firstBinding: Boolean) {
        // binding is assigned only in onCreateDialog, so this guard keeps the binding from being
        // read before a dialog exists.
        if (dialog == null) {
            return
        }

        // A sheet created without this argument gets null here, which makes addDocument ask the
        // user for a folder.
        val folder = arguments?.getParcelable<Folder>("FOLDER")

        binding.apply {
            dismissButton.setOnClickListener { dismiss() }
            takePictureGroup.setOnClickListeners {
                // The chosen folder supplies both the guid and the folder for the scan mode
                // dialog, which opens on the activity's fragment manager.
                if (readOnly) {
                    val manager = (context as SNAppCompatActivity).supportFragmentManager
                    LoanDocFolderChooser.showFolderChooser(manager) { folder ->
                        ScanModeDialog.create(
                            _fragmentManager,
                            folder.guid,
                            null,
                            null,
                            folder = folder
                        )
                    }
                } else {
                    docHandler?.takePicture(folder, "DOCS_add_new_take_picture")
                }
                // The sheet is dismissed at once; the chooser callback runs later, after the user
                // picks.
                dismiss()
            }
            selectFileGroup.setOnClickListeners {
                if (readOnly) {
                    // If the context is not a ValvoRioActivity, nothing is launched but the sheet
                    // is still dismissed.
                    if (context is ValvoRioActivity) {
                        (context as ValvoRioActivity).launchScanner()
                    }
                } else {
                    addDocument(folder)
                }
                dismiss()
            }

            selectPhotoGroup.setOnClickListeners {
                if (readOnly) {
                    if (context is ValvoRioActivity) {
                        (context as ValvoRioActivity).launchFileSelector()
                    }
                } else {
                    addDocument(folder)
                }
                dismiss()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _fragmentManager = (context as SNAppCompatActivity).supportFragmentManager
        // This requires the last child fragment of the activity's manager to implement DocHandler,
        // because the hard cast fails otherwise.
        docHandler = activity?.supportFragmentManager?.lastChildFragment() as DocHandler
        // The sheet must be attached to an activity, or dialog creation throws.
        val activity = activity ?: throw RuntimeException("Activity not found")
        binding = AddDocumentBottomSheetBinding.inflate(LayoutInflater.from(activity))
        return BottomSheetDialog(activity).apply {
            setContentView(binding.root)
            show()
        }
    }

    override fun onResume() {
        super.onResume()
        // The listeners are rebound on every resume, so they use the current readOnly value and
        // the stored folder.
        bindViews(false)
    }

    companion object Factory {

        fun newInstance(
            manager: FragmentManager,
            loanDocFolderGuid: String = "",
            loanAppId: String? = null,
            loanId: String? = null,
            title: String? = null,
            readOnly: Boolean = false,
        ): AddDocumentBottomSheet {
            val sheet = AddDocumentBottomSheet()
            sheet.readOnly = readOnly
            val arguments = Bundle()
            // For example, loanAppId "A1" with everything else default yields Folder(guid "",
            // title "", loanId null, loanAppId LoanId(LOAN_APP, "A1")).
            val loanApp = loanAppId?.let { LoanId(LoanType.LOAN_APP, it) }
            val loan = loanId?.let { LoanId(LoanType.LOAN, it) }
            val title = title ?: ""
            arguments.putParcelable(
                "FOLDER",
                Folder(
                    guid = loanDocFolderGuid,
                    title = title,
                    loanId = loan,
                    loanAppId = loanApp
                )
            )
            sheet.arguments = arguments
            // The returned sheet has already been handed to the manager under this tag.
            sheet.show(manager, "ADD_DOCUMENT_BOTTOM_SHEET")
            return sheet
        }
    }
}
