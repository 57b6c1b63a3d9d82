/*
 * Wraps DuFindingSource.Flag.invoke as a function object, so Flag parsing can be passed as a
 * value.
 */
package app.loan2

import com.apollographql.apollo.api.internal.ResponseReader

internal object FlagFromReader : Function1<ResponseReader, DuFindingSource.Flag> {
    override fun invoke(reader: ResponseReader): DuFindingSource.Flag {
        return DuFindingSource.Flag.invoke(reader)
    }
}
