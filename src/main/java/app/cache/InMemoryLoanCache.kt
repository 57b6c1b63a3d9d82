package app.cache

import android.util.LruCache
import app.loan.AbstractLoan

/** The loans last loaded, by id, at most maxSize of them (least recently used dropped first). */
class InMemoryLoanCache(maxSize: Int) {

    private val loans = LruCache<String, AbstractLoan>(maxSize)

    fun store(loan: AbstractLoan) {
        loans.put(loan.id, loan)
    }

    fun lookup(id: String): AbstractLoan? = loans.get(id)

    fun remove(id: String) {
        loans.remove(id)
    }

    fun clear() = loans.evictAll()
}
