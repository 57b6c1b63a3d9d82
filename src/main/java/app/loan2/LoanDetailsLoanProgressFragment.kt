/*
 * Maps the LoanDetailsLoanProgress case of a loan details union between Apollo response readers
 * and writers. The outer type always carries __typename and holds the progress object only when
 * the reader's type condition matches LoanDetailsLoanProgress; otherwise asLoanDetailsLoanProgress
 * is null. Reading goes from the outer invoke to AsLoanDetailsLoanProgress, then Milestone, then
 * Loan_milestone_definition, each built by its own companion invoke from a nested reader.
 * marshaller() walks the same chain back, and a null child is passed to the writer as null. Each
 * level keeps its own private FIELDS array, and its readers and writers address properties by
 * index into it.
 */
package app.loan2

import app.loan.model.FieldDataType
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * fragment LoanDetailsLoanProgressFragment on LoanDetailsUnion: the loan's current milestone; read only for
 * __typename LoanDetailsLoanProgress.
 */
data class LoanDetailsLoanProgressFragment(
  val __typename: String,
  val asLoanDetailsLoanProgress: AsLoanDetailsLoanProgress?
) {
  /**
   * Writes __typename, then lets the progress object's own marshaller add its fields at this same
   * level, because a fragment spreads its fields into the enclosing object. When the type
   * condition did not match, the property is null and nothing beyond __typename is passed on.
   */
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(FIELDS[0], this@LoanDetailsLoanProgressFragment.__typename)
    writer.writeFragment(this@LoanDetailsLoanProgressFragment.asLoanDetailsLoanProgress?.marshaller())
  }

  companion object {
    /**
     * Index 0 is the non-optional __typename. Index 1 is the inline fragment guarded by the
     * LoanDetailsLoanProgress type condition, which is why both entries share the __typename name.
     */
    private val FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("LoanDetailsLoanProgress"))))
    )

    /**
     * Throws NullPointerException when __typename is missing. For a response whose __typename is,
     * say, LoanDetailsUploadButtons, the type condition fails and asLoanDetailsLoanProgress comes
     * back null instead of failing.
     */
    operator fun invoke(reader: ResponseReader): LoanDetailsLoanProgressFragment = LoanDetailsLoanProgressFragment(
      __typename = reader.readString(FIELDS[0])!!,
      asLoanDetailsLoanProgress = reader.readFragment<AsLoanDetailsLoanProgress>(FIELDS[1]) { AsLoanDetailsLoanProgress(it) }
    )

    /**
     * Same result as invoke, reachable as a named function.
     */
    fun read(reader: ResponseReader): LoanDetailsLoanProgressFragment = invoke(reader)
  }

  /**
   * Fields of the progress case. Only __typename is required; every other property is nullable and
   * read without !!.
   */
  data class AsLoanDetailsLoanProgress(
    val __typename: String,
    val displaySmaller: Boolean?,
    val displayAccessory: Boolean?,
    val totalMilestoneCount: Int?,
    val loanGuid: String?,
    val milestone: Milestone?
  ) {
    /**
     * Writes the six fields at the same FIELDS indices that invoke reads them from, handing the
     * milestone's own marshaller to writeObject.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], this@AsLoanDetailsLoanProgress.__typename)
      writer.writeBoolean(FIELDS[1], this@AsLoanDetailsLoanProgress.displaySmaller)
      writer.writeBoolean(FIELDS[2], this@AsLoanDetailsLoanProgress.displayAccessory)
      writer.writeInt(FIELDS[3], this@AsLoanDetailsLoanProgress.totalMilestoneCount)
      // The cast holds because index 4 was built with forCustomType. Moving entries in FIELDS
      // without updating these indices would throw ClassCastException here and in invoke.
      writer.writeCustom(FIELDS[4] as ResponseField.CustomTypeField, this@AsLoanDetailsLoanProgress.loanGuid)
      writer.writeObject(FIELDS[5], this@AsLoanDetailsLoanProgress.milestone?.marshaller())
    }

    companion object {
      /**
       * The fourth argument marks optionality. It is false only for __typename, matching the one
       * !! in invoke below.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forBoolean("displaySmaller", "displaySmaller", null, true, null),
        ResponseField.forBoolean("displayAccessory", "displayAccessory", null, true, null),
        ResponseField.forInt("totalMilestoneCount", "totalMilestoneCount", null, true, null),
        ResponseField.forCustomType("loanGuid", "loanGuid", null, true, FieldDataType.ID, null),
        ResponseField.forObject("milestone", "milestone", null, true, null)
      )

      /**
       * milestone is built from a nested reader for that object and stays null when the response
       * has no milestone.
       */
      operator fun invoke(reader: ResponseReader): AsLoanDetailsLoanProgress = AsLoanDetailsLoanProgress(
        __typename = reader.readString(FIELDS[0])!!,
        displaySmaller = reader.readBoolean(FIELDS[1]),
        displayAccessory = reader.readBoolean(FIELDS[2]),
        totalMilestoneCount = reader.readInt(FIELDS[3]),
        loanGuid = reader.readCustomType<String>(FIELDS[4] as ResponseField.CustomTypeField),
        milestone = reader.readObject<Milestone>(FIELDS[5]) { Milestone(it) }
      )
    }

    /**
     * The milestone nested under the progress object: its status, completion flags, owning loan id
     * and definition.
     */
    data class Milestone(
      val __typename: String,
      val status: String?,
      val completed: Boolean?,
      val loan_id: String?,
      val isCurrentMilestone: Boolean?,
      val loan_milestone_definition: Loan_milestone_definition?
    ) {
      /**
       * Mirrors invoke below field by field, so an index change must be made in both.
       */
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(FIELDS[0], this@Milestone.__typename)
        writer.writeString(FIELDS[1], this@Milestone.status)
        writer.writeBoolean(FIELDS[2], this@Milestone.completed)
        // loan_id is an ID custom type that is read and written as a String.
        writer.writeCustom(FIELDS[3] as ResponseField.CustomTypeField, this@Milestone.loan_id)
        writer.writeBoolean(FIELDS[4], this@Milestone.isCurrentMilestone)
        writer.writeObject(FIELDS[5], this@Milestone.loan_milestone_definition?.marshaller())
      }

      companion object {
        private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("status", "status", null, true, null),
          ResponseField.forBoolean("completed", "completed", null, true, null),
          ResponseField.forCustomType("loan_id", "loan_id", null, true, FieldDataType.ID, null),
          ResponseField.forBoolean("isCurrentMilestone", "isCurrentMilestone", null, true, null),
          ResponseField.forObject("loan_milestone_definition", "loan_milestone_definition", null, true, null)
        )

        /**
         * Only __typename is forced with !!. A null loan_milestone_definition leaves the property
         * null.
         */
        operator fun invoke(reader: ResponseReader): Milestone = Milestone(
          __typename = reader.readString(FIELDS[0])!!,
          status = reader.readString(FIELDS[1]),
          completed = reader.readBoolean(FIELDS[2]),
          loan_id = reader.readCustomType<String>(FIELDS[3] as ResponseField.CustomTypeField),
          isCurrentMilestone = reader.readBoolean(FIELDS[4]),
          loan_milestone_definition = reader.readObject<Loan_milestone_definition>(FIELDS[5]) { Loan_milestone_definition(it) }
        )
      }

      /**
       * Innermost level: the milestone definition's name, description and step number, all
       * nullable.
       */
      data class Loan_milestone_definition(
        val __typename: String,
        val name: String?,
        val description: String?,
        val step: Int?
      ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
          writer.writeString(FIELDS[0], this@Loan_milestone_definition.__typename)
          writer.writeString(FIELDS[1], this@Loan_milestone_definition.name)
          writer.writeString(FIELDS[2], this@Loan_milestone_definition.description)
          writer.writeInt(FIELDS[3], this@Loan_milestone_definition.step)
        }

        companion object {
          /**
           * Four entries, and only __typename is non-optional.
           */
          private val FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forString("name", "name", null, true, null),
            ResponseField.forString("description", "description", null, true, null),
            ResponseField.forInt("step", "step", null, true, null)
          )

          /**
           * Reads the four definition fields. Absence of __typename is the only case that throws.
           */
          operator fun invoke(reader: ResponseReader): Loan_milestone_definition = Loan_milestone_definition(
            __typename = reader.readString(FIELDS[0])!!,
            name = reader.readString(FIELDS[1]),
            description = reader.readString(FIELDS[2]),
            step = reader.readInt(FIELDS[3])
          )
        }
      }
    }
  }
}
