/*
 * Reads one member of a loan-task union. __typename is read for every member, but the details are
 * kept only when the member is a LoanDetailsContinueLoanApp. The type-conditioned fragment entry
 * fills asLoanDetailsContinueLoanApp or leaves it null. marshaller writes __typename and then
 * hands the nested object's marshaller to writeFragment. parse is a second name for invoke.
 */
package app.loan2

import app.loan.model.FieldDataType
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * fragment LoanDetailsContinueLoanAppFragment on LoanDetailsLoanTaskUnion: read only for __typename
 * LoanDetailsContinueLoanApp.
 */
data class ContinueLoanAppFragment(
  val __typename: String,
  val asLoanDetailsContinueLoanApp: AsLoanDetailsContinueLoanApp?
) {
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(FIELDS[0], this@ContinueLoanAppFragment.__typename)
    // For any other member type, asLoanDetailsContinueLoanApp is null, so a null marshaller is
    // handed to writeFragment.
    writer.writeFragment(this@ContinueLoanAppFragment.asLoanDetailsContinueLoanApp?.marshaller())
  }

  companion object {
    private val FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("LoanDetailsContinueLoanApp"))))
    )

    /**
     * !! makes a missing __typename fail the read. The fragment half comes back null when the
     * condition in FIELDS[1] does not match; for example, a member whose __typename is
     * CustomFormRequest gives asLoanDetailsContinueLoanApp = null.
     */
    operator fun invoke(reader: ResponseReader): ContinueLoanAppFragment = ContinueLoanAppFragment(
      __typename = reader.readString(FIELDS[0])!!,
      asLoanDetailsContinueLoanApp = reader.readFragment<AsLoanDetailsContinueLoanApp>(FIELDS[1]) { AsLoanDetailsContinueLoanApp(it) }
    )

    fun parse(reader: ResponseReader): ContinueLoanAppFragment = invoke(reader)
  }

  /**
   * The continue-application task. description is read from the key description, which FIELDS
   * takes from the schema field subtitle. guid is read from loanAppGuid.
   */
  data class AsLoanDetailsContinueLoanApp(
    val __typename: String,
    val title: String?,
    val description: String?,
    val guid: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], this@AsLoanDetailsContinueLoanApp.__typename)
      writer.writeString(FIELDS[1], this@AsLoanDetailsContinueLoanApp.title)
      writer.writeString(FIELDS[2], this@AsLoanDetailsContinueLoanApp.description)
      writer.writeCustom(FIELDS[3] as ResponseField.CustomTypeField, this@AsLoanDetailsContinueLoanApp.guid)
    }

    companion object {
      /**
       * guid is the only custom-scalar entry, so only it is cast to CustomTypeField, in both the
       * reader and the writer.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("title", "title", null, true, null),
        ResponseField.forString("description", "subtitle", null, true, null),
        ResponseField.forCustomType("guid", "loanAppGuid", null, true, FieldDataType.ID, null)
      )

      operator fun invoke(reader: ResponseReader): AsLoanDetailsContinueLoanApp = AsLoanDetailsContinueLoanApp(
        __typename = reader.readString(FIELDS[0])!!,
        title = reader.readString(FIELDS[1]),
        description = reader.readString(FIELDS[2]),
        guid = reader.readCustomType<String>(FIELDS[3] as ResponseField.CustomTypeField)
      )
    }
  }
}
