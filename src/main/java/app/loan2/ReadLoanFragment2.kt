package app.loan2

import h5.o_2

/**
 * Stateless singleton; all parsing is delegated to LoanFragment2.read.
 */
enum class ReadLoanFragment2 : Function1<o_2, LoanFragment2> {
  INSTANCE;

  override fun invoke(reader: o_2): LoanFragment2 = LoanFragment2.read(reader)
}
