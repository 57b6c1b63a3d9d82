/*
 * Wraps DuFindingSource.SourceItem.invoke as a function object, so SourceItem parsing can be
 * passed as a value.
 */
package app.loan2

import com.apollographql.apollo.api.internal.ResponseReader

internal object SingleItemFromReader : Function1<ResponseReader, DuFindingSource.SourceItem> {
    override fun invoke(reader: ResponseReader): DuFindingSource.SourceItem {
        return DuFindingSource.SourceItem.invoke(reader)
    }
}
