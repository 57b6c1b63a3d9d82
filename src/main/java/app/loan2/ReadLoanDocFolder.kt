package app.loan2

import app.loan2.Loan.LoanDocFolder
import h5.o_2

/**
 * Stateless singleton; ReadLoanDocFolderItem reuses it for each list element.
 */
enum class ReadLoanDocFolder : Function1<o_2, LoanDocFolder> {
  INSTANCE;

  override fun invoke(reader: o_2): LoanDocFolder = LoanDocFolder.MAPPER.read(reader)
}
