/*
 * Reads and writes a task-interface fragment whose type-specific fields are filled only when the
 * object is an evidence-of-insurance task. The outer class holds __typename and an optional
 * AsEvidenceOfInsuranceTask. The reader builds that value from the same object rather than from a
 * nested one, and the marshaller writes it back into that same object.
 */
package app.loan2

import app.loan.model.FieldDataType
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * fragment EvidenceOfInsuranceTaskFragment on TaskInterface: read only for __typename EvidenceOfInsuranceTask.
 */
data class EvidenceOfInsuranceTaskFragment(
  val __typename: String,
  val asEvidenceOfInsuranceTask: AsEvidenceOfInsuranceTask?
) {
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(FIELDS[0], this@EvidenceOfInsuranceTaskFragment.__typename)
    // A null inner value passes a null marshaller, which adds no fields beyond __typename.
    writer.writeFragment(this@EvidenceOfInsuranceTaskFragment.asEvidenceOfInsuranceTask?.marshaller())
  }

  companion object {
    /**
     * The fragment descriptor holds the type condition that decides whether FIELDS[1] reads
     * anything; for any other __typename, readFragment gives null.
     */
    private val FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("EvidenceOfInsuranceTask"))))
    )

    operator fun invoke(reader: ResponseReader): EvidenceOfInsuranceTaskFragment = EvidenceOfInsuranceTaskFragment(
      __typename = reader.readString(FIELDS[0])!!,
      asEvidenceOfInsuranceTask = reader.readFragment<AsEvidenceOfInsuranceTask>(FIELDS[1]) { AsEvidenceOfInsuranceTask(it) }
    )
  }

  data class AsEvidenceOfInsuranceTask(
    val __typename: String,
    val guid: String?,
    val completed: Boolean?,
    val activationRoute: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], this@AsEvidenceOfInsuranceTask.__typename)
      // guid is an ID custom scalar handled as a String; the cast depends on FIELDS[1] being built
      // by forCustomType.
      writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, this@AsEvidenceOfInsuranceTask.guid)
      writer.writeBoolean(FIELDS[2], this@AsEvidenceOfInsuranceTask.completed)
      writer.writeString(FIELDS[3], this@AsEvidenceOfInsuranceTask.activationRoute)
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("guid", "guid", null, true, FieldDataType.ID, null),
        ResponseField.forBoolean("completed", "completed", null, true, null),
        ResponseField.forString("activationRoute", "activationRoute", null, true, null)
      )

      /**
       * Only __typename is forced non-null; guid, completed and activationRoute may each be null,
       * and completed = null is kept apart from false.
       */
      operator fun invoke(reader: ResponseReader): AsEvidenceOfInsuranceTask = AsEvidenceOfInsuranceTask(
        __typename = reader.readString(FIELDS[0])!!,
        guid = reader.readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField),
        completed = reader.readBoolean(FIELDS[2]),
        activationRoute = reader.readString(FIELDS[3])
      )
    }
  }
}
