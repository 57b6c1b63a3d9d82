/*
 * Holds a borrower type and a consent method as a GraphQL input object whose marshaller writes
 * both enums.
 */
package app.loan.model

import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

data class BorrowerConsentInputType(
  val borrowerType: BorrowerType,
  val consentType: ContactMethod
) : InputType {
  override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
    override fun marshal(writer: InputFieldWriter) {
      // Each enum goes out as its rawValue string, so UNKNOWN__ would be sent literally.
      writer.writeString("borrowerType", borrowerType.rawValue)
      writer.writeString("consentType", consentType.rawValue)
    }
  }
}
