package app.loan2

import app.loan2.Loan.BorrowerPair
import h5.p_2

// Writes each element's marshaller; null elements are written as null.
enum class WriteBorrowerPairs : Function2<List<BorrowerPair?>?, p_2.b_2, Unit> {
  INSTANCE;

  override fun invoke(list: List<BorrowerPair?>?, listItemWriter: p_2.b_2) {
    // A null list writes nothing; each element keeps its list position.
    list?.forEach { item -> listItemWriter.c(item?.marshaller()) }
  }
}
