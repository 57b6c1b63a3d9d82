package app.loan2

import app.loan2.Loan.LoanProperty
import h5.o_2

/**
 * Stateless singleton exposing LoanProperty.MAPPER as a plain function value.
 */
enum class ReadLoanProperty : Function1<o_2, LoanProperty> {
  INSTANCE;

  override fun invoke(reader: o_2): LoanProperty = LoanProperty.MAPPER.read(reader)
}
