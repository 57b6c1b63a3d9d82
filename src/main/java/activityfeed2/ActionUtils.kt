/*
 * Turns activity-feed task actions into navigation, dialogs, bottom sheets and network calls, and
 * each method takes the ActivityFeedActivity it acts on. Loan handlers first map a TaskAction to a
 * LoanId with toLoanTarget, then pass it under "abstract_loan_id" to the activity's navController.
 * The suspend methods switch to Dispatchers.Main before they touch loading state, fragment
 * managers or navigation. Failures reach the user as toasts instead of being thrown, and document
 * rejection flows from the dialog callback in rejectDocument into submitDocumentRejection.
 */
package activityfeed2

import android.content.Intent
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import app.contacts.ContactBottomSheet
import app.contacts3.ContactId
import app.contacts3.ContactLink
import app.contacts3.ContactType
import app.contacts3.Profile
import app.network.RetrofitConverters
import app.core.UserPermissions
import app.documents.LoanRequestUtils
import app.analytics.LogUtils
import app.loan.ActionOption
import models.Appraisal
import app.loan.Assignment
import app.loan.LoanId
import app.loan.LoanType
import app.loan.VoaAccount
import app.loan.dialogs.LoanBottomSheet
import app.loan.dialogs.RejectLoanDocDialog
import graphql.ActivityFeedQuery
import app.network.ApiClient
import prefs.Preferences
import app.share.ContactPickerLauncher
import models.TaskAction
import app.toast.ToastHelper
import activityfeed.DisclosureAssignmentBottomSheet
import com.ralmetia.activityFeed.controllers.ActivityFeedActivity
import com.ralmetia.auth.utils.AuthUtils
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.activities.VOABouncerActivity
import com.ralmetia.pricing.controllers.OBActivity
import com.ralmetia.share.controllers.UnifiedShareFlowActivity
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.awaitSingleOrNull
import app.util.openLink
import app.network2.awaitApolloResponse
import kotlinx.coroutines.Dispatchers
import unnamed.ViewVoaReportQuery

class ActionUtils (private val logUtils: LogUtils, private val toaster: ToastHelper, private val userPermissions: UserPermissions, private val loanRequestUtils: LoanRequestUtils, private val snServiceProvider: ApiClient, private val passcodeUtils: AuthUtils) {

  /**
   * A lateinit property throws UninitializedPropertyAccessException if it is read before it is
   * assigned.
   */
  lateinit var sessionHolder: Preferences

  /**
   * The cast to String throws ClassCastException for non-string data. "UserLoanApp" maps to
   * LOAN_APP, "RemoteLoan" maps to REMOTE_LOAN, and any other type falls back to LOAN; for
   * example, type "Foo" with data "abc" yields LoanId(LOAN, "abc").
   */
  fun toLoanTarget(action: TaskAction): LoanId {
    val loanId = action.target.data as String
    val type =  when(action.target.type) {
          "UserLoanApp" -> LoanType.LOAN_APP
          "RemoteLoan" -> LoanType.REMOTE_LOAN
          else -> LoanType.LOAN
      }

    return LoanId(type, loanId)
  }

  suspend fun handleDisclosures(loanId: String, loanTarget :LoanId,  activity :ActivityFeedActivity) {
    withContext(Dispatchers.Main) {
      activity.loading(true)
      // awaitSingleOrNull suspends until the assignment arrives, and when the source completes
      // empty no sheet is built.
      val type = snServiceProvider.snService.getAssignment(loanId).awaitSingleOrNull()

      if (type != null) {
        DisclosureAssignmentBottomSheet.newInstance(activity.supportFragmentManager, loanTarget, type).navController = activity.navController
      }
    }
  }

  fun handleLink(link :ContactLink, context : ActivityFeedActivity) {
    // The emptiness check runs first, so an empty id is never parsed. Only an id equal to 72 opens
    // the VOA bouncer with fixed extras, and every other link goes to openLink.
    if (link.id.isNotEmpty() && link.id.toInt() == 72){
      context.startActivity(Intent(context , VOABouncerActivity::class.java).apply {
        addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        putExtra("page_number", 123)
        putExtra("key", KEY_EXTRA_VOA)
      })
    } else {
      context.openLink(link)
    }
  }

