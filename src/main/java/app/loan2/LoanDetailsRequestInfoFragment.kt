/*
 * Wraps a response object whose concrete type is known only at run time. The outer class keeps
 * __typename and, only when that type is LoanDetailsRequestInfo, the nested
 * AsLoanDetailsRequestInfo with its title, button text and loan id. Reading goes through
 * Mapper.map, which reads the type name and then hands a conditional fragment read to
 * AsLoanDetailsRequestInfo.map; writing mirrors this, with the outer marshaller delegating to the
 * nested one. Each class keeps its own RESPONSE_FIELDS, indexed by position in both directions.
 */
package app.loan2

import app.loan.model.FieldDataType
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

data class LoanDetailsRequestInfoFragment(
  val __typename: String,
  val asLoanDetailsRequestInfo: AsLoanDetailsRequestInfo?
) {
  fun marshaller(): ResponseFieldMarshaller {
    return ResponseFieldMarshaller { writer ->
      writer.writeString(Mapper.RESPONSE_FIELDS.get(0), this@LoanDetailsRequestInfoFragment.__typename)
      // For any other type asLoanDetailsRequestInfo is null, and the safe call then passes null
      // instead of a nested marshaller.
      writer.writeFragment(this@LoanDetailsRequestInfoFragment.asLoanDetailsRequestInfo?.marshaller())
    }
  }

  companion object Mapper {
    private val RESPONSE_FIELDS: Array<ResponseField> = run {
      arrayOf<ResponseField>(
        ResponseField.forString("__typename", "__typename", null, false, null),
        // Read only when __typename is LoanDetailsRequestInfo
        ResponseField.forFragment("__typename", "__typename", listOf(
          ResponseField.Condition.typeCondition(arrayOf("LoanDetailsRequestInfo"))
        ))
      )
    }

    operator fun invoke(reader: ResponseReader): LoanDetailsRequestInfoFragment = map(reader)
    /**
     * Both read and invoke delegate to map, so either entry point gives the same result.
     */
    fun read(reader: ResponseReader): LoanDetailsRequestInfoFragment = map(reader)

    public fun map(reader: ResponseReader): LoanDetailsRequestInfoFragment  {
      val __typename: String = reader.readString(Mapper.RESPONSE_FIELDS.get(0))!!
      // The lambda builds the nested object from the reader it is handed; its parameter shadows
      // the outer reader of the same name.
      val asLoanDetailsRequestInfo: AsLoanDetailsRequestInfo? = reader.readFragment(
      Mapper.RESPONSE_FIELDS.get(1),
      {reader ->  AsLoanDetailsRequestInfo.map(reader)}
      )
      return LoanDetailsRequestInfoFragment(__typename, asLoanDetailsRequestInfo)
    }
  }

  data class AsLoanDetailsRequestInfo(
    val __typename: String,
    val title: String,
    val buttonText: String,
    val requestInfoLoanGuid: String
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(Mapper.RESPONSE_FIELDS.get(0), this@AsLoanDetailsRequestInfo.__typename)
        writer.writeString(Mapper.RESPONSE_FIELDS.get(1), this@AsLoanDetailsRequestInfo.title)
        writer.writeString(Mapper.RESPONSE_FIELDS.get(2), this@AsLoanDetailsRequestInfo.buttonText)
        // The cast is needed because RESPONSE_FIELDS is typed as plain ResponseField while
        // writeCustom takes the custom-type subtype; index 3 must stay the forCustomType entry, or
        // the cast throws ClassCastException.
        writer.writeCustom(Mapper.RESPONSE_FIELDS.get(3) as ResponseField.CustomTypeField, this@AsLoanDetailsRequestInfo.requestInfoLoanGuid)
      }
    }

    companion object Mapper {
      private val RESPONSE_FIELDS: Array<ResponseField> = run {
        arrayOf<ResponseField>(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("title", "title", null, false, null),
          ResponseField.forString("buttonText", "buttonText", null, false, null),
          ResponseField.forCustomType("requestInfoLoanGuid", "loanGuid", null, false, FieldDataType.ID, null)
        )
      }

      public fun map(reader: ResponseReader): AsLoanDetailsRequestInfo  {
        val __typename: String = reader.readString(Mapper.RESPONSE_FIELDS.get(0))!!
        val title: String = reader.readString(Mapper.RESPONSE_FIELDS.get(1))!!
        val buttonText: String = reader.readString(Mapper.RESPONSE_FIELDS.get(2))!!
        // The same cast as in the marshaller applies here, and the !! throws if the loan id comes
        // back null.
        val requestInfoLoanGuid: String = reader.readCustomType<kotlin.String>(Mapper.RESPONSE_FIELDS.get(3) as ResponseField.CustomTypeField)!!
        return AsLoanDetailsRequestInfo(__typename, title, buttonText, requestInfoLoanGuid)
      }
    }
  }
}
