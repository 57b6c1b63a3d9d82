package app.loan2

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Stateless singleton; all parsing is delegated to LoanFragment2.read.
 */
enum class ReadLoanFragment2 : Function1<ResponseReader, LoanFragment2> {
  INSTANCE;

  override fun invoke(reader: ResponseReader): LoanFragment2 = LoanFragment2(reader)
}
