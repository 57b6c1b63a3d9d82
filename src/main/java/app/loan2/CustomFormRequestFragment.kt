/*
 * Reads one member of a loan-task union and fills asCustomFormRequest only for CustomFormRequest
 * members, leaving it null for any other type. The nested type holds the form request's id, name,
 * accepted and completed flags, completion time and completed document. Each is read under a
 * prefixed response key that FIELDS maps to the schema's short field name. marshaller reverses the
 * read level by level: the outer type writes __typename and passes the nested marshaller to
 * writeFragment, and that marshaller in turn writes the completed document as an object.
 */
package app.loan2

import app.loan.model.FieldDataType
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import java.util.Date

/**
 * fragment LoanDetailsCustomFormRequestFragment on LoanDetailsLoanTaskUnion: read only for __typename
 * CustomFormRequest; the keys are the document's aliases (formRequestGuid, ...).
 */
data class CustomFormRequestFragment(
  val __typename: String,
  val asCustomFormRequest: AsCustomFormRequest?
) {
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(FIELDS[0], this@CustomFormRequestFragment.__typename)
    // A null asCustomFormRequest yields a null marshaller here.
    writer.writeFragment(this@CustomFormRequestFragment.asCustomFormRequest?.marshaller())
  }

  companion object {
    private val FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("CustomFormRequest"))))
    )

    /**
     * parse only calls this. Both throw if __typename is missing.
     */
    operator fun invoke(reader: ResponseReader): CustomFormRequestFragment = CustomFormRequestFragment(
      __typename = reader.readString(FIELDS[0])!!,
      asCustomFormRequest = reader.readFragment<AsCustomFormRequest>(FIELDS[1]) { AsCustomFormRequest(it) }
    )

    fun parse(reader: ResponseReader): CustomFormRequestFragment = invoke(reader)
  }

  /**
   * Every field except __typename is nullable. A request that is not yet completed can therefore
   * come back with formRequestCompletedAt and formRequestCompletedLoanDoc both null.
   */
  data class AsCustomFormRequest(
    val __typename: String,
    val formRequestGuid: String?,
    val formRequestName: String?,
    val formRequestIsAccepted: Boolean?,
    val formRequestIsCompleted: Boolean?,
    val formRequestCompletedAt: Date?,
    val formRequestCompletedLoanDoc: FormRequestCompletedLoanDoc?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], this@AsCustomFormRequest.__typename)
      // formRequestGuid and formRequestCompletedAt are the custom-scalar entries (indexes 1 and
      // 5), which is why only they go through writeCustom.
      writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, this@AsCustomFormRequest.formRequestGuid)
      writer.writeString(FIELDS[2], this@AsCustomFormRequest.formRequestName)
      writer.writeBoolean(FIELDS[3], this@AsCustomFormRequest.formRequestIsAccepted)
      writer.writeBoolean(FIELDS[4], this@AsCustomFormRequest.formRequestIsCompleted)
      writer.writeCustom(FIELDS[5] as ResponseField.CustomTypeField, this@AsCustomFormRequest.formRequestCompletedAt)
      writer.writeObject(FIELDS[6], this@AsCustomFormRequest.formRequestCompletedLoanDoc?.marshaller())
    }

    companion object {
      /**
       * The first argument is the response key and the second the schema field. For example,
       * formRequestIsAccepted comes from accepted, and formRequestCompletedAt from completed_at,
       * an ISO8601DATETIME custom scalar.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("formRequestGuid", "guid", null, true, FieldDataType.ID, null),
        ResponseField.forString("formRequestName", "name", null, true, null),
        ResponseField.forBoolean("formRequestIsAccepted", "accepted", null, true, null),
        ResponseField.forBoolean("formRequestIsCompleted", "completed", null, true, null),
        ResponseField.forCustomType("formRequestCompletedAt", "completed_at", null, true, FieldDataType.ISO8601DATETIME, null),
        ResponseField.forObject("formRequestCompletedLoanDoc", "completed_loan_doc", null, true, null)
      )

      /**
       * Reads the keys in FIELDS order. formRequestCompletedAt arrives as a Date through
       * readCustomType. The completed document is read as a nested object and is null when its key
       * is null.
       */
      operator fun invoke(reader: ResponseReader): AsCustomFormRequest = AsCustomFormRequest(
        __typename = reader.readString(FIELDS[0])!!,
        formRequestGuid = reader.readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField),
        formRequestName = reader.readString(FIELDS[2]),
        formRequestIsAccepted = reader.readBoolean(FIELDS[3]),
        formRequestIsCompleted = reader.readBoolean(FIELDS[4]),
        formRequestCompletedAt = reader.readCustomType<Date>(FIELDS[5] as ResponseField.CustomTypeField),
        formRequestCompletedLoanDoc = reader.readObject<FormRequestCompletedLoanDoc>(FIELDS[6]) { FormRequestCompletedLoanDoc(it) }
      )
    }

    /**
     * The completed document, reduced to its id. id is a custom ID scalar, held as a String.
     */
    data class FormRequestCompletedLoanDoc(
      val __typename: String,
      val id: String?
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(FIELDS[0], this@FormRequestCompletedLoanDoc.__typename)
        writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, this@FormRequestCompletedLoanDoc.id)
      }

      companion object {
        private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forCustomType("id", "id", null, true, FieldDataType.ID, null)
        )

        /**
         * Only __typename is forced; a document without an id keeps id = null.
         */
        operator fun invoke(reader: ResponseReader): FormRequestCompletedLoanDoc = FormRequestCompletedLoanDoc(
          __typename = reader.readString(FIELDS[0])!!,
          id = reader.readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField)
        )
      }
    }
  }
}
