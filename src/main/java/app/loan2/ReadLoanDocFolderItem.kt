package app.loan2

import app.loan2.Loan.LoanDocFolder
import h5.o_2

// Reads one list element as an object.
enum class ReadLoanDocFolderItem : Function1<o_2.b_2, LoanDocFolder> {
  INSTANCE;

  /**
   * Hands off to ReadLoanDocFolder so element parsing matches standalone parsing.
   */
  override fun invoke(reader: o_2.b_2): LoanDocFolder = reader.b(ReadLoanDocFolder.INSTANCE)
}
