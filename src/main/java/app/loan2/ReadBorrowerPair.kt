package app.loan2

import app.loan2.Loan.BorrowerPair
import h5.o_2

/**
 * Stateless singleton; ReadBorrowerPairItem reuses it for each list element.
 */
enum class ReadBorrowerPair : Function1<o_2, BorrowerPair> {
  INSTANCE;

  override fun invoke(reader: o_2): BorrowerPair = BorrowerPair.MAPPER.read(reader)
}
