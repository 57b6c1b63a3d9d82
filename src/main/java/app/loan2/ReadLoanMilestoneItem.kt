package app.loan2

import app.loan2.Loan.LoanMilestone
import h5.o_2

// Reads one list element as an object.
enum class ReadLoanMilestoneItem : Function1<o_2.b_2, LoanMilestone> {
  INSTANCE;

  /**
   * Hands off to ReadLoanMilestone so element parsing matches standalone parsing.
   */
  override fun invoke(reader: o_2.b_2): LoanMilestone = reader.b(ReadLoanMilestone.INSTANCE)
}
