/*
 * Maps the loan app button query to UserInfo, defaulting to empty strings and startNewLoanApp
 * false when the button path is null.
 */
package app.mapper

import com.apollographql.apollo.api.Response
import app.contacts3.UserInfo
import unnamed.LoanAppButtonQuery

fun Response<LoanAppButtonQuery.Data>.toUserInfo(): UserInfo {
    return data?.user?.app_user?.borrower_action_button?.let {
        UserInfo(
            it.title.orEmpty(),
            it.buttonMessage.orEmpty(),
            it.startNewLoanApp,
            it.loanAppGuid.orEmpty(),
        )
    } ?: UserInfo("", "", false, "")
}
