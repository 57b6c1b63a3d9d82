package app.loan2

import app.loan2.Loan.BuyerAgent
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * A singleton Function1 that reads a BuyerAgent through BuyerAgent.MAPPER, for use wherever a
 * reader-to-object function is expected.
 */
enum class ReadBuyerAgent : Function1<ResponseReader, BuyerAgent> {
  INSTANCE;

  override fun invoke(reader: ResponseReader): BuyerAgent = BuyerAgent.MAPPER.read(reader)
}
