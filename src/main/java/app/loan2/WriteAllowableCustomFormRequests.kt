package app.loan2

import app.loan2.Loan.AllowableCustomFormRequest
import h5.p_2

// Writes each element's marshaller; null elements are written as null.
enum class WriteAllowableCustomFormRequests : Function2<List<AllowableCustomFormRequest?>?, p_2.b_2, Unit> {
  INSTANCE;

  override fun invoke(list: List<AllowableCustomFormRequest?>?, listItemWriter: p_2.b_2) {
    // A null list writes no elements, while null entries still occupy a slot in output.
    list?.forEach { item -> listItemWriter.c(item?.marshaller()) }
  }
}
