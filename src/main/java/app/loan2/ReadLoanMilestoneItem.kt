package app.loan2

import app.loan2.Loan.LoanMilestone
import com.apollographql.apollo.api.internal.ResponseReader

// Reads one list element as an object.
enum class ReadLoanMilestoneItem : Function1<ResponseReader.ListItemReader, LoanMilestone> {
  INSTANCE;

  /**
   * Hands off to ReadLoanMilestone so element parsing matches standalone parsing.
   */
  override fun invoke(reader: ResponseReader.ListItemReader): LoanMilestone = reader.readObject(ReadLoanMilestone.INSTANCE)
}
