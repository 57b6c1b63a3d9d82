/*
 * Turns a stored deep-link request into the Intent that opens the matching screen. A caller first
 * stores the request with setPendingLink and then calls createIntent, which branches on the
 * request's subtype, the account type and the permissions. For app users, loan and form links may
 * also save a loan borrower context in the background. Activation links start an activation
 * mutation whose code is written to preferences. Neither background job is awaited before the
 * Intent is returned.
 */
package app.core

import android.content.Context
import android.content.Intent
import com.ralmetia.GlobalApplication
import com.ralmetia.activityFeed.controllers.ActivityFeedActivity
import com.ralmetia.auth.controllers.BorrowerContextPickerActivity
import com.ralmetia.auth.controllers.RalmeTiaMain
import com.ralmetia.contacts.controllers.HomeActivity
import com.ralmetia.core.data.PrefKey
import com.ralmetia.forms.controllers.CustomFormRequestActivity
import com.ralmetia.loans.client.activities.NewMyLoanActivity
import com.ralmetia.loans.client.activities.QuaviVoActivity
import app.loan.LoanId
import app.loan.LoanType
import app.network.ApiClient
import app.network2.awaitApolloResponse
import repository.BorrowerContextRepository
import com.apollographql.apollo.api.Input
import model.DeepLinkRequest
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import borrower.BorrowerContext
import borrower.BorrowerContext.BorrowerContextType
import prefs.Preferences
import unnamed.ActivationMutation
import app.analytics.LogUtils

class DynamicLinkResolver(
    private val logUtils: LogUtils,
    private val sessionStorage: SessionStorage,
    private val permissions: UserPermissions,
    private val prefs: Preferences,
    private val snServiceProvider: ApiClient,
    private val application: GlobalApplication
) {
    /**
     * Only the Activation branch clears this, so a Loan or FormRequest link stays pending and a
     * later createIntent call resolves it again. A null value falls through to the default screen
     * choice.
     */
    private var pendingLink: DeepLinkRequest? = null

    fun setPendingLink(linkRequest: DeepLinkRequest) {
        pendingLink = linkRequest
    }

    /**
     * isLogged matters only in the fallback branch, where it gates the borrower context picker. It
     * defaults to false, so callers that omit it never get that picker.
     */
    fun createIntent(context: Context, isLogged: Boolean  = false): Intent {
        return when(val link = pendingLink) {
            is DeepLinkRequest.Loan -> {
                logUtils.logEvent("DISCLOSURES_open_app_from_link")
                // Only accounts typed exactly "app_user" go to the loan list. Any other value,
                // including a missing one, opens the single-loan screen.
                if (sessionStorage.getString("account_type") == "app_user") {
                    if (permissions.isActive && permissions.hasPermission("loan_context")) {
                        // Runs unscoped and unawaited, so the Intent below is returned before the
                        // context is saved. A null loanId is saved as an empty id.
                        GlobalScope.launch {
                            val borrowerContextRepository = BorrowerContextRepository.create(application)
                            borrowerContextRepository.save(
                                BorrowerContext.builder()
                                    .id(link.loanId.orEmpty())
                                    .type(BorrowerContextType.LOAN)
                                    .build()
                            )
                        }
                    }
                    Intent(context, NewMyLoanActivity::class.java).apply {
                        putExtra("force_loan_reload", true)
                    }
                } else {
                    Intent(context, QuaviVoActivity::class.java).apply {
                        // A null loanId becomes an empty id here, so the screen still opens with a
                        // LOAN-typed id.
                        val loanId = LoanId(LoanType.LOAN, link.loanId ?: "")
                        putExtra("abstract_loan_id", loanId)
                        putExtra("force_loan_reload", true)
                        putExtra("FOR_CURRENT_USER_PARAM", true)
                    }
                }
            }
            is DeepLinkRequest.FormRequest -> {
                logUtils.logEvent("FORM_REQUEST_open_app_from_link")
                // Same split as the Loan branch: app users get the loan list and the same
                // background context save, while other accounts open the form screen by its
                // request GUID.
                if (sessionStorage.getString("account_type") == "app_user") {
                    if (permissions.isActive && permissions.hasPermission("loan_context")) {
                        GlobalScope.launch {
                            val borrowerContextRepository = BorrowerContextRepository.create(application)
                            borrowerContextRepository.save(
                                BorrowerContext.builder()
                                    .id(link.loanId.orEmpty())
                                    .type(BorrowerContextType.LOAN)
                                    .build()
                            )
                        }
                    }
                    Intent(context, NewMyLoanActivity::class.java).apply {
                        putExtra("force_loan_reload", true)
                    }
                } else {
                    Intent(context, CustomFormRequestActivity::class.java).apply {
                        putExtra("REQUEST_GUID", link.requestGuid)
                    }
                }
            }
            is DeepLinkRequest.Activation -> {
                // The mutation runs only when no session is authenticated. A signed-in user just
                // lands on the main screen.
                if (!sessionStorage.isAuthenticated()) {
                    GlobalScope.launch {
                        val query = ActivationMutation(Input.fromNullable(link.sacCode))
                        // A missing response, a missing activation or a blank code all end up as
                        // an empty string, so the preference is overwritten with "" rather than
                        // left unchanged.
                        val activationCode = snServiceProvider.apolloClient
                            .mutate(query)
                            .awaitApolloResponse()
                            .data
                            ?.activation
                            ?.code
                            ?.takeUnless { it.isBlank() }
                            .orEmpty()
                        prefs.putString(
                            PrefKey.ACTIVATION_CODE,
                            activationCode
                        )
                    }
                }
                // Cleared before the Intent is returned, while the launched mutation may still be
                // running. The mutation captured link, so clearing the field here does not affect
                // it.
                pendingLink = null
                Intent(context, RalmeTiaMain::class.java)
            }
            else -> {
                // Checked in order: the activity feed permission wins even when loan_context is
                // also held, and the picker needs both loan_context and isLogged. Otherwise the
                // home screen opens.
                when {
                    permissions.hasPermission("hasActivityFeed") -> Intent(context, ActivityFeedActivity::class.java)
                    permissions.hasPermission("loan_context") && isLogged -> Intent(context, BorrowerContextPickerActivity::class.java)
                    else -> Intent(context, HomeActivity::class.java)
                }
            }
        }
    }
}
