package app.loan2

import app.loan2.Loan.BorrowerPair
import com.apollographql.apollo.api.internal.ResponseWriter

// Writes each element's marshaller; null elements are written as null.
enum class WriteBorrowerPairs : Function2<List<BorrowerPair?>?, ResponseWriter.ListItemWriter, Unit> {
  INSTANCE;

  override fun invoke(list: List<BorrowerPair?>?, listItemWriter: ResponseWriter.ListItemWriter) {
    // A null list writes nothing; each element keeps its list position.
    list?.forEach { item -> listItemWriter.writeObject(item?.marshaller()) }
  }
}
