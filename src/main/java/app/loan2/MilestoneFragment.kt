/*
 * Converts a milestone object in a GraphQL response to and from a MilestoneFragment, which holds a
 * step position, two completion flags and two text lines. invoke (also reachable as map) reads all
 * seven fields through a ResponseReader in RESPONSE_FIELDS order. marshaller writes them back in
 * that same order, and each field uses the same array slot for reading and writing.
 */
package app.loan2

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

data class MilestoneFragment(
  val __typename: String,
  val stepNumber: Int,
  val totalSteps: Int,
  val currentStep: Boolean,
  val complete: Boolean,
  val title: String,
  val subtitle: String,
) {
  /**
   * Each write call must match its slot's type: stepNumber and totalSteps use writeInt and the two
   * flags use writeBoolean, in line with forInt and forBoolean in RESPONSE_FIELDS.
   */
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
    it.writeString(RESPONSE_FIELDS[0], __typename)
    it.writeInt(RESPONSE_FIELDS[1], stepNumber)
    it.writeInt(RESPONSE_FIELDS[2], totalSteps)
    it.writeBoolean(RESPONSE_FIELDS[3], currentStep)
    it.writeBoolean(RESPONSE_FIELDS[4], complete)
    it.writeString(RESPONSE_FIELDS[5], title)
    it.writeString(RESPONSE_FIELDS[6], subtitle)
  }

  companion object {
    // String, int and boolean fields, all required
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forInt("stepNumber", "stepNumber", null, false, null),
      ResponseField.forInt("totalSteps", "totalSteps", null, false, null),
      ResponseField.forBoolean("currentStep", "currentStep", null, false, null),
      ResponseField.forBoolean("complete", "complete", null, false, null),
      ResponseField.forString("title", "title", null, false, null),
      ResponseField.forString("subtitle", "subtitle", null, false, null),
    )

    /**
     * Another entry point that only forwards to invoke.
     */
    fun map(reader: ResponseReader): MilestoneFragment = invoke(reader)

    /**
     * Each read ends in !!, so a null or missing value for any field throws NullPointerException
     * and no MilestoneFragment is returned.
     */
    operator fun invoke(reader: ResponseReader): MilestoneFragment {
      val __typename = reader.readString(RESPONSE_FIELDS[0])!!
      val stepNumber = reader.readInt(RESPONSE_FIELDS[1])!!
      val totalSteps = reader.readInt(RESPONSE_FIELDS[2])!!
      val currentStep = reader.readBoolean(RESPONSE_FIELDS[3])!!
      val complete = reader.readBoolean(RESPONSE_FIELDS[4])!!
      val title = reader.readString(RESPONSE_FIELDS[5])!!
      val subtitle = reader.readString(RESPONSE_FIELDS[6])!!
      return MilestoneFragment(
        __typename = __typename,
        stepNumber = stepNumber,
        totalSteps = totalSteps,
        currentStep = currentStep,
        complete = complete,
        title = title,
        subtitle = subtitle,
      )
    }
  }
}
