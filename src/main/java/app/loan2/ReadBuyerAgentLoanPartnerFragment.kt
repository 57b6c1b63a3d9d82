package app.loan2

import h5.o_2

/**
 * Shares LoanPartnerFragment.FACTORY with the seller-agent reader, so both parse identically.
 */
enum class ReadBuyerAgentLoanPartnerFragment : Function1<o_2, LoanPartnerFragment> {
  INSTANCE;

  override fun invoke(reader: o_2): LoanPartnerFragment =
      LoanPartnerFragment.FACTORY.read(reader)
}
