package app.loan2

import app.loan2.Loan.LoanDetail
import h5.p_2

// Writes each element's marshaller; null elements are written as null.
enum class WriteLoanDetails : Function2<List<LoanDetail?>?, p_2.b_2, Unit> {
  INSTANCE;

  override fun invoke(list: List<LoanDetail?>?, listItemWriter: p_2.b_2) {
    // A null list writes nothing; each element keeps its list position.
    list?.forEach { item -> listItemWriter.c(item?.marshaller()) }
  }
}
