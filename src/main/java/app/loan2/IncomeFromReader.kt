/*
 * Wraps DuFindingSource.Income.invoke as a function object, so Income parsing can be passed as a
 * value.
 */
package app.loan2

import com.apollographql.apollo.api.internal.ResponseReader

internal object IncomeFromReader : Function1<ResponseReader, DuFindingSource.Income> {
    override fun invoke(reader: ResponseReader): DuFindingSource.Income {
        return DuFindingSource.Income.invoke(reader)
    }
}
