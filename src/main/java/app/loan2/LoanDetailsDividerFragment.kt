/*
 * Models a response object that may or may not be a LoanDetailsDivider. invoke always reads
 * __typename, then asks the reader for the fragment field whose type condition lists
 * LoanDetailsDivider. Only when the runtime type matches is AsLoanDetailsDivider built from the
 * same reader; otherwise asLoanDetailsDivider is null. marshaller() mirrors this by writing
 * __typename and then delegating to the nested marshaller.
 */
package app.loan2

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

data class LoanDetailsDividerFragment(
  public val __typename: String,
  public val asLoanDetailsDivider: AsLoanDetailsDivider?
) {
  public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(LoanDetailsDividerFragment.FIELDS[0], __typename)
    // The safe call hands writeFragment a null marshaller when no divider part was read.
    writer.writeFragment(asLoanDetailsDivider?.marshaller())
  }

  public companion object {
    // The second field is only present when the type condition "LoanDetailsDivider" matches
    private val FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString(
        "__typename",
        "__typename",
        null,
        false,
        null
      ),
      ResponseField.forFragment(
        "__typename",
        "__typename",
        listOf(ResponseField.Condition.typeCondition(arrayOf("LoanDetailsDivider")))
      )
    )

    /**
     * read is an alias for invoke(reader) and behaves identically.
     */
    fun read(reader: ResponseReader): LoanDetailsDividerFragment = invoke(reader)

    public operator fun invoke(reader: ResponseReader): LoanDetailsDividerFragment {
      val __typename = reader.readString(LoanDetailsDividerFragment.FIELDS[0])!!
      // For example, a __typename of "LoanDetailsDivider" satisfies the condition and yields an
      // AsLoanDetailsDivider, while any other typename leaves the result null.
      val asLoanDetailsDivider = reader.readFragment(LoanDetailsDividerFragment.FIELDS[1]) { reader1: ResponseReader ->
        AsLoanDetailsDivider(reader1)
      }
      return LoanDetailsDividerFragment(
        __typename = __typename,
        asLoanDetailsDivider = asLoanDetailsDivider
      )
    }
  }

  public data class AsLoanDetailsDivider(
    public val __typename: String,
    public val placeholder: String?
  ) {
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(AsLoanDetailsDivider.FIELDS[0], __typename)
      writer.writeString(AsLoanDetailsDivider.FIELDS[1], placeholder)
    }

    public companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString(
          "__typename",
          "__typename",
          null,
          false,
          null
        ),
        ResponseField.forString(
          "placeholder",
          "placeholder",
          null,
          true,
          null
        )
      )

      public operator fun invoke(reader: ResponseReader): AsLoanDetailsDivider {
        val __typename = reader.readString(AsLoanDetailsDivider.FIELDS[0])!!
        // placeholder is declared nullable in FIELDS, so no assertion is applied and a missing
        // value stays null.
        val placeholder = reader.readString(AsLoanDetailsDivider.FIELDS[1])
        return AsLoanDetailsDivider(
          __typename = __typename,
          placeholder = placeholder
        )
      }
    }
  }
}
