package app.loan2

import app.loan2.Loan.LoanDocFolder
import com.apollographql.apollo.api.internal.ResponseReader

// Reads one list element as an object.
enum class ReadLoanDocFolderItem : Function1<ResponseReader.ListItemReader, LoanDocFolder> {
  INSTANCE;

  /**
   * Hands off to ReadLoanDocFolder so element parsing matches standalone parsing.
   */
  override fun invoke(reader: ResponseReader.ListItemReader): LoanDocFolder = reader.readObject(ReadLoanDocFolder.INSTANCE)
}
