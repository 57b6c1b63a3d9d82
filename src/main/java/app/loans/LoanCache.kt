package app.loans

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import app.loan.AbstractLoan
import app.loan.Loan
import app.loan.LoanApp
import app.loan.LoanEntity
import app.loan.LoanId
import app.loan.LoanType
import app.loan.LoansResponse
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers

/**
 * The loans, remote loans and loan apps kept on the device (the `loans` table of
 * [LoansDatabase]). Writes run one after another on one thread, in the order they are asked for.
 */
class LoanCache(context: Context) {

    private val dao: ContactsDao by lazy { LoansDatabase.open(context).loansDao }

    private val writes = Schedulers.single()

    private fun write(action: () -> Unit): Completable = Completable.fromAction(action).subscribeOn(writes)

    fun <T : AbstractLoan> insert(loan: T): Maybe<T> =
        write { dao.saveContacts(listOf(LoanEntity(0, loan))) }.andThen(Maybe.just(loan))

    /** The loan stored under the id's guid and type; empty when there is none. */
    fun getLoan(id: LoanId): Maybe<AbstractLoan> =
        dao.observeContacts(id.guid, id.type.code)
            .map { it.abstractLoan }
            .subscribeOn(Schedulers.io())

    fun delete(id: LoanId): Completable = write { dao.deleteContactsByGuid(id.guid) }

    /** Removes the stored loans of [type], or every stored loan when it is null; runs at once in the write order. */
    fun clear(type: LoanType? = null) {
        write {
            if (type == null) dao.clearContacts() else dao.removeContactById(type.code)
        }.subscribe()
    }

    /** Replaces the stored loans and remote loans with those of [response], in their order. */
    fun putLoans(response: LoansResponse): Completable = write {
        dao.removeContactsByIds(listOf(LoanType.LOAN.code, LoanType.REMOTE_LOAN.code))
        dao.saveContacts((response.loans + response.otherLoans).mapIndexed { page, loan -> LoanEntity(page, loan) })
    }

    fun putLoanApps(apps: List<LoanApp>): Completable = write {
        dao.saveContacts(apps.mapIndexed { page, app -> LoanEntity(page, app) })
    }

    /** Stored loans whose search terms contain [query] (any case). */
    fun queryLoans(query: String): LiveData<List<Loan>> =
        dao.getContactsByPartnerId("%$query%", LoanType.LOAN.code).map { rows -> rows.map { it.abstractLoan }.filterIsInstance<Loan>() }

    /** Stored loan apps whose search terms contain [query] (any case). */
    fun queryLoanApps(query: String): LiveData<List<LoanApp>> =
        dao.getContactsByPartnerId("%$query%", LoanType.LOAN_APP.code).map { rows -> rows.map { it.abstractLoan }.filterIsInstance<LoanApp>() }
}
