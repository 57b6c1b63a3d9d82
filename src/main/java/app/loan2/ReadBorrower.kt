package app.loan2

import app.loan2.Loan.Borrower
import h5.o_2

/**
 * Stateless singleton exposing Borrower.MAPPER as a plain function value.
 */
enum class ReadBorrower : Function1<o_2, Borrower> {
  INSTANCE;

  override fun invoke(reader: o_2): Borrower = Borrower.MAPPER.read(reader)
}
