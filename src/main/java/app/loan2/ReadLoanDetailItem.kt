package app.loan2

import app.loan2.Loan.LoanDetail
import h5.o_2

// Reads one list element as an object.
enum class ReadLoanDetailItem : Function1<o_2.b_2, LoanDetail> {
  INSTANCE;

  /**
   * Hands off to ReadLoanDetail so element parsing matches standalone parsing.
   */
  override fun invoke(reader: o_2.b_2): LoanDetail = reader.b(ReadLoanDetail.INSTANCE)
}
