/*
 * Reads one DuBorrowerSource list element by passing its nested object reader to
 * NestedValueFromReader through readObject.
 */
package app.loan2

import com.apollographql.apollo.api.internal.ResponseReader

internal object NestedValueListFromReader : Function1<ResponseReader.ListItemReader, DuFindingSource.DuBorrowerSource> {
    override fun invoke(reader: ResponseReader.ListItemReader): DuFindingSource.DuBorrowerSource {
        return reader.readObject(NestedValueFromReader)
    }
}
