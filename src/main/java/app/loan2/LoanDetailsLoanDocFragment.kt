/*
 * Maps one LoanDetailsLoanTaskUnion object into a loan document row and writes it back. `invoke`
 * reads the required `__typename`, then the fragment guarded by the LoanDoc type condition, which
 * builds AsLoanDoc from the same reader. Both classes read and write their private FIELDS slots by
 * index, so the array, `invoke` and `marshaller` must change together.
 */
package app.loan2

import app.loan.model.FieldDataType
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * fragment LoanDetailsLoanDocFragment on LoanDetailsLoanTaskUnion: read only for __typename LoanDoc; the keys
 * are the document's aliases (loanDocId, loanDocGuid, loanDocName).
 */
data class LoanDetailsLoanDocFragment(
  val __typename: String,
  val asLoanDoc: AsLoanDoc?
) {
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(FIELDS[0], this@LoanDetailsLoanDocFragment.__typename)
    writer.writeFragment(this@LoanDetailsLoanDocFragment.asLoanDoc?.marshaller())
  }

  companion object {
    /**
     * Slot 1 reuses the `__typename` key only to carry the type condition; it holds no value of
     * its own.
     */
    private val FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("LoanDoc"))))
    )

    /**
     * The `!!` makes a missing `__typename` throw. For `__typename` "LoanDoc" the fragment is
     * filled; for "LoanDocFolder" it is null.
     */
    operator fun invoke(reader: ResponseReader): LoanDetailsLoanDocFragment = LoanDetailsLoanDocFragment(
      __typename = reader.readString(FIELDS[0])!!,
      asLoanDoc = reader.readFragment<AsLoanDoc>(FIELDS[1]) { AsLoanDoc(it) }
    )

    /**
     * Only forwards to `invoke`.
     */
    fun parse(reader: ResponseReader): LoanDetailsLoanDocFragment = invoke(reader)
  }

  /**
   * Every value but `__typename` is nullable, so an absent `can_view` maps to null, not false.
   */
  data class AsLoanDoc(
    val __typename: String,
    val loanDocId: String?,
    val loanDocGuid: String?,
    val loanDocName: String?,
    val status: String?,
    val can_view: Boolean?,
    val image_url: String?,
    val notes: String?
  ) {
    /**
     * Slots 1 and 2 are cast to CustomTypeField, which holds while both are built with
     * `forCustomType`.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], this@AsLoanDoc.__typename)
      writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, this@AsLoanDoc.loanDocId)
      writer.writeCustom(FIELDS[2] as ResponseField.CustomTypeField, this@AsLoanDoc.loanDocGuid)
      writer.writeString(FIELDS[3], this@AsLoanDoc.loanDocName)
      writer.writeString(FIELDS[4], this@AsLoanDoc.status)
      writer.writeBoolean(FIELDS[5], this@AsLoanDoc.can_view)
      writer.writeString(FIELDS[6], this@AsLoanDoc.image_url)
      writer.writeString(FIELDS[7], this@AsLoanDoc.notes)
    }

    companion object {
      /**
       * `loanDocId`, `loanDocGuid` and `loanDocName` are the response keys for the schema fields
       * id, guid and name; the remaining slots use the same name for key and field.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("loanDocId", "id", null, true, FieldDataType.ID, null),
        ResponseField.forCustomType("loanDocGuid", "guid", null, true, FieldDataType.ID, null),
        ResponseField.forString("loanDocName", "name", null, true, null),
        ResponseField.forString("status", "status", null, true, null),
        ResponseField.forBoolean("can_view", "can_view", null, true, null),
        ResponseField.forString("image_url", "image_url", null, true, null),
        ResponseField.forString("notes", "notes", null, true, null)
      )

      /**
       * Both id slots are read as String values of the ID custom type; each other slot is read
       * with the plain reader matching its declared type.
       */
      operator fun invoke(reader: ResponseReader): AsLoanDoc = AsLoanDoc(
        __typename = reader.readString(FIELDS[0])!!,
        loanDocId = reader.readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField),
        loanDocGuid = reader.readCustomType<String>(FIELDS[2] as ResponseField.CustomTypeField),
        loanDocName = reader.readString(FIELDS[3]),
        status = reader.readString(FIELDS[4]),
        can_view = reader.readBoolean(FIELDS[5]),
        image_url = reader.readString(FIELDS[6]),
        notes = reader.readString(FIELDS[7])
      )
    }
  }
}
