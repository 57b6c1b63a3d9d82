package app.loan.model

import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

data class ContactOwner(
  val guid: String,
  val type: OwnerType
) : InputType {
  override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
    override fun marshal(writer: InputFieldWriter) {
      // guid is written with FieldDataType.ID, unlike type, which is a plain string.
      writer.writeCustom("guid", FieldDataType.ID, guid)
      writer.writeString("type", type.rawValue)
    }
  }
}
