package app.loan2

import h5.o_2

/**
 * Stateless singleton; all parsing is delegated to LoanPropertyFragment.read.
 */
enum class ReadLoanPropertyFragment : Function1<o_2, LoanPropertyFragment> {
  INSTANCE;

  override fun invoke(reader: o_2): LoanPropertyFragment = LoanPropertyFragment.read(reader)
}