  fun openOnboarding(context :ActivityFeedActivity) {
    logUtils.logEvent("HOME_quickactions_ob")
    context.startActivity(Intent(context, OBActivity::class.java))
  }

  fun startShare(profile: Profile, context: ActivityFeedActivity) {
    logUtils.logEvent("SHARE_via_main_page")
    logUtils.logEvent("HOME_quickactions_share")
    // The feature flag picks the path: when it is on, the unified flow starts for a result tagged
    // REQUEST_CODE_SHARE; when it is off, a contact picker built from the profile's id and owner
    // is launched.
    if(userPermissions.isEnabled("unified_share_flow_enabled")) {
      logUtils.logEvent("SHARE_flow_start")
      context.startActivityForResult(Intent(context, UnifiedShareFlowActivity::class.java),REQUEST_CODE_SHARE);
    }else {
      val pickerLauncher = ContactPickerLauncher(profile.id, profile.owner)
      logUtils.logEvent("SHARE_flow_start")
      pickerLauncher.launch(context, userPermissions)
    }
  }

  fun openCreditOrder(action: TaskAction, context :ActivityFeedActivity) {
    val loanId = toLoanTarget(action);
    context.navController.navigate(R.id.creditOrderActivity, bundleOf("abstract_loan_id" to loanId))
  }

  fun showAssignmentSheet(assignment: Assignment, actionOption: ActionOption, context: ActivityFeedActivity) {
    context.loading(true)
    DisclosureAssignmentBottomSheet.newInstance(context.supportFragmentManager, null, assignment, actionOption)
  }

  /**
   * The success callback is empty. The error callback posts its toast through runOnUiThread,
   * because this code does not fix the thread the error arrives on.
   */
  fun submitDocumentRejection(loanId: String?, msg :String, context :ActivityFeedActivity) {
    // The toast appears when building or subscribing throws, or when the request fails.
    try {
      loanRequestUtils.rejectLoanDoc(null, loanId, msg).subscribe({ }, { e ->
        e.printStackTrace()
        context.runOnUiThread { toaster.showShortToast(context.getString(R.string.failed_to_reject_document)) }
      })
    } catch (e: Exception) {
      e.printStackTrace()
      toaster.showShortToast(context.getString(R.string.failed_to_reject_document))
    }
  }

  /**
   * The code runs on Main to use the fragment manager. Only a confirmed dialog submits the
   * rejection, with the entered text as its message.
   */
  suspend fun rejectDocument(loanId: String, activity: ActivityFeedActivity) = withContext(Dispatchers.Main){
    return@withContext RejectLoanDocDialog.newInstance(activity.supportFragmentManager, loanId){
        confirm, text -> if(confirm) {submitDocumentRejection(loanId, text, activity) }
    }
  }

  fun openLoanAppDetails(action: TaskAction, context: ActivityFeedActivity) {
    context.navController.navigate( R.id.loanAppDetailsActivity, bundleOf("abstract_loan_id" to toLoanTarget(action)))
  }

  fun showToast(text :String, context: ActivityFeedActivity) {
    Toast.makeText(context, text , Toast.LENGTH_LONG).show()
  }

  fun showContactSheet(data: ActivityFeedQuery.AppUser, context: ActivityFeedActivity) {
    ContactBottomSheet.newInstance(ContactId(ContactType.APP_USER, data.guid, data.name)).show(context.supportFragmentManager, "ContactBottomSheet");
  }

  /**
   * Only Appraisal data goes ahead, and anything else, null included, shows the invalid-data
   * toast. Before it navigates, the appraisal is posted to appraisalEvents, appraisalUpdated is
   * reset to false, and the details are sent as JSON.
   */
  fun openAppraisal(action: TaskAction, context: ActivityFeedActivity) {
    val data = action.target.data
    if (data !is Appraisal) {
      toaster.showShortToast(context.getString(R.string.invalid_appraisal_data))
      return
    }
    context.vm.appraisalEvents.postValue(data)
    context.vm.appraisalUpdated.postValue(false)
    context.navController.navigate(R.id.activityFeedAppraisalFragment, bundleOf("APPRAISAL" to RetrofitConverters.toJson(data.details)))
  }


