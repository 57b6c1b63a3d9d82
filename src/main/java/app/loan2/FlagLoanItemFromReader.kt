/*
 * Wraps LoanItem.invoke as a function object that reads one LoanItem from a reader.
 */
package app.loan2

import com.apollographql.apollo.api.internal.ResponseReader

internal object FlagLoanItemFromReader : Function1<ResponseReader, LoanItem> {
    override fun invoke(reader: ResponseReader): LoanItem {
        return LoanItem.invoke(reader)
    }
}
