/*
 * Wraps DuFindingSource.Item.invoke as a function object, so Item parsing can be passed as a
 * value.
 */
package app.loan2

import com.apollographql.apollo.api.internal.ResponseReader

internal object ItemFromReader : Function1<ResponseReader, DuFindingSource.Item> {
    override fun invoke(reader: ResponseReader): DuFindingSource.Item {
        return DuFindingSource.Item.invoke(reader)
    }
}
