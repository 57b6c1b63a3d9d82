package valvorio

import android.content.Intent
import documents.dialogs.SendDocumentSheet
import androidx.core.os.bundleOf
import com.ralmetia.borrower.dashboard.controllers.BorrowerDashboardActivity
import com.ralmetia.borrower.valvoRio.controllers.ValvoRioActivity
import com.ralmetia.loans.client.R
import portal.FolderItem

/**
 * What a tap on a document portal entry does: a draft opens its sheet, a disclosure goes on in the
 * dashboard (which opens it), a server document opens in the PDF viewer, a folder card opens its
 * folder, a button scans or picks a file. Other entries do nothing.
 */
class ValvoRioClickUtils {

    fun onItemClicked(activity: ValvoRioActivity, item: FolderItem) {
        when (item) {
            is FolderItem.DocumentItem -> when {
                // a draft: its sheet sends, renames, edits or deletes it
                item.doc != null -> SendDocumentSheet.createAndShow(activity.supportFragmentManager, item.title ?: "", item.doc)
                item.docType == FolderItem.DISCLOSURE_DOC -> activity.startActivity(
                    Intent(activity, BorrowerDashboardActivity::class.java)
                        .putExtra("open_disclosure", item.canSignDoc ?: "")
                )
                !item.guid.isNullOrEmpty() -> activity.navController.navigate(
                    R.id.pdfViewerActivity,
                    bundleOf("URL_EXTRA" to LOAN_DOC_URL + item.guid, "ALLOW_SHARE" to true)
                )
            }
            is FolderItem.Card -> activity.navController.navigate(
                R.id.ValvoRioFolderFragment,
                bundleOf("folder_guid" to item.guid, "folder_name" to item.title)
            )
            is FolderItem.SmallButton -> when {
                item.action?.contains(SCAN, ignoreCase = true) == true -> activity.launchScanner()
                item.action?.contains(UPLOAD, ignoreCase = true) == true -> activity.launchFileSelector()
            }
            else -> Unit
        }
    }

    companion object {
        const val LOAN_DOC_URL = "/app_api/v1/view_doc/loan_doc/"
        const val SCAN = "scan"
        const val UPLOAD = "upload"
    }
}
