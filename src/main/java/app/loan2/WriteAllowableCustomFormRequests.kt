package app.loan2

import app.loan2.Loan.AllowableCustomFormRequest
import com.apollographql.apollo.api.internal.ResponseWriter

// Writes each element's marshaller; null elements are written as null.
enum class WriteAllowableCustomFormRequests : Function2<List<AllowableCustomFormRequest?>?, ResponseWriter.ListItemWriter, Unit> {
  INSTANCE;

  override fun invoke(list: List<AllowableCustomFormRequest?>?, listItemWriter: ResponseWriter.ListItemWriter) {
    // A null list writes no elements, while null entries still occupy a slot in output.
    list?.forEach { item -> listItemWriter.writeObject(item?.marshaller()) }
  }
}
