package app.loan2

import app.loan2.Loan.LoanDocFolder
import h5.p_2

// Writes each element's marshaller; null elements are written as null.
enum class WriteLoanDocFolders : Function2<List<LoanDocFolder?>?, p_2.b_2, Unit> {
  INSTANCE;

  override fun invoke(list: List<LoanDocFolder?>?, listItemWriter: p_2.b_2) {
    // A null list writes no elements at all; order follows the list's iteration.
    list?.forEach { item -> listItemWriter.c(item?.marshaller()) }
  }
}
