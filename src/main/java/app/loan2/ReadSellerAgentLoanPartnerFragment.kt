/*
 * Reads a LoanPartnerFragment through LoanPartnerFragment.FACTORY, which is the same call
 * ReadBuyerAgentLoanPartnerFragment makes.
 */
package app.loan2

import com.apollographql.apollo.api.internal.ResponseReader

enum class ReadSellerAgentLoanPartnerFragment : Function1<ResponseReader, LoanPartnerFragment> {
  INSTANCE;

  override fun invoke(reader: ResponseReader): LoanPartnerFragment =
      LoanPartnerFragment.FACTORY.read(reader)
}
