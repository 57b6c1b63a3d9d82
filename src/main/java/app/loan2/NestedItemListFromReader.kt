/*
 * Reads one Detail list element by passing its nested object reader to NestedItemFromReader
 * through readObject.
 */
package app.loan2

import com.apollographql.apollo.api.internal.ResponseReader

internal object NestedItemListFromReader : Function1<ResponseReader.ListItemReader, DuFindingSource.Detail> {
    override fun invoke(reader: ResponseReader.ListItemReader): DuFindingSource.Detail {
        return reader.readObject(NestedItemFromReader)
    }
}
