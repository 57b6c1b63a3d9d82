package app.loan2

import app.loan2.Loan.BuyerAgent
import h5.o_2

/**
 * Stateless singleton exposing BuyerAgent.MAPPER as a plain function value.
 */
enum class ReadBuyerAgent : Function1<o_2, BuyerAgent> {
  INSTANCE;

  override fun invoke(reader: o_2): BuyerAgent = BuyerAgent.MAPPER.read(reader)
}
