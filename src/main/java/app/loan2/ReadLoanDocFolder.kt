/*
 * A singleton Function1 that reads a LoanDocFolder through LoanDocFolder.MAPPER;
 * ReadLoanDocFolderItem reuses it for list elements.
 */
package app.loan2

import app.loan2.Loan.LoanDocFolder
import com.apollographql.apollo.api.internal.ResponseReader

enum class ReadLoanDocFolder : Function1<ResponseReader, LoanDocFolder> {
  INSTANCE;

  override fun invoke(reader: ResponseReader): LoanDocFolder = LoanDocFolder.MAPPER.read(reader)
}
