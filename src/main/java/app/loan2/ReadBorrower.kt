/*
 * A singleton Function1 that reads a Borrower by delegating to Borrower.MAPPER.read on the given
 * reader.
 */
package app.loan2

import app.loan2.Loan.Borrower
import com.apollographql.apollo.api.internal.ResponseReader

enum class ReadBorrower : Function1<ResponseReader, Borrower> {
  INSTANCE;

  override fun invoke(reader: ResponseReader): Borrower = Borrower.MAPPER.read(reader)
}
