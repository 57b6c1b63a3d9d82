/*
 * Maps a GraphQL fragment response to and from Kotlin objects through Apollo's reader and
 * marshaller API. Parser.map reads the __typename string, then asks the reader for a
 * type-conditioned fragment. Only when the object is a LoanDetailsLoanApplicationStatus does
 * AsLoanDetailsParser.map fill the nested status object with seven fields. marshaller takes the
 * same path back out, writing __typename and then delegating to the nested marshaller. Each read
 * and write pairs a value with its entry in a private RESPONSE_FIELDS array by index, so the
 * array, map and marshaller must change together.
 */
package app.loan2

import app.loan.model.FieldDataType
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

data class LoanDetailsLoanApplicationStatusFragment(
    val __typename: String,
    val asLoanDetailsLoanApplicationStatus: AsLoanDetailsLoanApplicationStatus?
) {
  /**
   * Writes the outer __typename, then passes the nested object's marshaller to writeFragment; when
   * the type condition did not match, that argument is null.
   */
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
    writer.writeString(RESPONSE_FIELDS[0], __typename)
    writer.writeFragment(asLoanDetailsLoanApplicationStatus?.marshaller())
  }

  data class AsLoanDetailsLoanApplicationStatus(
      val __typename: String,
      val title: String,
      val description: String,
      val buttonText: String,
      val useEmbedded: Boolean,
      val allowChanges: Boolean,
      val loanAppGuid: String?
  ) {
    /**
     * Writes seven values in the same index order that map reads them; here RESPONSE_FIELDS
     * resolves to the nested companion's array, not the outer Parser's.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], title)
      writer.writeString(RESPONSE_FIELDS[2], description)
      writer.writeString(RESPONSE_FIELDS[3], buttonText)
      writer.writeBoolean(RESPONSE_FIELDS[4], useEmbedded)
      writer.writeBoolean(RESPONSE_FIELDS[5], allowChanges)
      // The array is typed as plain ResponseField, so the custom-type entry must be cast back to
      // CustomTypeField for writeCustom.
      writer.writeCustom(RESPONSE_FIELDS[6] as ResponseField.CustomTypeField, loanAppGuid)
    }

    companion object AsLoanDetailsParser {
      /**
       * Six entries are declared non-null and read with !!; only loanAppGuid, an ID custom type,
       * may be absent.
       */
      private val RESPONSE_FIELDS = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("title", "title", null, false, null),
          ResponseField.forString("description", "description", null, false, null),
          ResponseField.forString("buttonText", "buttonText", null, false, null),
          ResponseField.forBoolean("useEmbedded", "useEmbedded", null, false, null),
          ResponseField.forBoolean("allowChanges", "allowChanges", null, false, null),
          ResponseField.forCustomType(
              "loanAppGuid", "loanAppGuid", null, true, FieldDataType.ID, null
          )
      )

      /**
       * A missing title, description, buttonText or either Boolean makes its !! throw
       * NullPointerException instead of building a partial object.
       */
      fun map(reader: ResponseReader) = reader.run {
        AsLoanDetailsLoanApplicationStatus(
            __typename = readString(RESPONSE_FIELDS[0])!!,
            title = readString(RESPONSE_FIELDS[1])!!,
            description = readString(RESPONSE_FIELDS[2])!!,
            buttonText = readString(RESPONSE_FIELDS[3])!!,
            useEmbedded = readBoolean(RESPONSE_FIELDS[4])!!,
            allowChanges = readBoolean(RESPONSE_FIELDS[5])!!,
            loanAppGuid = readCustomType<String>(RESPONSE_FIELDS[6] as ResponseField.CustomTypeField)
        )
      }
    }
  }

  companion object Parser {
    /**
     * Index 1 reuses the __typename key as a fragment field; its type condition is what limits it
     * to LoanDetailsLoanApplicationStatus objects.
     */
    private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        // Only filled in when the object is a LoanDetailsLoanApplicationStatus
        ResponseField.forFragment(
            "__typename", "__typename",
            listOf(ResponseField.Condition.typeCondition(arrayOf("LoanDetailsLoanApplicationStatus")))
        )
    )

    /**
     * Lets callers write Parser(reader); both invoke and read simply delegate to map.
     */
    operator fun invoke(reader: ResponseReader): LoanDetailsLoanApplicationStatusFragment = map(reader)
    fun read(reader: ResponseReader): LoanDetailsLoanApplicationStatusFragment = map(reader)

    /**
     * Reads __typename first, then the conditional fragment, whose lambda parses the nested fields
     * with the nested companion's map.
     */
    fun map(reader: ResponseReader) = reader.run {
      LoanDetailsLoanApplicationStatusFragment(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          asLoanDetailsLoanApplicationStatus = readFragment<AsLoanDetailsLoanApplicationStatus>(
              RESPONSE_FIELDS[1]
          ) { reader -> AsLoanDetailsLoanApplicationStatus.map(reader) }
      )
    }
  }
}
