/*
 * Reads one Asset list element by passing its nested object reader to AssetFromReader through
 * readObject.
 */
package app.loan2

import com.apollographql.apollo.api.internal.ResponseReader

internal object AssetListItemFromReader : Function1<ResponseReader.ListItemReader, DuFindingSource.Asset> {
    override fun invoke(reader: ResponseReader.ListItemReader): DuFindingSource.Asset {
        return reader.readObject(AssetFromReader)
    }
}
