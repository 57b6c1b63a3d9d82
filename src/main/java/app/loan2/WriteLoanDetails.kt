package app.loan2

import app.loan2.Loan.LoanDetail
import com.apollographql.apollo.api.internal.ResponseWriter

// Writes each element's marshaller; null elements are written as null.
enum class WriteLoanDetails : Function2<List<LoanDetail?>?, ResponseWriter.ListItemWriter, Unit> {
  INSTANCE;

  override fun invoke(list: List<LoanDetail?>?, listItemWriter: ResponseWriter.ListItemWriter) {
    // A null list writes nothing; each element keeps its list position.
    list?.forEach { item -> listItemWriter.writeObject(item?.marshaller()) }
  }
}
