package app.loan2

import app.loan2.Loan.ObLoan
import h5.o_2

/**
 * Stateless singleton exposing ObLoan.MAPPER as a plain function value.
 */
enum class ReadObLoan : Function1<o_2, ObLoan> {
  INSTANCE;

  override fun invoke(reader: o_2): ObLoan = ObLoan.MAPPER.read(reader)
}
