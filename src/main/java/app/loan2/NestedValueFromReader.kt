/*
 * Wraps DuFindingSource.DuBorrowerSource.invoke as a function object, so DuBorrowerSource parsing
 * can be passed as a value.
 */
package app.loan2

import com.apollographql.apollo.api.internal.ResponseReader

internal object NestedValueFromReader : Function1<ResponseReader, DuFindingSource.DuBorrowerSource> {
    override fun invoke(reader: ResponseReader): DuFindingSource.DuBorrowerSource {
        return DuFindingSource.DuBorrowerSource.invoke(reader)
    }
}
