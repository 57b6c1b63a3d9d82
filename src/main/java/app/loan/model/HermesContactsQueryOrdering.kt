package app.loan.model

import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

/**
 * Sort order of getHermesContacts: the field to sort by and its direction, both as raw enum strings.
 */
data class HermesContactsQueryOrdering(
  val field: ContactSortField,
  val direction: SortDirection
) : InputType {
  override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
    override fun marshal(writer: InputFieldWriter) {
      writer.writeString("field", field.rawValue)
      writer.writeString("direction", direction.rawValue)
    }
  }
}
