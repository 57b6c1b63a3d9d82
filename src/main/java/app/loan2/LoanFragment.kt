/*
 * Converts the loan GraphQL fragment between Apollo response data and typed Kotlin objects, in
 * both directions. Each class keeps a private companion array of ResponseField descriptors. Its
 * companion invoke reads values by array index into a new instance, and marshaller writes them
 * back under the same indices, so the array, the reads and the writes must stay in one order. The
 * nested property object is read through a callback that calls its own companion invoke, and is
 * written by nesting its marshaller. Required values are forced with !!, so a missing one throws
 * NullPointerException while parsing.
 */
package app.loan2

import app.loan.model.FieldDataType
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import java.util.Date

data class LoanFragment(
  val __typename: String,
  val id: String,
  val created_at: Date,
  val loan_app_guid: String?,
  val loan_guid: String,
  val loan_number: String?,
  val loan_amount: Double?,
  val has_disclosure_packages: Boolean?,
  val disclosure_alert_count: Int?,
  val loan_property: Loan_property?
){

  data class Loan_property(
    val __typename: String,
    val street: String?
  ) {

    /**
     * Writes both values under the same descriptors the companion reads them with. A null street
     * is written as null because its descriptor is optional.
     */
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller.invoke { writer ->
        writer.writeString(fields[0], __typename)
        writer.writeString(fields[1], street)
      }
    }

    companion object {
      /**
       * The fourth forString argument is the optional flag: __typename is required and street may
       * be null.
       */
      private val fields: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
         ResponseField.forString("street", "street", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Loan_property {
          // __typename is required, so a null throws here instead of building a partial object.
          val __typename = reader.readString(fields[0])!!
          val street = reader.readString(fields[1])
          return Loan_property(__typename, street)
      }
    }
  }

  fun marshaller(): ResponseFieldMarshaller {
    return ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(fields[0], __typename)
      // The cast is needed because the array is typed as plain ResponseField. It fails at runtime
      // if the descriptor at this index stops being a custom type.
      writer.writeCustom(fields[1] as ResponseField.CustomTypeField, id)
      writer.writeCustom(fields[2] as ResponseField.CustomTypeField, created_at)
      writer.writeCustom(fields[3] as ResponseField.CustomTypeField, loan_app_guid)
      writer.writeCustom(fields[4] as ResponseField.CustomTypeField, loan_guid)
      writer.writeString(fields[5], loan_number)
      writer.writeDouble(fields[6], loan_amount)
      writer.writeBoolean(fields[7], has_disclosure_packages)
      writer.writeInt(fields[8], disclosure_alert_count)
      // A null loan_property passes a null marshaller, so the object is written as null.
      writer.writeObject(fields[9], loan_property?.marshaller())
    }
  }

  companion object {
      // Фабрика - создает LoanFragment из полей ответа
      operator fun invoke(reader: ResponseReader): LoanFragment {
          val __typename = reader.readString(fields[0])!!
          // The type argument must match what the custom scalar converts to: String for
          // FieldDataType.ID and Date for ISO8601DATETIME.
          val id = reader.readCustomType<String>(fields[1] as ResponseField.CustomTypeField)!!
          val created_at = reader.readCustomType<Date>(fields[2] as ResponseField.CustomTypeField)!!
          val loan_app_guid = reader.readCustomType<String>(fields[3] as ResponseField.CustomTypeField)
          val loan_guid = reader.readCustomType<String>(fields[4] as ResponseField.CustomTypeField)!!
          val loan_number = reader.readString(fields[5])
          val loan_amount = reader.readDouble(fields[6])
          val has_disclosure_packages = reader.readBoolean(fields[7])
          val disclosure_alert_count = reader.readInt(fields[8])
          // The callback runs only when the object is present, so loan_property stays null when
          // the response omits it.
          val loan_property = reader.readObject(fields[9], object :
              (ResponseReader) -> LoanFragment.Loan_property {
              override fun invoke(reader: ResponseReader): LoanFragment.Loan_property {
                  // результат вызова invoke у companion объекта Loan_property
                  return Loan_property(reader)
              }
          })
          return LoanFragment(__typename, id, created_at, loan_app_guid, loan_guid, loan_number, loan_amount, has_disclosure_packages, disclosure_alert_count, loan_property)
      }

    /**
     * Order matters: index 0 is __typename and index 9 is loan_property. Moving an entry means
     * changing both invoke and marshaller, which address these descriptors by position.
     */
    private val fields: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("id", "id",  null, false, FieldDataType.ID, null),
        ResponseField.forCustomType("created_at", "created_at",  null, false, FieldDataType.ISO8601DATETIME, null),
        ResponseField.forCustomType("loan_app_guid", "loan_app_guid",  null, true, FieldDataType.ID, null),
        ResponseField.forCustomType("loan_guid", "loan_guid",  null, false, FieldDataType.ID, null),
        ResponseField.forString("loan_number", "loan_number",  null, true, null),
        ResponseField.forDouble("loan_amount", "loan_amount",  null, true, null),
        ResponseField.forBoolean("has_disclosure_packages", "has_disclosure_packages",  null, true, null),
        ResponseField.forInt("disclosure_alert_count", "disclosure_alert_count",  null, true, null),
        ResponseField.forObject("loan_property", "loan_property",  null, true, null)
    )
  }
}
