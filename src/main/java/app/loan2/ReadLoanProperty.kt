/*
 * A singleton Function1 that reads a LoanProperty by delegating to LoanProperty.MAPPER.read on the
 * given reader.
 */
package app.loan2

import app.loan2.Loan.LoanProperty
import com.apollographql.apollo.api.internal.ResponseReader

enum class ReadLoanProperty : Function1<ResponseReader, LoanProperty> {
  INSTANCE;

  override fun invoke(reader: ResponseReader): LoanProperty = LoanProperty.MAPPER.read(reader)
}
