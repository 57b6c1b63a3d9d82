package app.loan2

import app.loan2.Loan.LoanMilestone
import h5.p_2

// Writes each element's marshaller; null elements are written as null.
enum class WriteLoanMilestones : Function2<List<LoanMilestone?>?, p_2.b_2, Unit> {
  INSTANCE;

  override fun invoke(list: List<LoanMilestone?>?, listItemWriter: p_2.b_2) {
    // A null list writes no elements at all, unlike a null element inside it.
    list?.forEach { item -> listItemWriter.c(item?.marshaller()) }
  }
}
