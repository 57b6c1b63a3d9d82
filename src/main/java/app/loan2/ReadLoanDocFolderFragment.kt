package app.loan2

import h5.o_2

/**
 * Stateless singleton; parsing is delegated to LoanDocFolderFragment.mapper, not a read method.
 */
enum class ReadLoanDocFolderFragment : Function1<o_2, LoanDocFolderFragment> {
  INSTANCE;

  override fun invoke(reader: o_2): LoanDocFolderFragment =
      LoanDocFolderFragment.mapper.read(reader)
}
