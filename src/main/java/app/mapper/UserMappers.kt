package app.mapper

import f5.p_2
import app.contacts3.UserInfo
import unnamed.LoanAppButtonQuery

/**
 * A null at any level yields an empty UserInfo with startNewLoanApp false.
 */
fun p_2<LoanAppButtonQuery.Data>.toUserInfo(): UserInfo {
    return b()?.user?.appUser?.borrowerActionButton?.let {
        UserInfo(
            it.title.orEmpty(),
            it.buttonMessage.orEmpty(),
            it.startNewLoanApp,
            it.loanAppGuid.orEmpty(),
        )
    } ?: UserInfo("", "", false, "")
}
