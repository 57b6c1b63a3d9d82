package app.quavivo

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.di.AppComponent
import app.loan.Folder
import app.loan.LoanId
import com.ralmetia.loans.client.app.R

/**
 * Adds a document to one folder of a loan: the folder's name, then either a scan (the name and
 * message dialogs) or a file from the device. Arguments: "loan_doc_folder", "loan_id" and
 * "isAddNewDoc" (a new document rather than a replacement).
 */
class DocUploadFragment2 : DocUploadFragment() {

    private val uploadFolder: Folder?
        get() = arguments?.getParcelable("loan_doc_folder")

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.doc_upload_fragment, container, false)

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        arguments?.getParcelable<LoanId>("loan_id")?.let { viewModel.selectedItem = it }
        val isNew = arguments?.getBoolean("isAddNewDoc", false) ?: false
        view.findViewById<TextView>(R.id.doc_upload_title).text = uploadFolder?.name
        view.findViewById<TextView>(R.id.doc_upload_subtitle).setText(
            if (isNew) R.string.doc_upload_new_document else R.string.doc_upload_replace_document)
        view.findViewById<View>(R.id.doc_upload_scan).setOnClickListener { showPicker(uploadFolder) }
        view.findViewById<View>(R.id.doc_upload_file).setOnClickListener {
            sendFile(uploadFolder, "SCAN_chose_send_file", null)
        }
    }

    /** The document went out (or the folder changed): the upload screen is done. */
    override fun onRefreshChanged(refresh: Boolean) {
        if (refresh) {
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        }
    }

    /** A document request went out (DocMessageDialog): the upload screen is done as after an upload. */
    override fun onDocsChanged(changed: Boolean) = onRefreshChanged(changed)

    companion object {
        fun newInstance(args: Bundle): DocUploadFragment2 = DocUploadFragment2().apply { arguments = args }
    }
}
