/*
 * Wraps DuFindingSource.Detail.invoke as a function object, so Detail parsing can be passed as a
 * value.
 */
package app.loan2

import com.apollographql.apollo.api.internal.ResponseReader

internal object NestedItemFromReader : Function1<ResponseReader, DuFindingSource.Detail> {
    override fun invoke(reader: ResponseReader): DuFindingSource.Detail {
        return DuFindingSource.Detail.invoke(reader)
    }
}
