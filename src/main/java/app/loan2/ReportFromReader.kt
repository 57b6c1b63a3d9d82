/*
 * Wraps DuFindingSource.Report.invoke as a function object, so Report parsing can be passed as a
 * value.
 */
package app.loan2

import com.apollographql.apollo.api.internal.ResponseReader

internal object ReportFromReader : Function1<ResponseReader, DuFindingSource.Report> {
    override fun invoke(reader: ResponseReader): DuFindingSource.Report {
        return DuFindingSource.Report.invoke(reader)
    }
}
