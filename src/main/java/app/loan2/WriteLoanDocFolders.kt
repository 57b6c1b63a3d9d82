package app.loan2

import app.loan2.Loan.LoanDocFolder
import com.apollographql.apollo.api.internal.ResponseWriter

// Writes each element's marshaller; null elements are written as null.
enum class WriteLoanDocFolders : Function2<List<LoanDocFolder?>?, ResponseWriter.ListItemWriter, Unit> {
  INSTANCE;

  override fun invoke(list: List<LoanDocFolder?>?, listItemWriter: ResponseWriter.ListItemWriter) {
    // A null list writes no elements at all; order follows the list's iteration.
    list?.forEach { item -> listItemWriter.writeObject(item?.marshaller()) }
  }
}
