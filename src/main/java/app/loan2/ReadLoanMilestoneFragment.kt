/*
 * A singleton Function1 that produces a LoanMilestoneFragment by calling
 * LoanMilestoneFragment.read on the given reader.
 */
package app.loan2

import com.apollographql.apollo.api.internal.ResponseReader

enum class ReadLoanMilestoneFragment : Function1<ResponseReader, LoanMilestoneFragment> {
  INSTANCE;

  override fun invoke(reader: ResponseReader): LoanMilestoneFragment = LoanMilestoneFragment.read(reader)
}
