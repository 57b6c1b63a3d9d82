/*
 * Wraps DuFindingSource.Asset.invoke as a function object, so Asset parsing can be passed as a
 * value.
 */
package app.loan2

import com.apollographql.apollo.api.internal.ResponseReader

internal object AssetFromReader : Function1<ResponseReader, DuFindingSource.Asset> {
    override fun invoke(reader: ResponseReader): DuFindingSource.Asset {
        return DuFindingSource.Asset.invoke(reader)
    }
}
