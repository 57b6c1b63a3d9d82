/*
 * Maps the LoanDetailsUploadButtons case of a loan details union to and from Apollo response data.
 * The outer invoke always reads __typename and builds AsLoanDetailsUploadButtons from the same
 * response only when the type condition matches. marshaller() writes __typename and then the inner
 * fields at the same level. Each class indexes its own private FIELDS array.
 */
package app.loan2

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * fragment LoanDetailsUploadButtonsFragment on LoanDetailsUnion: the upload buttons row; read only for
 * __typename LoanDetailsUploadButtons.
 */
data class LoanDetailsUploadButtonsFragment(
  val __typename: String,
  val asLoanDetailsUploadButtons: AsLoanDetailsUploadButtons?
) {
  /**
   * A null asLoanDetailsUploadButtons means the type condition did not match, so only __typename
   * is written.
   */
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(FIELDS[0], this@LoanDetailsUploadButtonsFragment.__typename)
    writer.writeFragment(this@LoanDetailsUploadButtonsFragment.asLoanDetailsUploadButtons?.marshaller())
  }

  companion object {
    private val FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("LoanDetailsUploadButtons"))))
    )

    /**
     * For any other __typename the fragment reads as null. A missing __typename throws
     * NullPointerException.
     */
    operator fun invoke(reader: ResponseReader): LoanDetailsUploadButtonsFragment = LoanDetailsUploadButtonsFragment(
      __typename = reader.readString(FIELDS[0])!!,
      asLoanDetailsUploadButtons = reader.readFragment<AsLoanDetailsUploadButtons>(FIELDS[1]) { AsLoanDetailsUploadButtons(it) }
    )

    fun read(reader: ResponseReader): LoanDetailsUploadButtonsFragment = invoke(reader)
  }

  /**
   * disabled and disabledMessage are both nullable, so an absent flag reads as null rather than
   * false.
   */
  data class AsLoanDetailsUploadButtons(
    val __typename: String,
    val disabled: Boolean?,
    val disabledMessage: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], this@AsLoanDetailsUploadButtons.__typename)
      writer.writeBoolean(FIELDS[1], this@AsLoanDetailsUploadButtons.disabled)
      writer.writeString(FIELDS[2], this@AsLoanDetailsUploadButtons.disabledMessage)
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forBoolean("disabled", "disabled", null, true, null),
        ResponseField.forString("disabledMessage", "disabledMessage", null, true, null)
      )

      /**
       * Only __typename is forced with !!, matching the single non-optional entry in FIELDS.
       */
      operator fun invoke(reader: ResponseReader): AsLoanDetailsUploadButtons = AsLoanDetailsUploadButtons(
        __typename = reader.readString(FIELDS[0])!!,
        disabled = reader.readBoolean(FIELDS[1]),
        disabledMessage = reader.readString(FIELDS[2])
      )
    }
  }
}
