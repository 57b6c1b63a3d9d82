package app.loan.model

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

/**
 * The real-estate agent linked to or unlinked from a loan: the loan, the partner, and whether the
 * partner is the buyer's agent (else the seller's). The two ids are written only when set.
 */
data class AgentInput(
  val loanGuid: Input<String> = Input.absent(),
  val partnerGuid: Input<String> = Input.absent(),
  val buyer_agent: Boolean
) : InputType {
  override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
    override fun marshal(writer: InputFieldWriter) {
      if (loanGuid.defined) {
        writer.writeCustom("loanGuid", FieldDataType.ID, loanGuid.value)
      }
      if (partnerGuid.defined) {
        writer.writeCustom("partnerGuid", FieldDataType.ID, partnerGuid.value)
      }
      writer.writeBoolean("buyer_agent", buyer_agent)
    }
  }
}
