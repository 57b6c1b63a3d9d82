package app.loan2

import app.loan2.Loan.LoanMilestone
import com.apollographql.apollo.api.internal.ResponseWriter

// Writes each element's marshaller; null elements are written as null.
enum class WriteLoanMilestones : Function2<List<LoanMilestone?>?, ResponseWriter.ListItemWriter, Unit> {
  INSTANCE;

  override fun invoke(list: List<LoanMilestone?>?, listItemWriter: ResponseWriter.ListItemWriter) {
    // A null list writes no elements at all, unlike a null element inside it.
    list?.forEach { item -> listItemWriter.writeObject(item?.marshaller()) }
  }
}
