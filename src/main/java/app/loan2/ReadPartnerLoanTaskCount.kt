/*
 * A singleton Function1 that reads a PartnerLoanTaskCount from the reader by delegating to
 * PartnerLoanTaskCount.MAPPER.read.
 */
package app.loan2

import app.loan2.Loan.PartnerLoanTaskCount
import com.apollographql.apollo.api.internal.ResponseReader

enum class ReadPartnerLoanTaskCount : Function1<ResponseReader, PartnerLoanTaskCount> {
  INSTANCE;

  override fun invoke(reader: ResponseReader): PartnerLoanTaskCount =
      PartnerLoanTaskCount.MAPPER.read(reader)
}
