package app.loan2

import h5.o_2

/**
 * Stateless singleton; all parsing is delegated to LoanMilestoneFragment.read.
 */
enum class ReadLoanMilestoneFragment : Function1<o_2, LoanMilestoneFragment> {
  INSTANCE;

  override fun invoke(reader: o_2): LoanMilestoneFragment = LoanMilestoneFragment.read(reader)
}
