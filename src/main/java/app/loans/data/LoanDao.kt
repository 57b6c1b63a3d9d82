package app.loans.data

import androidx.lifecycle.LiveData
import app.entity.Channel
import app.entity.ChatMessage
import app.entity.ListItem
import app.entity.LoanEntity
import app.entity.UserType
import java.util.Date

/**
 * Members marked suspend must be called from a coroutine. The rest are ordinary calls that run on
 * the caller's thread.
 */
interface LoanDao {
    fun observeLoans(guid: String): LiveData<List<LoanEntity>>

    /**
     * Returns at most limit rows, starting after skipping offset rows.
     */
    suspend fun fetchLoanPage(
        guid: String,
        offset: Long,
        limit: Int): List<LoanEntity>

    suspend fun getLoanById(guid: String): LoanEntity?

    suspend fun deleteLoan(guid: String)

    fun saveLoanSummary(details: UserType)

    suspend fun getLoanSummary(
        userGuid: String): UserType?

    fun getLastSyncDate(
        userGuid: String): Date?

    fun saveLoanDetails(details: List<ChatMessage>)

    fun saveLoan(loan: LoanEntity)

    fun saveLoanPayments(details: List<Channel>)

    fun saveLoanLetter(details: ListItem)

    suspend fun removeLoanLetter(guid: String)

    suspend fun markLoanRead(
        guid: String)

    fun clearAll()

    fun close()

    fun clearCache()

    fun reset()
}