  fun openCreditReport(guid: String, context: ActivityFeedActivity) {
    // The credit report viewer opens only when a passcode exists, with a path that ends in the
    // guid. Otherwise a dialog asks the user to create a passcode first.
    if (passcodeUtils.hasPasscode()) {
      context.navController.navigate(R.id.pdfViewerActivity, bundleOf("URL_EXTRA" to "/app_api/v1/view_doc/credit_report/" + guid))
    } else {
      val builder = AlertDialog.Builder(context)
      builder.setTitle(context.getString(R.string.sorry))
      builder.setMessage(context.getString(R.string.create_passcode_first))
      builder.setPositiveButton(R.string.basic_ok) { dialog, which ->  dialog.dismiss() }
      builder.create()
      builder.show()
    }
  }

  /**
   * "LoanDoc" expects a LoanDoc object and "CreditReport" expects a guid string, so mismatched
   * data throws ClassCastException. Any other type does nothing.
   */
  fun openDocument(action : TaskAction, context: ActivityFeedActivity) {
    if (action.target.type == "LoanDoc") {
      openLoanDoc(action.target.data as ActivityFeedQuery.LoanDoc, context)
    } else if (action.target.type == "CreditReport") {
      openCreditReport(action.target.data as String, context)
    }
  }

  /**
   * Rejection is offered for every document except one whose name matches the credit authorization
   * string, compared ignoring case.
   */
  fun openLoanDoc(loanDoc: ActivityFeedQuery.LoanDoc, context: ActivityFeedActivity) {
    context.navController.navigate(R.id.pdfViewerActivity, bundleOf(
      "URL_EXTRA" to "/app_api/v1/view_doc/loan_doc/" + loanDoc.guid,
      "REJECT_EXTRA" to !loanDoc.name.equals(context.getResources().getString(R.string.credit_authorization_document), true),
      "from_activity_feed" to true,
      "LOAN_DOC_ID" to loanDoc.id))
  }

  fun openLoanSheet(action: TaskAction, context: ActivityFeedActivity) {
    LoanBottomSheet.newInstance(context.supportFragmentManager, toLoanTarget(action))
  }


  /**
   * The method navigates only when the order fragment exists and reportReady is true. Review is
   * allowed only while the report is unapproved, and a missing account report sends an empty list.
   * The inner catch covers mapping and navigation, and the outer one covers the query. Both show
   * the same toast, and loading is then cleared.
   */
  suspend fun viewVoaReport(guId: String, activity : ActivityFeedActivity) {
    withContext(Dispatchers.Main){
        activity.loading(true)
        try {
          val response = snServiceProvider.apolloClient.query(ViewVoaReportQuery(guId)).awaitApolloResponse()
          try {
            val orderData = response.data?.voaOrder?.fragments?.voaOrderFields
            if (orderData != null && orderData.reportReady) {
              activity.navController.navigate(R.id.VOAViewerActivity, bundleOf(
                "from_activity_feed" to true,
                "ALLOW_VOA_REVIEW" to !orderData.reportApproved,
                "accounts" to (orderData.accountReport?.accounts?.map { VoaAccount.mapper.invoke(it) } ?: emptyList<VoaAccount>()),
                "orderGuid" to orderData.guid,
                "voaType" to orderData.voaType))
            } else {
              // The block runs on Dispatchers.Main; runOnUiThread only posts the toast.
              activity.runOnUiThread {
                Toast.makeText(activity, activity.getString(R.string.voa_not_ready), Toast.LENGTH_SHORT).show()
              }
            }
        } catch (e: Exception) {
            activity.runOnUiThread {
              Toast.makeText(activity, activity.getString(R.string.error_loading_voa), Toast.LENGTH_SHORT).show()
            }
          }
      } catch (e: Exception) {
          activity.runOnUiThread {
            Toast.makeText(activity, activity.getString(R.string.error_loading_voa), Toast.LENGTH_SHORT).show()
          }
        }
        activity.loading(false)
    }
  }

  /**
   * REQUEST_CODE_SHARE tags the share-flow result, and KEY_EXTRA_VOA is the "key" extra sent to
   * the VOA bouncer.
   */
  companion object {
    private const val REQUEST_CODE_SHARE = 123
    private const val KEY_EXTRA_VOA = "verification_of_assets"
  }
}
