package app.loan2

import h5.o_2

/**
 * Stateless singleton; all parsing is delegated to BorrowerPairFragment.read.
 */
enum class ReadBorrowerPairFragment : Function1<o_2, BorrowerPairFragment> {
  INSTANCE;

  override fun invoke(reader: o_2): BorrowerPairFragment = BorrowerPairFragment.read(reader)
}
