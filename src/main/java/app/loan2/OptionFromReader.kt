/*
 * Wraps DuFindingSource.Option.invoke as a function object, so Option parsing can be passed as a
 * value.
 */
package app.loan2

import com.apollographql.apollo.api.internal.ResponseReader

internal object OptionFromReader : Function1<ResponseReader, DuFindingSource.Option> {
    override fun invoke(reader: ResponseReader): DuFindingSource.Option {
        return DuFindingSource.Option.invoke(reader)
    }
}
