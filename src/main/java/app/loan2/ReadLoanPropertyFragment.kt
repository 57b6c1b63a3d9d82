/*
 * A singleton Function1 that produces a LoanPropertyFragment by calling LoanPropertyFragment.read
 * on the given reader.
 */
package app.loan2

import com.apollographql.apollo.api.internal.ResponseReader

enum class ReadLoanPropertyFragment : Function1<ResponseReader, LoanPropertyFragment> {
  INSTANCE;

  override fun invoke(reader: ResponseReader): LoanPropertyFragment = LoanPropertyFragment.read(reader)
}
