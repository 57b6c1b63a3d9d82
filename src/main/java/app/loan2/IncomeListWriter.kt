/*
 * Writes a nullable list of Income objects as nested objects, each through its own marshaller and
 * in list order; a null or empty list writes nothing, and invoke just forwards to writeItems.
 */
package app.loan2

import com.apollographql.apollo.api.internal.ResponseWriter

internal object IncomeListWriter : Function2<List<DuFindingSource.Income>?, ResponseWriter.ListItemWriter, Unit> {
    override fun invoke(p1: List<DuFindingSource.Income>?, p2: ResponseWriter.ListItemWriter) {
        writeItems(p1, p2)
    }

    fun writeItems(value: List<DuFindingSource.Income>?, listItemWriter: ResponseWriter.ListItemWriter) {
        if (value != null) {
            for (typedValue in value) {
                listItemWriter.writeObject(typedValue.marshaller())
            }
        }
    }
}
