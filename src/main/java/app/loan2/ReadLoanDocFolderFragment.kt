/*
 * Adapts LoanDocFolderFragment.mapper, whose method is map rather than read, into a Function1 over
 * ResponseReader.
 */
package app.loan2

import com.apollographql.apollo.api.internal.ResponseReader

enum class ReadLoanDocFolderFragment : Function1<ResponseReader, LoanDocFolderFragment> {
  INSTANCE;

  override fun invoke(reader: ResponseReader): LoanDocFolderFragment =
      LoanDocFolderFragment.mapper.map(reader)
}
