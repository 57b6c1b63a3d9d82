package app.loan2

import h5.o_2

/**
 * Stateless singleton; all parsing is delegated to LoanBorrowerFragment.read.
 */
enum class ReadLoanBorrowerFragment : Function1<o_2, LoanBorrowerFragment> {
  INSTANCE;

  override fun invoke(reader: o_2): LoanBorrowerFragment = LoanBorrowerFragment.read(reader)
}
