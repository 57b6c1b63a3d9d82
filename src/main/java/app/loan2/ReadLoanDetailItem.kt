package app.loan2

import app.loan2.Loan.LoanDetail
import com.apollographql.apollo.api.internal.ResponseReader

// Reads one list element as an object.
enum class ReadLoanDetailItem : Function1<ResponseReader.ListItemReader, LoanDetail> {
  INSTANCE;

  /**
   * Hands off to ReadLoanDetail so element parsing matches standalone parsing.
   */
  override fun invoke(reader: ResponseReader.ListItemReader): LoanDetail = reader.readObject(ReadLoanDetail.INSTANCE)
}
