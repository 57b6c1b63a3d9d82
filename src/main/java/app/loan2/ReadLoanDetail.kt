/*
 * A singleton Function1 that reads a LoanDetail through LoanDetail.MAPPER; ReadLoanDetailItem
 * reuses it for list elements.
 */
package app.loan2

import app.loan2.Loan.LoanDetail
import com.apollographql.apollo.api.internal.ResponseReader

enum class ReadLoanDetail : Function1<ResponseReader, LoanDetail> {
  INSTANCE;

  override fun invoke(reader: ResponseReader): LoanDetail = LoanDetail.MAPPER.read(reader)
}
