/*
 * A singleton Function1 that reads a LoanMilestone through LoanMilestone.MAPPER;
 * ReadLoanMilestoneItem reuses it for list elements.
 */
package app.loan2

import app.loan2.Loan.LoanMilestone
import com.apollographql.apollo.api.internal.ResponseReader

enum class ReadLoanMilestone : Function1<ResponseReader, LoanMilestone> {
  INSTANCE;

  override fun invoke(reader: ResponseReader): LoanMilestone = LoanMilestone.MAPPER.read(reader)
}
