package app.loan.dialogs

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import app.base2.ActivityCallbacks
import app.documents.VoaUtils
import app.loan.VoaPair
import dialogs.ProgressDialog2
import app.util.showShortToast
import app.util.showShortToastText
import com.ralmetia.core.context.SNBottomSheet
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.activities.VOARequestFormActivity
import com.ralmetia.loans.client.activities.VOAViewerActivity
import javax.inject.Inject

abstract class VoaBottomSheet : SNBottomSheet() {

  @Inject
  lateinit var voaUtils: VoaUtils

  // Host lookup: the activity, then the parent fragment, then the last attached fragment
  private fun findHost(): ActivityCallbacks? {
    return activity as? ActivityCallbacks
        ?: parentFragment as? ActivityCallbacks
        ?: activity?.supportFragmentManager?.fragments?.lastOrNull() as? ActivityCallbacks
  }

  fun openVoaForm(pair: VoaPair) {
    val intent = Intent(activity, VOARequestFormActivity::class.java).apply {
      putExtra("VOA_REFRESH_PAIR", pair)
    }
    // This request code is matched in onActivityResult to refresh the host.
    startActivityForResult(intent, 111)
  }

  /** Opens the pair's VOA report in the viewer, read only. */
  fun viewVoa(pair: VoaPair) {
    val intent = Intent(activity, VOAViewerActivity::class.java).apply {
      putExtra("ALLOW_VOA_REVIEW", false)
      putExtra("VOA_REFRESH_PAIR", pair)
    }
    startActivity(intent)
  }

  fun showResendEmailDialog(pair: VoaPair) {
    val builder = AlertDialog.Builder(requireContext()).apply {
      setTitle(getString(R.string.voa_resend_email_title))
      setMessage(getString(R.string.voa_resend_email_message))
      setPositiveButton(R.string.send) { dialog, _ ->
        val pd = ProgressDialog2.show(requireContext(), R.string.sending)
        addDisposable(
            voaUtils.sendEmail(pair).subscribe(
                { success ->
                  pd.dismiss()
                  context?.showShortToast(if (success) R.string.email_success else R.string.email_failure)
                },
                { error ->
                  pd.dismiss()
                  // Falls back to the generic failure text when the error carries no message.
                  showShortToastText(context, error.message ?: getString(R.string.email_failure))
                }
            ))
        // The confirmation dialog closes at once, but the progress dialog stays up until the send
        // either succeeds or fails.
        dialog.dismiss()
      }
      setNegativeButton(R.string.cancel_caps) { dialog, _ -> dialog.cancel() }
    }
    builder.show()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    if (resultCode == Activity.RESULT_OK) {
      when (requestCode) {
        // Both 111 and 222 refresh the host and close the sheet. Other codes and non-OK results go
        // to super.
        111, 222 -> notifyHostAndDismiss()
        else -> super.onActivityResult(requestCode, resultCode, data)
      }
    } else {
      super.onActivityResult(requestCode, resultCode, data)
    }
  }

  companion object {}

  /** Loads the sheet's loan again; a passive load may come from a cache. Loan sheets override it. */
  open fun loadLoan(passive: Boolean) {}

  /** Loads the sheet's loan application again; animate is true for a refresh the user started. */
  open fun refreshLoanApp(animate: Boolean) {}

  /**
   * Called once the sheet's dialog is dismissed; uninitialized is true when it closed before its
   * view was created.
   */
  open fun onDismissed(uninitialized: Boolean) {}

  override fun onDismiss(dialog: DialogInterface) {
    super.onDismiss(dialog)
    onDismissed(view == null)
  }

  fun notifyHostAndDismiss() {
    // With no host found, nothing is refreshed and the sheet stays open.
    findHost()?.let {
      it.refreshContent(true)
      dismiss()
    }
  }
}
