/*
 * Builds a LoanBorrowerFragment by passing the reader straight to its constructor, rather than
 * going through a mapper.
 */
package app.loan2

import com.apollographql.apollo.api.internal.ResponseReader

enum class ReadLoanBorrowerFragment : Function1<ResponseReader, LoanBorrowerFragment> {
  INSTANCE;

  override fun invoke(reader: ResponseReader): LoanBorrowerFragment = LoanBorrowerFragment(reader)
}
