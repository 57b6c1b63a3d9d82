/*
 * Converts a GraphQL response object to and from a LoanDetailsButtonFragment. The companion's
 * invoke (also reachable as read) reads __typename through a ResponseReader, then passes a
 * conditional reader to AsLoanDetailsButton's invoke, which fills in title, action and icon.
 * marshaller goes the other way: it writes __typename and then hands off to the nested type's
 * marshaller. Each class keeps its own private RESPONSE_FIELDS array, and both reading and writing
 * index into it, so the array order, read order and write order must stay aligned.
 */
package app.loan2

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

data class LoanDetailsButtonFragment(
  val __typename: String,
  val asLoanDetailsButton: AsLoanDetailsButton?,
) {
  /**
   * The lambda runs only when the returned ResponseFieldMarshaller is given a writer, so building
   * the marshaller writes nothing by itself.
   */
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
    it.writeString(RESPONSE_FIELDS[0], __typename)
    // Writes the inline fragment only when it is present
    it.writeFragment(asLoanDetailsButton?.marshaller())
  }

  data class AsLoanDetailsButton(
    val __typename: String,
    val title: String,
    val action: String?,
    val icon: String?,
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      it.writeString(RESPONSE_FIELDS[1], title)
      it.writeString(RESPONSE_FIELDS[2], action)
      it.writeString(RESPONSE_FIELDS[3], icon)
    }

    companion object {
      // String fields; "action" and "icon" are optional
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("title", "title", null, false, null),
        ResponseField.forString("action", "action", null, true, null),
        ResponseField.forString("icon", "icon", null, true, null),
      )

      /**
       * __typename and title are non-null in the class, so !! turns a missing or null value into a
       * NullPointerException instead of a partly built object. action and icon pass through as
       * null.
       */
      operator fun invoke(reader: ResponseReader): AsLoanDetailsButton {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val title = reader.readString(RESPONSE_FIELDS[1])!!
        val action = reader.readString(RESPONSE_FIELDS[2])
        val icon = reader.readString(RESPONSE_FIELDS[3])
        return AsLoanDetailsButton(
          __typename = __typename,
          title = title,
          action = action,
          icon = icon,
        )
      }
    }
  }

  companion object {
    /**
     * Index 1 reuses the __typename name as its key; invoke reads it with reader.readFragment, not reader.readString.
     */
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      // Inline fragment, only read for the LoanDetailsButton type
      ResponseField.forFragment("__typename", "__typename",
        listOf(ResponseField.Condition.typeCondition(arrayOf("LoanDetailsButton")))),
    )

    /**
     * Delegates to invoke, so callers can use a named function or the call syntax.
     */
    fun read(reader: ResponseReader): LoanDetailsButtonFragment = invoke(reader)

    operator fun invoke(reader: ResponseReader): LoanDetailsButtonFragment {
      val __typename = reader.readString(RESPONSE_FIELDS[0])!!
      val asLoanDetailsButton =
          reader.readFragment(RESPONSE_FIELDS[1]) { conditionalReader ->
        AsLoanDetailsButton(conditionalReader)
      }
      return LoanDetailsButtonFragment(
        __typename = __typename,
        asLoanDetailsButton = asLoanDetailsButton,
      )
    }
  }
}
