/*
 * Wraps DuFindingSource.Summary.invoke as a function object, so Summary parsing can be passed as a
 * value.
 */
package app.loan2

import com.apollographql.apollo.api.internal.ResponseReader

internal object SummaryFromReader : Function1<ResponseReader, DuFindingSource.Summary> {
    override fun invoke(reader: ResponseReader): DuFindingSource.Summary {
        return DuFindingSource.Summary.invoke(reader)
    }
}
