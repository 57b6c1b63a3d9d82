/*
 * A singleton Function1 that produces a LoanDetailFragment by calling LoanDetailFragment.read with
 * the given reader.
 */
package app.loan2

import com.apollographql.apollo.api.internal.ResponseReader

enum class ReadLoanDetailFragment : Function1<ResponseReader, LoanDetailFragment> {
  INSTANCE;

  override fun invoke(reader: ResponseReader): LoanDetailFragment = LoanDetailFragment.read(reader)
}
