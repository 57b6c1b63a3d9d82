package app.loan2

import app.loan2.Loan.LoanDetail
import h5.o_2

/**
 * Stateless singleton; ReadLoanDetailItem reuses it for each list element.
 */
enum class ReadLoanDetail : Function1<o_2, LoanDetail> {
  INSTANCE;

  override fun invoke(reader: o_2): LoanDetail = LoanDetail.MAPPER.read(reader)
}
