package app.loan2

import app.loan2.Loan.SellerAgent
import h5.o_2

/**
 * Stateless singleton exposing SellerAgent.MAPPER as a plain function value.
 */
enum class ReadSellerAgent : Function1<o_2, SellerAgent> {
  INSTANCE;

  override fun invoke(reader: o_2): SellerAgent = SellerAgent.MAPPER.read(reader)
}
