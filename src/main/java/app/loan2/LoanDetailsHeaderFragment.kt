/*
 * Maps one LoanDetailsUnion object into a header row and writes it back. The outer class reads the
 * required `__typename` and then the fragment guarded by the LoanDetailsHeader type condition; the
 * inner class reads title, type, two guids and a badge count. Each class reads and writes its
 * private FIELDS slots by index, so order changes must touch the array, `invoke` and `marshaller`
 * together.
 */
package app.loan2

import app.loan.model.FieldDataType
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * fragment LoanDetailsHeaderFragment on LoanDetailsUnion: a header row; read only for __typename
 * LoanDetailsHeader.
 */
data class LoanDetailsHeaderFragment(
  val __typename: String,
  val asLoanDetailsHeader: AsLoanDetailsHeader?
) {
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(FIELDS[0], this@LoanDetailsHeaderFragment.__typename)
    // Writes the header fields into this same object after `__typename`; `?.` passes a null
    // marshaller when the object is not a header.
    writer.writeFragment(this@LoanDetailsHeaderFragment.asLoanDetailsHeader?.marshaller())
  }

  companion object {
    private val FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("LoanDetailsHeader"))))
    )

    /**
     * A missing `__typename` throws through `!!`; for any type name other than LoanDetailsHeader,
     * `asLoanDetailsHeader` is null.
     */
    operator fun invoke(reader: ResponseReader): LoanDetailsHeaderFragment = LoanDetailsHeaderFragment(
      __typename = reader.readString(FIELDS[0])!!,
      asLoanDetailsHeader = reader.readFragment<AsLoanDetailsHeader>(FIELDS[1]) { AsLoanDetailsHeader(it) }
    )

    fun read(reader: ResponseReader): LoanDetailsHeaderFragment = invoke(reader)
  }

  /**
   * Every value but `__typename` is nullable, so an absent badge count maps to null, not zero.
   */
  data class AsLoanDetailsHeader(
    val __typename: String,
    val title: String?,
    val type: String?,
    val headerLoanGuid: String?,
    val loanAppGuid: String?,
    val badgeCount: Int?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], this@AsLoanDetailsHeader.__typename)
      writer.writeString(FIELDS[1], this@AsLoanDetailsHeader.title)
      writer.writeString(FIELDS[2], this@AsLoanDetailsHeader.type)
      writer.writeCustom(FIELDS[3] as ResponseField.CustomTypeField, this@AsLoanDetailsHeader.headerLoanGuid)
      writer.writeCustom(FIELDS[4] as ResponseField.CustomTypeField, this@AsLoanDetailsHeader.loanAppGuid)
      writer.writeInt(FIELDS[5], this@AsLoanDetailsHeader.badgeCount)
    }

    companion object {
      /**
       * `headerLoanGuid` is an alias read from its own key for the schema field `loanGuid`; slots
       * 3 and 4 must stay custom-type fields for the casts below.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("title", "title", null, true, null),
        ResponseField.forString("type", "type", null, true, null),
        ResponseField.forCustomType("headerLoanGuid", "loanGuid", null, true, FieldDataType.ID, null),
        ResponseField.forCustomType("loanAppGuid", "loanAppGuid", null, true, FieldDataType.ID, null),
        ResponseField.forInt("badgeCount", "badgeCount", null, true, null)
      )

      /**
       * Reads the two guids as String values of the ID custom type and the badge count as an Int.
       */
      operator fun invoke(reader: ResponseReader): AsLoanDetailsHeader = AsLoanDetailsHeader(
        __typename = reader.readString(FIELDS[0])!!,
        title = reader.readString(FIELDS[1]),
        type = reader.readString(FIELDS[2]),
        headerLoanGuid = reader.readCustomType<String>(FIELDS[3] as ResponseField.CustomTypeField),
        loanAppGuid = reader.readCustomType<String>(FIELDS[4] as ResponseField.CustomTypeField),
        badgeCount = reader.readInt(FIELDS[5])
      )
    }
  }
}
