package app.loan2

import h5.o_2

/**
 * Uses the same FACTORY as the buyer-agent reader; only the name differs.
 */
enum class ReadSellerAgentLoanPartnerFragment : Function1<o_2, LoanPartnerFragment> {
  INSTANCE;

  override fun invoke(reader: o_2): LoanPartnerFragment =
      LoanPartnerFragment.FACTORY.read(reader)
}
