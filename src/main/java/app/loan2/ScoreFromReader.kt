/*
 * Wraps DuFindingSource.Score.invoke as a function object, so Score parsing can be passed as a
 * value.
 */
package app.loan2

import com.apollographql.apollo.api.internal.ResponseReader

internal object ScoreFromReader : Function1<ResponseReader, DuFindingSource.Score> {
    override fun invoke(reader: ResponseReader): DuFindingSource.Score {
        return DuFindingSource.Score.invoke(reader)
    }
}
