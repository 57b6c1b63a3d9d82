/*
 * A one-constant enum gives a single shared, stateless Function1; each call reads one
 * AllowableCustomFormRequest from the given ResponseReader through
 * AllowableCustomFormRequest.MAPPER.
 */
package app.loan2

import app.loan2.Loan.AllowableCustomFormRequest
import com.apollographql.apollo.api.internal.ResponseReader

enum class ReadAllowableCustomFormRequest : Function1<ResponseReader, AllowableCustomFormRequest> {
  INSTANCE;

  override fun invoke(reader: ResponseReader): AllowableCustomFormRequest =
      AllowableCustomFormRequest.MAPPER.read(reader)
}
