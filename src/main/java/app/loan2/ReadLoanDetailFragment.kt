package app.loan2

import h5.o_2

/**
 * Stateless singleton; all parsing is delegated to LoanDetailFragment.read.
 */
enum class ReadLoanDetailFragment : Function1<o_2, LoanDetailFragment> {
  INSTANCE;

  override fun invoke(reader: o_2): LoanDetailFragment = LoanDetailFragment.read(reader)
}
