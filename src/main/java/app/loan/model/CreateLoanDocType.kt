/*
 * Describes a new loan document as a GraphQL input: a required name plus two optional fields that
 * the marshaller writes only when set.
 */
package app.loan.model

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

data class CreateLoanDocType(
  val name: String,
  val description: Input<String?> = Input.absent(),
  val disclosurePackageGuid: Input<String?> = Input.absent()
) : InputType {
  override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
    override fun marshal(writer: InputFieldWriter) {
      writer.writeString("name", name)
      // name is always written; the two optional fields only when their Input is defined.
      if (description.defined) {
        writer.writeString("description", description.value)
      }
      if (disclosurePackageGuid.defined) {
        writer.writeCustom("disclosurePackageGuid", FieldDataType.ID, disclosurePackageGuid.value)
      }
    }
  }
}
