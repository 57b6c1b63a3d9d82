/*
 * Turns one account of a VOA report query answer into the VoaAccount that the report viewer uses,
 * copying each field and every transaction across. Text fields become empty strings when absent
 * and numbers become zero, so the viewer never handles nulls; only the id and the account error
 * are passed through as they come.
 */
package activityfeed2

import app.loan.VoaAccount
import app.loan.VoaTransaction
import unnamed.ViewVoaReportQuery

/** An account of a VOA report answer as the report viewer takes it; missing amounts read as 0. */
val VoaAccount.Companion.mapper: (ViewVoaReportQuery.Account) -> VoaAccount
    get() = { account ->
        VoaAccount(
            id = account.id,
            accountNumber = account.number.orEmpty(),
            accountType = account.type.orEmpty(),
            institutionName = account.institution.orEmpty(),
            ownerName = account.name.orEmpty(),
            currentBalance = account.balance ?: 0.0,
            averageBalance = account.sixtyDayAverageBalance ?: 0.0,
            availableBalance = account.availableBalance ?: 0.0,
            nsfCount = account.nsfCount ?: 0,
            owner = account.owner.orEmpty(),
            accountErrorMessage = account.accountError,
            transactions = account.transactions.map {
                // Transactions keep their order and none is dropped; an absent date or description
                // becomes empty.
                VoaTransaction(it.date.orEmpty(), it.amount ?: 0.0, it.description.orEmpty())
            }
        )
    }
