/*
 * Reads a LoanPartnerFragment through LoanPartnerFragment.FACTORY;
 * ReadSellerAgentLoanPartnerFragment performs exactly the same read.
 */
package app.loan2

import com.apollographql.apollo.api.internal.ResponseReader

enum class ReadBuyerAgentLoanPartnerFragment : Function1<ResponseReader, LoanPartnerFragment> {
  INSTANCE;

  override fun invoke(reader: ResponseReader): LoanPartnerFragment =
      LoanPartnerFragment.FACTORY.read(reader)
}
