/*
 * Turns one LoanDetailsLoanTaskUnion object from an Apollo response into immutable data classes,
 * and writes it back through a ResponseFieldMarshaller. The outer class reads `__typename` and
 * then the type-conditioned fragment slot, which yields AsDisclosureAssignment for a
 * DisclosureAssignment object. That inner class goes on to read three nested shapes: a package
 * object, a list of user assignment objects and an assignee object. Each class keeps a private
 * FIELDS array, and its `invoke` reader and `marshaller` writer address the same slots by index,
 * so the array order, the reads and the writes must stay aligned.
 */
package app.loan2

import app.loan.model.FieldDataType
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import java.util.Date

/**
 * fragment LoanDetailsDisclosuresFragment on LoanDetailsLoanTaskUnion: asDisclosureAssignment is read only
 * when __typename is DisclosureAssignment; the keys are the document's aliases (disclosuresGuid, ...).
 */
data class LoanDetailsDisclosuresFragment(
  val __typename: String,
  val asDisclosureAssignment: AsDisclosureAssignment?
) {
  /**
   * Writes `__typename` first, then hands the writer the nested marshaller so the
   * DisclosureAssignment fields go into the same object rather than under a key of their own.
   */
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(FIELDS[0], this@LoanDetailsDisclosuresFragment.__typename)
    writer.writeFragment(this@LoanDetailsDisclosuresFragment.asDisclosureAssignment?.marshaller())
  }

  companion object {
    /**
     * Slot 0 is not optional (the `false` flag), so `__typename` must be present; slot 1 reuses
     * the `__typename` key and only carries the type condition that selects the fragment.
     */
    private val FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("DisclosureAssignment"))))
    )

    /**
     * The `!!` turns a missing `__typename` into a NullPointerException. For `__typename`
     * "DisclosureAssignment" the fragment is built from the same reader; for any other type name
     * `asDisclosureAssignment` comes back null.
     */
    operator fun invoke(reader: ResponseReader): LoanDetailsDisclosuresFragment = LoanDetailsDisclosuresFragment(
      __typename = reader.readString(FIELDS[0])!!,
      asDisclosureAssignment = reader.readFragment<AsDisclosureAssignment>(FIELDS[1]) { AsDisclosureAssignment(it) }
    )

    /**
     * `map` and `parse` only forward to `invoke`, so any change to parsing belongs in `invoke`.
     */
    fun map(reader: ResponseReader): LoanDetailsDisclosuresFragment = invoke(reader)

    fun parse(reader: ResponseReader): LoanDetailsDisclosuresFragment = invoke(reader)
  }

  /**
   * Every property except `__typename` is nullable, so absent or null values in the response
   * become null here instead of failing the read.
   */
  data class AsDisclosureAssignment(
    val __typename: String,
    val disclosuresGuid: String?,
    val disclosuresName: String?,
    val disclosuresCompleted: Boolean?,
    val disclosuresActionType: String?,
    val disclosuresSublabel: String?,
    val disclosuresDueAt: Date?,
    val disclosuresCompletedAt: Date?,
    val disclosuresStartedAt: Date?,
    val disclosureStatus: String?,
    val disclosuresPackage: DisclosuresPackage?,
    val disclosuresUserAssignments: List<DisclosuresUserAssignment>?,
    val assignee: Assignee?
  ) {
    /**
     * Writes the slots in FIELDS order, each with the same index the matching read in `invoke`
     * uses.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], this@AsDisclosureAssignment.__typename)
      // The cast holds only while slot 1 is built with `forCustomType`; the same goes for slots 6,
      // 7 and 8 below, and reordering FIELDS would turn these casts into a ClassCastException.
      writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, this@AsDisclosureAssignment.disclosuresGuid)
      writer.writeString(FIELDS[2], this@AsDisclosureAssignment.disclosuresName)
      writer.writeBoolean(FIELDS[3], this@AsDisclosureAssignment.disclosuresCompleted)
      writer.writeString(FIELDS[4], this@AsDisclosureAssignment.disclosuresActionType)
      writer.writeString(FIELDS[5], this@AsDisclosureAssignment.disclosuresSublabel)
      writer.writeCustom(FIELDS[6] as ResponseField.CustomTypeField, this@AsDisclosureAssignment.disclosuresDueAt)
      writer.writeCustom(FIELDS[7] as ResponseField.CustomTypeField, this@AsDisclosureAssignment.disclosuresCompletedAt)
      writer.writeCustom(FIELDS[8] as ResponseField.CustomTypeField, this@AsDisclosureAssignment.disclosuresStartedAt)
      writer.writeString(FIELDS[9], this@AsDisclosureAssignment.disclosureStatus)
      // With no package, `?.` hands the writer a null marshaller for this key instead of nested
      // fields.
      writer.writeObject(FIELDS[10], this@AsDisclosureAssignment.disclosuresPackage?.marshaller())
      // Each assignment is written as a nested object in list order; `value?.` covers a null list,
      // which writes no items.
      writer.writeList(FIELDS[11], this@AsDisclosureAssignment.disclosuresUserAssignments) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it.marshaller()) }
      }
      writer.writeObject(FIELDS[12], this@AsDisclosureAssignment.assignee?.marshaller())
    }

    companion object {
      /**
       * The first argument is the key looked up in the response and the second is the schema
       * field, so `disclosuresDueAt` is read from the key `disclosuresDueAt` and stands for
       * `due_at`. Only slot 0 is required.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("disclosuresGuid", "guid", null, true, FieldDataType.ID, null),
        ResponseField.forString("disclosuresName", "name", null, true, null),
        ResponseField.forBoolean("disclosuresCompleted", "completed", null, true, null),
        ResponseField.forString("disclosuresActionType", "action_type", null, true, null),
        ResponseField.forString("disclosuresSublabel", "sub_label", null, true, null),
        ResponseField.forCustomType("disclosuresDueAt", "due_at", null, true, FieldDataType.ISO8601DATETIME, null),
        ResponseField.forCustomType("disclosuresCompletedAt", "completed_at", null, true, FieldDataType.ISO8601DATETIME, null),
        ResponseField.forCustomType("disclosuresStartedAt", "started_at", null, true, FieldDataType.ISO8601DATETIME, null),
        ResponseField.forString("disclosureStatus", "status", null, true, null),
        ResponseField.forObject("disclosuresPackage", "disclosure_package", null, true, null),
        ResponseField.forList("disclosuresUserAssignments", "user_assignments", null, true, null),
        ResponseField.forObject("assignee", "assignee", null, true, null)
      )

      /**
       * The three date slots are read as Date and the guid as String, matching the custom types
       * ISO8601DATETIME and ID declared in FIELDS. A null user assignment list stays null, but
       * `map { it!! }` throws if a present list holds a null element; a list of two objects gives
       * two DisclosuresUserAssignment values in response order.
       */
      operator fun invoke(reader: ResponseReader): AsDisclosureAssignment = AsDisclosureAssignment(
        __typename = reader.readString(FIELDS[0])!!,
        disclosuresGuid = reader.readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField),
        disclosuresName = reader.readString(FIELDS[2]),
        disclosuresCompleted = reader.readBoolean(FIELDS[3]),
        disclosuresActionType = reader.readString(FIELDS[4]),
        disclosuresSublabel = reader.readString(FIELDS[5]),
        disclosuresDueAt = reader.readCustomType<Date>(FIELDS[6] as ResponseField.CustomTypeField),
        disclosuresCompletedAt = reader.readCustomType<Date>(FIELDS[7] as ResponseField.CustomTypeField),
        disclosuresStartedAt = reader.readCustomType<Date>(FIELDS[8] as ResponseField.CustomTypeField),
        disclosureStatus = reader.readString(FIELDS[9]),
        disclosuresPackage = reader.readObject<DisclosuresPackage>(FIELDS[10]) { DisclosuresPackage(it) },
        disclosuresUserAssignments = reader.readList<DisclosuresUserAssignment>(FIELDS[11]) { it.readObject<DisclosuresUserAssignment> { DisclosuresUserAssignment(it) } }?.map { it!! },
        assignee = reader.readObject<Assignee>(FIELDS[12]) { Assignee(it) }
      )
    }

    /**
     * Nested package object: `__typename` is required and the loan guid, read from the key
     * `disclosurePackageLoanGuid`, may be null.
     */
    data class DisclosuresPackage(
      val __typename: String,
      val disclosurePackageLoanGuid: String?
    ) {
      /**
       * The cast of index 1 matches the `forCustomType` slot declared below.
       */
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(FIELDS[0], this@DisclosuresPackage.__typename)
        writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, this@DisclosuresPackage.disclosurePackageLoanGuid)
      }

      companion object {
        private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forCustomType("disclosurePackageLoanGuid", "loan_guid", null, true, FieldDataType.ID, null)
        )

        operator fun invoke(reader: ResponseReader): DisclosuresPackage = DisclosuresPackage(
          __typename = reader.readString(FIELDS[0])!!,
          disclosurePackageLoanGuid = reader.readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField)
        )
      }
    }

    /**
     * Nested object whose three optional strings come from the keys assignmentType,
     * assignmentLabel and assignmentStyle, standing for the schema fields type, label and style.
     */
    data class DisclosuresUserAssignment(
      val __typename: String,
      val assignmentType: String?,
      val assignmentLabel: String?,
      val assignmentStyle: String?
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(FIELDS[0], this@DisclosuresUserAssignment.__typename)
        writer.writeString(FIELDS[1], this@DisclosuresUserAssignment.assignmentType)
        writer.writeString(FIELDS[2], this@DisclosuresUserAssignment.assignmentLabel)
        writer.writeString(FIELDS[3], this@DisclosuresUserAssignment.assignmentStyle)
      }

      companion object {
        private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("assignmentType", "type", null, true, null),
          ResponseField.forString("assignmentLabel", "label", null, true, null),
          ResponseField.forString("assignmentStyle", "style", null, true, null)
        )

        /**
         * Only `__typename` can fail the read; each of the three strings is null when its key is
         * absent.
         */
        operator fun invoke(reader: ResponseReader): DisclosuresUserAssignment = DisclosuresUserAssignment(
          __typename = reader.readString(FIELDS[0])!!,
          assignmentType = reader.readString(FIELDS[1]),
          assignmentLabel = reader.readString(FIELDS[2]),
          assignmentStyle = reader.readString(FIELDS[3])
        )
      }
    }

    /**
     * Nested assignee object; the property and key `assigneefullName` keep that exact spelling,
     * and the reader and writer use the same key.
     */
    data class Assignee(
      val __typename: String,
      val assigneeContactType: String?,
      val assigneefullName: String?,
      val assigneePhone: String?,
      val assigneeEmail: String?,
      val assigneeGuid: String?
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(FIELDS[0], this@Assignee.__typename)
        writer.writeString(FIELDS[1], this@Assignee.assigneeContactType)
        writer.writeString(FIELDS[2], this@Assignee.assigneefullName)
        writer.writeString(FIELDS[3], this@Assignee.assigneePhone)
        writer.writeString(FIELDS[4], this@Assignee.assigneeEmail)
        // Only the guid is written as a custom ID value; the other four slots are plain strings.
        writer.writeCustom(FIELDS[5] as ResponseField.CustomTypeField, this@Assignee.assigneeGuid)
      }

      companion object {
        private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("assigneeContactType", "contact_type", null, true, null),
          ResponseField.forString("assigneefullName", "full_name", null, true, null),
          ResponseField.forString("assigneePhone", "phone", null, true, null),
          ResponseField.forString("assigneeEmail", "email", null, true, null),
          ResponseField.forCustomType("assigneeGuid", "guid", null, true, FieldDataType.ID, null)
        )

        /**
         * A missing `__typename` throws; the five other values are null when absent.
         */
        operator fun invoke(reader: ResponseReader): Assignee = Assignee(
          __typename = reader.readString(FIELDS[0])!!,
          assigneeContactType = reader.readString(FIELDS[1]),
          assigneefullName = reader.readString(FIELDS[2]),
          assigneePhone = reader.readString(FIELDS[3]),
          assigneeEmail = reader.readString(FIELDS[4]),
          assigneeGuid = reader.readCustomType<String>(FIELDS[5] as ResponseField.CustomTypeField)
        )
      }
    }
  }
}
