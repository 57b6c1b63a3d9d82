/*
 * Shows one assignment as a bottom sheet of labelled action buttons and reports the tapped action
 * to a RequestHandler. show() stores the assignment as a JSON string in the arguments, and the
 * lazy assignment property parses it back. onCreateDialog resolves the handler and inflates the
 * layout. onResume then calls refreshContent, which fills in the texts and shows the buttons that
 * the assignment's action options map to.
 */
package app.loan.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.di.AppComponent
import app.loan.LoanId as AbstractLoanID
import app.loan.ActionOption
import app.loan.Assignment
import app.network.RetrofitConverters
import app.quavivo.DocUploadFragment
import app.util.NexusStrings
import app.util.lastChildFragment
import app.util.setGone
import app.util.setVisible
import app.views.ViewIds
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralmetia.core.context.SNBottomSheet
import com.ralmetia.loans.client.AppResources.R
import org.json.JSONObject

class DisclosureAssignmentBottomSheet : SNBottomSheet() {

  private val assignment: Assignment by lazy {
    // The assignment is parsed from the argument string on first access, so the sheet must be
    // created through show(), which stores that string.
    Assignment.CREATOR.fromJson(JSONObject(arguments?.getString(ARG_ASSIGNMENT) ?: ""))
  }
  private var requestHandler: RequestHandler? = null

  fun refreshContent(isPartialRefresh: Boolean) {
    dialog?.run {
      findViewById<TextView>(ViewIds.assignmentTitle).text = assignment.title
      // Date and subtitle are each made visible or gone on every refresh, depending on whether
      // NexusStrings.hasText accepts the value.
      if (NexusStrings.hasText(assignment.date)) {
        val tvDate = findViewById<TextView>(ViewIds.assignmentDate)
        tvDate.text = assignment.date
        tvDate.setVisible()
      } else {
        setGone(findViewById<TextView>(ViewIds.assignmentDate))
      }
      if (NexusStrings.hasText(assignment.subtitle)) {
        val tvSubtitle = findViewById<TextView>(ViewIds.assignmentSubtitle)
        tvSubtitle.text = assignment.subtitle
        tvSubtitle.setVisible()
      } else {
        setGone(findViewById<TextView>(ViewIds.assignmentSubtitle))
      }
      // These buttons and the due-date row are hidden first, so the steps below show again only
      // what the current due date and options ask for.
      setGone(findViewById<TextView>(ViewIds.acceptButton))
      setGone(findViewById<TextView>(ViewIds.viewButton))
      setGone(findViewById<TextView>(ViewIds.extraActionButton))
      setGone(findViewById<TextView>(ViewIds.printButton))
      setGone(findViewById<TextView>(ViewIds.scanButton))
      setGone(findViewById<TextView>(ViewIds.uploadButton))
      setGone(findViewById<TextView>(ViewIds.assignmentDueDate))

      if (NexusStrings.hasText(assignment.dueDate)) {
        findViewById<TextView>(ViewIds.assignmentDueDate).setVisible()
        findViewById<TextView>(ViewIds.assignmentDueDate).text = getString(R.string.due,
            NexusStrings.formatDateLong(assignment.dueDate))
      }
      // Each option type picks a button. accept and esign share one, so when both are present, the
      // later option in the list sets the label and click action. upload and upload_disclosure_doc
      // share a button, as do scan and scan_disclosure_doc. Unknown types map to null and are
      // skipped.
      assignment.actionOptions.forEach { actionOption ->
        val textView = when (actionOption.type) {
          "accept" -> findViewById<TextView>(ViewIds.acceptButton)
          "esign" -> findViewById<TextView>(ViewIds.acceptButton)
          "view" -> findViewById<TextView>(ViewIds.viewButton)
          "contact" -> findViewById<TextView>(ViewIds.contactButton)
          "print" -> findViewById<TextView>(ViewIds.printButton)
          "scan" -> findViewById<TextView>(ViewIds.scanButton)
          "upload" -> findViewById<TextView>(ViewIds.uploadButton)
          "upload_disclosure_doc" -> findViewById<TextView>(ViewIds.uploadButton)
          "scan_disclosure_doc" -> findViewById<TextView>(ViewIds.scanButton)
          else -> null
        }
        textView?.setVisible()
        textView?.text = actionOption.label
        textView?.setOnClickListener {
          // The sheet is dismissed before the handler runs. With a null handler, a tap only closes
          // the sheet.
          this@DisclosureAssignmentBottomSheet.dismiss()
          requestHandler?.onActionSelected(assignment, actionOption)
        }
      }
    }
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    // The handler is resolved only while still null. Lookup order is the activity, then the parent
    // fragment, then the last fragment in the activity's fragment manager.
    if (requestHandler == null) {
      requestHandler = activity as? RequestHandler
          ?: parentFragment as? RequestHandler
          ?: activity?.supportFragmentManager?.fragments?.lastOrNull() as? RequestHandler
    }
    // Without a handler, use the current child fragment, else the last DocUploadFragment
    if (requestHandler == null) {
      requestHandler = if (activity?.supportFragmentManager?.lastChildFragment() != null) {
        activity?.supportFragmentManager?.lastChildFragment() as RequestHandler
      } else {
        activity?.supportFragmentManager?.fragments?.lastOrNull() as? DocUploadFragment as? RequestHandler
      }
    }
    // The layout is set as the dialog's content here, and refreshContent later looks up its views
    // through the dialog.
    val dialog = BottomSheetDialog(requireContext())
    val view = LayoutInflater.from(requireContext()).inflate(
        R.layout.disclosure_assignment_bottom_sheet, null)
    dialog.setContentView(view)

    dialog.show()
    return dialog
  }

  override fun injectComponent(appComponent: AppComponent) {
    appComponent.inject(this)
  }

  override fun onResume() {
    super.onResume()
    refreshContent(false)
  }

  interface RequestHandler {
    fun onActionSelected(assignment: Assignment, actionOption: ActionOption)
  }

  companion object {
    private const val ARG_ASSIGNMENT = "assignment"
    private const val ARG_ABSTRACT_LOAN_ID = "abstract_loan_id"
    private const val TAG = "DisclosureAssignmentBottomSheet"

    /**
     * Stores the assignment as JSON plus the optional loan id, then shows the sheet on fm under
     * TAG and returns it.
     */
    fun show(
        fm: FragmentManager,
        loanId: AbstractLoanID?,
        assignment: Assignment
    ): DisclosureAssignmentBottomSheet {
      val sheet = DisclosureAssignmentBottomSheet()
      val arguments = Bundle()
      arguments.putString(ARG_ASSIGNMENT, RetrofitConverters.toJsonString(assignment.toJson()))
      loanId?.let {
        arguments.putParcelable(ARG_ABSTRACT_LOAN_ID, it)
      }
      sheet.arguments = arguments
      sheet.show(fm, TAG)
      return sheet
    }
  }
}
