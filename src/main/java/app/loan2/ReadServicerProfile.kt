package app.loan2

import app.loan2.Loan.ServicerProfile
import h5.o_2

/**
 * Stateless singleton exposing ServicerProfile.MAPPER as a plain function value.
 */
enum class ReadServicerProfile : Function1<o_2, ServicerProfile> {
  INSTANCE;

  override fun invoke(reader: o_2): ServicerProfile = ServicerProfile.MAPPER.read(reader)
}
