package app.loan2

import app.loan2.Loan.AllowableCustomFormRequest
import h5.o_2

// Reads one list element as an object.
enum class ReadAllowableCustomFormRequestItem : Function1<o_2.b_2, AllowableCustomFormRequest> {
  INSTANCE;

  /**
   * Hands off to the object reader so element parsing matches standalone parsing.
   */
  override fun invoke(reader: o_2.b_2): AllowableCustomFormRequest =
      reader.b(ReadAllowableCustomFormRequest.INSTANCE)
}
