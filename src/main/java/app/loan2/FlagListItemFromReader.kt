/*
 * Reads one Flag list element by passing its nested object reader to FlagFromReader through
 * readObject.
 */
package app.loan2

import com.apollographql.apollo.api.internal.ResponseReader

internal object FlagListItemFromReader : Function1<ResponseReader.ListItemReader, DuFindingSource.Flag> {
    override fun invoke(reader: ResponseReader.ListItemReader): DuFindingSource.Flag {
        return reader.readObject(FlagFromReader)
    }
}
