package app.loan.model

import java.io.IOException
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.InputType

/**
 * The loan list's order: the sorting option's key (field) and its direction. Only defined fields
 * are written.
 */
data class LoanSortInput(
  val field: Input<String> = Input.absent(),
  val direction: Input<SortDirection> = Input.absent()
) : InputType {
  override fun marshaller(): InputFieldMarshaller =
  object : InputFieldMarshaller {
    @Throws(IOException::class)
    override fun marshal(writer: InputFieldWriter) {
      if (field.defined) {
        writer.writeString("field", field.value)
      }
      if (direction.defined) {
        writer.writeString("direction", direction.value?.rawValue)
      }
    }
  }
}
