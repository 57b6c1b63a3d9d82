/*
 * Reads and writes the add-loan-task member of a loan task union. The outer object keeps only
 * __typename, and the task's title and ids sit in AsLoanDetailsAddLoanTask, filled only when the
 * typename matches. Each class has an invoke that fills it from a ResponseReader and a marshaller
 * that writes it back. Both go through the same FIELDS array by index, so each array's order is
 * what ties reading to writing.
 */
package app.loan2

import app.loan.model.FieldDataType
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * fragment LoanDetailsAddLoanTaskFragment on LoanDetailsLoanTaskUnion: read only for __typename
 * LoanDetailsAddLoanTask.
 */
data class AddLoanTaskFragment(
  val __typename: String,
  val asLoanDetailsAddLoanTask: AsLoanDetailsAddLoanTask?
) {
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(FIELDS[0], this@AddLoanTaskFragment.__typename)
    // For any other union member the nested object is null, so the safe call passes null instead
    // of a marshaller.
    writer.writeFragment(this@AddLoanTaskFragment.asLoanDetailsAddLoanTask?.marshaller())
  }

  companion object {
    /**
     * Index 0 is the typename, and index 1 is the fragment guarded by the LoanDetailsAddLoanTask
     * type condition.
     */
    private val FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("LoanDetailsAddLoanTask"))))
    )

    /**
     * The typename is required: a null from the reader throws NullPointerException at the !!.
     */
    operator fun invoke(reader: ResponseReader): AddLoanTaskFragment = AddLoanTaskFragment(
      __typename = reader.readString(FIELDS[0])!!,
      asLoanDetailsAddLoanTask = reader.readFragment<AsLoanDetailsAddLoanTask>(FIELDS[1]) { AsLoanDetailsAddLoanTask(it) }
    )

    /**
     * Gives the same result as invoke.
     */
    fun parse(reader: ResponseReader): AddLoanTaskFragment = invoke(reader)
  }

  data class AsLoanDetailsAddLoanTask(
    val __typename: String,
    val title: String?,
    val loanGuid: String?,
    val loanAppGuid: String?,
    val borrowerId: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], this@AsLoanDetailsAddLoanTask.__typename)
      writer.writeString(FIELDS[1], this@AsLoanDetailsAddLoanTask.title)
      // The cast holds because indexes 2 to 4 were built with forCustomType. Reordering FIELDS
      // would make it throw ClassCastException.
      writer.writeCustom(FIELDS[2] as ResponseField.CustomTypeField, this@AsLoanDetailsAddLoanTask.loanGuid)
      writer.writeCustom(FIELDS[3] as ResponseField.CustomTypeField, this@AsLoanDetailsAddLoanTask.loanAppGuid)
      writer.writeCustom(FIELDS[4] as ResponseField.CustomTypeField, this@AsLoanDetailsAddLoanTask.borrowerId)
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("title", "title", null, true, null),
        ResponseField.forCustomType("loanGuid", "loanGuid", null, true, FieldDataType.ID, null),
        ResponseField.forCustomType("loanAppGuid", "loanAppGuid", null, true, FieldDataType.ID, null),
        ResponseField.forCustomType("borrowerId", "borrowerId", null, true, FieldDataType.ID, null)
      )

      /**
       * Only __typename is required. The title and the three ids, read as ID custom values into
       * String, may all be null.
       */
      operator fun invoke(reader: ResponseReader): AsLoanDetailsAddLoanTask = AsLoanDetailsAddLoanTask(
        __typename = reader.readString(FIELDS[0])!!,
        title = reader.readString(FIELDS[1]),
        loanGuid = reader.readCustomType<String>(FIELDS[2] as ResponseField.CustomTypeField),
        loanAppGuid = reader.readCustomType<String>(FIELDS[3] as ResponseField.CustomTypeField),
        borrowerId = reader.readCustomType<String>(FIELDS[4] as ResponseField.CustomTypeField)
      )
    }
  }
}
