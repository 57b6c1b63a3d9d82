package app.loan.model

import java.io.IOException
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.InputType

/**
 * The loan list's filter as the loans and loan count queries take it: the checked milestones and
 * folders of the filter drawer, and whether the loans must (true) or must not (false) have an app
 * user. An empty input (the default) filters nothing.
 */
data class LoanFilterInput(
  val milestones: Input<List<String>> = Input.absent(),
  val folders: Input<List<String>> = Input.absent(),
  val isConnected: Input<Boolean> = Input.absent()
) : InputType {
  /**
   * Only defined fields are written; a defined list is written item by item, in its order.
   */
  override fun marshaller(): InputFieldMarshaller =
  object : InputFieldMarshaller {
    @Throws(IOException::class)
    override fun marshal(writer: InputFieldWriter) {
      if (milestones.defined) {
        writer.writeList("milestones", milestones.value?.let { value ->
          InputFieldWriter.ListWriter { listItemWriter ->
            value.forEach { listItemWriter.writeString(it) }
          }
        })
      }
      if (folders.defined) {
        writer.writeList("folders", folders.value?.let { value ->
          InputFieldWriter.ListWriter { listItemWriter ->
            value.forEach { listItemWriter.writeString(it) }
          }
        })
      }
      if (isConnected.defined) {
        writer.writeBoolean("isConnected", isConnected.value)
      }
    }
  }
}
