package app.loan2

import app.loan2.Loan.AllowableCustomFormRequest
import h5.o_2

/**
 * Stateless singleton; ReadAllowableCustomFormRequestItem reuses it for each list element.
 */
enum class ReadAllowableCustomFormRequest : Function1<o_2, AllowableCustomFormRequest> {
  INSTANCE;

  override fun invoke(reader: o_2): AllowableCustomFormRequest =
      AllowableCustomFormRequest.MAPPER.read(reader)
}
