/*
 * Converts a loan milestone between an Apollo response and a LoanMilestoneFragment, and writes it
 * back through marshaller(). Reading goes through map, which both invoke and read call. map takes
 * the top-level fields from the given reader and builds Definition from a nested reader for the
 * definition object. map and marshaller() use indices into a private RESPONSE_FIELDS array per
 * class, so an entry's position there must match every place that reads or writes it.
 */
package app.loan2

import app.loan.model.FieldDataType
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import java.util.Date

/**
 * One milestone of a loan: when it was completed (null while open), whether it is the current one,
 * and its definition (step, name and the texts shown to client, partner and originator).
 */
data class LoanMilestoneFragment(
  val __typename: String,
  val id: String,
  val completed_at: Date?,
  val isCurrentMilestone: Boolean,
  val definition: Definition?
) {
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(RESPONSE_FIELDS[0], __typename)
    writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
    // completed_at is written through the same ISO8601DATETIME custom type field it is read from,
    // and a null date is passed on as null.
    writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, completed_at)
    writer.writeBoolean(RESPONSE_FIELDS[3], isCurrentMilestone)
    writer.writeObject(RESPONSE_FIELDS[4], definition?.marshaller())
  }

  companion object {
    /**
     * The required entries (fourth argument false) are __typename, id and isCurrentMilestone, and
     * map forces each of them with !!.
     */
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forCustomType("id", "id", null, false, FieldDataType.ID, null),
      ResponseField.forCustomType("completed_at", "completed_at", null, true,
          FieldDataType.ISO8601DATETIME, null),
      ResponseField.forBoolean("isCurrentMilestone", "isCurrentMilestone", null, false, null),
      ResponseField.forObject("definition", "definition", null, true, null)
    )

    /**
     * invoke and read are both thin aliases for map, so a change to parsing belongs only there.
     */
    operator fun invoke(reader: ResponseReader): LoanMilestoneFragment = map(reader)

    fun read(reader: ResponseReader): LoanMilestoneFragment = map(reader)

    fun map(reader: ResponseReader): LoanMilestoneFragment {
      val __typename = reader.readString(RESPONSE_FIELDS[0])!!
      // A null id throws NullPointerException, as does a null __typename or isCurrentMilestone.
      val id = reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
      val completed_at = reader.readCustomType<Date>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField)
      val isCurrentMilestone = reader.readBoolean(RESPONSE_FIELDS[3])!!
      // The lambda's reader shadows the outer one and reads the definition object's own fields. A
      // null definition skips the lambda and yields null.
      val definition = reader.readObject<Definition>(RESPONSE_FIELDS[4]) { reader ->
        Definition(reader)
      }
      return LoanMilestoneFragment(__typename, id, completed_at, isCurrentMilestone, definition)
    }
  }

  /**
   * step is required and read with !!. The name, the description and all message texts may be
   * null.
   */
  data class Definition(
    val __typename: String,
    val step: Int,
    val name: String?,
    val description: String?,
    val client_message: String?,
    val partner_message: String?,
    val originator_message: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeInt(RESPONSE_FIELDS[1], step)
      writer.writeString(RESPONSE_FIELDS[2], name)
      writer.writeString(RESPONSE_FIELDS[3], description)
      writer.writeString(RESPONSE_FIELDS[4], client_message)
      writer.writeString(RESPONSE_FIELDS[5], partner_message)
      writer.writeString(RESPONSE_FIELDS[6], originator_message)
    }

    companion object {
      /**
       * The two non-optional entries, __typename and step, line up with the two !! reads in
       * invoke.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("step", "step", null, false, null),
        ResponseField.forString("name", "name", null, true, null),
        ResponseField.forString("description", "description", null, true, null),
        ResponseField.forString("client_message", "client_message", null, true, null),
        ResponseField.forString("partner_message", "partner_message", null, true, null),
        ResponseField.forString("originator_message", "originator_message", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Definition = Definition(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        step = reader.readInt(RESPONSE_FIELDS[1])!!,
        name = reader.readString(RESPONSE_FIELDS[2]),
        description = reader.readString(RESPONSE_FIELDS[3]),
        client_message = reader.readString(RESPONSE_FIELDS[4]),
        partner_message = reader.readString(RESPONSE_FIELDS[5]),
        originator_message = reader.readString(RESPONSE_FIELDS[6])
      )
    }
  }
}
