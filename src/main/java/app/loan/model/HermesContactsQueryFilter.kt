/*
 * Builds the filter input of the contacts query. With isOwned left absent, the marshaller writes
 * nothing, so the filter goes out with no fields.
 */
package app.loan.model

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

/**
 * Filter of getHermesContacts: isOwned is only written when it was set.
 */
data class HermesContactsQueryFilter(
  val isOwned: Input<Boolean> = Input.absent()
) : InputType {
  override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
    override fun marshal(writer: InputFieldWriter) {
      // An absent isOwned and a defined one holding null differ: only the defined one puts the key
      // in the request.
      if (isOwned.defined) {
        writer.writeBoolean("isOwned", isOwned.value)
      }
    }
  }
}
