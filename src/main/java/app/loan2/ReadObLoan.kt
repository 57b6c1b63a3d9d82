/*
 * A singleton Function1 that reads an ObLoan from the reader by delegating to ObLoan.MAPPER.
 */
package app.loan2

import app.loan2.Loan.ObLoan
import com.apollographql.apollo.api.internal.ResponseReader

enum class ReadObLoan : Function1<ResponseReader, ObLoan> {
  INSTANCE;

  override fun invoke(reader: ResponseReader): ObLoan = ObLoan.MAPPER.read(reader)
}
