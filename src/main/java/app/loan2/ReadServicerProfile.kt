/*
 * A singleton Function1 that reads a ServicerProfile by delegating to ServicerProfile.MAPPER.read
 * on the given reader.
 */
package app.loan2

import app.loan2.Loan.ServicerProfile
import com.apollographql.apollo.api.internal.ResponseReader

enum class ReadServicerProfile : Function1<ResponseReader, ServicerProfile> {
  INSTANCE;

  override fun invoke(reader: ResponseReader): ServicerProfile = ServicerProfile.MAPPER.read(reader)
}
