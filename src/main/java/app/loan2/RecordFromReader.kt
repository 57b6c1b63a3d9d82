/*
 * Wraps DuFindingSource.Record.invoke as a function object, so Record parsing can be passed as a
 * value.
 */
package app.loan2

import com.apollographql.apollo.api.internal.ResponseReader

internal object RecordFromReader : Function1<ResponseReader, DuFindingSource.Record> {
    override fun invoke(reader: ResponseReader): DuFindingSource.Record {
        return DuFindingSource.Record.invoke(reader)
    }
}
