/*
 * Asks the user to confirm deleting one loan application. newInstance puts the loan id in the
 * arguments. The Delete button calls deleteLoanApp, which subscribes to the repository's delete
 * and passes the result to onDeleteSucceeded or onDeleteFailed. Both paths show a short toast and
 * dismiss the dialog, but only success sends a list-refresh broadcast.
 */
package app.loan.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.WindowManager
import app.base2.BaseFragment
import app.base2.BaseActivity as SNAppCompatActivity
import app.di.AppComponent
import app.loan.LoanId as AbstractLoanID
import app.loans.LoanAppsRepository
import app.toast.ToastHelper
import app.util.isConnectionError
import com.ralmetia.loans.client.AppResources.R
import javax.inject.Inject

class DeleteLoanAppDialog : BaseFragment() {

  @Inject lateinit var loanAppsRepo: LoanAppsRepository
  @Inject lateinit var toaster: ToastHelper

  /**
   * This is read once, on first use. The !! means the fragment must be built through newInstance,
   * or the first access throws.
   */
  val loanAppId: AbstractLoanID by lazy {
    arguments?.getParcelable<AbstractLoanID>(ID)!!
  }

  override fun inject(component: AppComponent) {
    component.inject(this)
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val builder = AlertDialog.Builder(activity)
    builder
      .setMessage(R.string.delete_loan_app_title)
      .setPositiveButton(R.string.delete) { _, _ ->
        deleteLoanApp()
      }.setNegativeButton(R.string.basic_cancel) { _, _ ->
        dismiss()
      }
    val result = builder.create()

    if (result.window != null) {
      result.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }

    return result
  }

  private fun deleteLoanApp() {
    // The subscription goes to addDisposable rather than being kept here. Either callback ends by
    // dismissing the dialog.
    val disposable = loanAppsRepo.deleteLoan(loanAppId).subscribe({
      onDeleteSucceeded()
    }, { throwable ->
      onDeleteFailed(throwable)
    })
    addDisposable(disposable)
  }

  private fun onDeleteSucceeded() {
    // The refresh signal goes out only when the host is a BaseActivity. With any other host, the
    // toast and dismiss still happen.
    if (activity is SNAppCompatActivity) {
      (activity as SNAppCompatActivity).broadcastFilter("REFRESH_LOAN_LIST_FRAGMENT")
    }
    toaster.showShortToast(getString(R.string.loan_app_deleted))
    dismiss()
  }

  private fun onDeleteFailed(throwable: Throwable) {
    // Connection errors get their own message, and all other failures share one generic message.
    if (isConnectionError(throwable)) {
      toaster.showShortToast(getString(R.string.not_connected_message))
    } else {
      toaster.showShortToast(getString(R.string.problem_deleting_loan_app))
    }
    dismiss()
  }

  companion object {

    private const val ID = "loan_app_id"

    fun newInstance(loanId: AbstractLoanID): DeleteLoanAppDialog {
      val dialog = DeleteLoanAppDialog()
      val args = Bundle()
      args.putParcelable(ID, loanId)
      dialog.arguments = args
      return dialog
    }
  }
}
