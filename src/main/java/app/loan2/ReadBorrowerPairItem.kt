package app.loan2

import app.loan2.Loan.BorrowerPair
import h5.o_2

// Reads one list element as an object.
enum class ReadBorrowerPairItem : Function1<o_2.b_2, BorrowerPair> {
  INSTANCE;

  /**
   * Hands off to ReadBorrowerPair so element parsing matches standalone parsing.
   */
  override fun invoke(reader: o_2.b_2): BorrowerPair = reader.b(ReadBorrowerPair.INSTANCE)
}
