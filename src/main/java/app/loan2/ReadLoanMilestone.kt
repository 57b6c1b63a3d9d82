package app.loan2

import app.loan2.Loan.LoanMilestone
import h5.o_2

/**
 * Stateless singleton; ReadLoanMilestoneItem reuses it for each list element.
 */
enum class ReadLoanMilestone : Function1<o_2, LoanMilestone> {
  INSTANCE;

  override fun invoke(reader: o_2): LoanMilestone = LoanMilestone.MAPPER.read(reader)
}
