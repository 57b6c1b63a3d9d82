/*
 * Reads one list element by handing it to readObject with ReadAllowableCustomFormRequest.INSTANCE,
 * which then applies AllowableCustomFormRequest.MAPPER, so single and list reads share one mapping
 * path.
 */
package app.loan2

import app.loan2.Loan.AllowableCustomFormRequest
import com.apollographql.apollo.api.internal.ResponseReader

// Reads one list element as an object.
enum class ReadAllowableCustomFormRequestItem : Function1<ResponseReader.ListItemReader, AllowableCustomFormRequest> {
  INSTANCE;

  override fun invoke(reader: ResponseReader.ListItemReader): AllowableCustomFormRequest =
      reader.readObject(ReadAllowableCustomFormRequest.INSTANCE)
}
