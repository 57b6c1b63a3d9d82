package app.loan2

import app.loan2.Loan.PartnerLoanTaskCount
import h5.o_2

/**
 * Stateless singleton exposing PartnerLoanTaskCount.MAPPER as a plain function value.
 */
enum class ReadPartnerLoanTaskCount : Function1<o_2, PartnerLoanTaskCount> {
  INSTANCE;

  override fun invoke(reader: o_2): PartnerLoanTaskCount =
      PartnerLoanTaskCount.MAPPER.read(reader)
}
