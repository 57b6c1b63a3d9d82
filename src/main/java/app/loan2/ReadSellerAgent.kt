/*
 * A singleton Function1 that reads a SellerAgent by delegating to SellerAgent.MAPPER.read on the
 * given reader.
 */
package app.loan2

import app.loan2.Loan.SellerAgent
import com.apollographql.apollo.api.internal.ResponseReader

enum class ReadSellerAgent : Function1<ResponseReader, SellerAgent> {
  INSTANCE;

  override fun invoke(reader: ResponseReader): SellerAgent = SellerAgent.MAPPER.read(reader)
}
