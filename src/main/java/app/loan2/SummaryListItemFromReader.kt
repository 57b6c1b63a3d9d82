/*
 * Reads one Summary list element by passing its nested object reader to SummaryFromReader through
 * readObject.
 */
package app.loan2

import com.apollographql.apollo.api.internal.ResponseReader

internal object SummaryListItemFromReader : Function1<ResponseReader.ListItemReader, DuFindingSource.Summary> {
    override fun invoke(reader: ResponseReader.ListItemReader): DuFindingSource.Summary {
        return reader.readObject(SummaryFromReader)
    }
}
