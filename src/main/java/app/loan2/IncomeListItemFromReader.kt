/*
 * Reads one Income list element by passing its nested object reader to IncomeFromReader through
 * readObject.
 */
package app.loan2

import com.apollographql.apollo.api.internal.ResponseReader

internal object IncomeListItemFromReader : Function1<ResponseReader.ListItemReader, DuFindingSource.Income> {
    override fun invoke(reader: ResponseReader.ListItemReader): DuFindingSource.Income {
        return reader.readObject(IncomeFromReader)
    }
}
